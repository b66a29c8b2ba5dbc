// Stand-in for Minecraft: Gui, the in-game HUD's text: the chat and the action bar message the player is shown.
package net.minecraft.client.gui;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
	private final ChatComponent chat = new ChatComponent();
	@Nullable
	private Component overlayMessage;

	public ChatComponent getChat() {
		return chat;
	}

	// The action bar text; a newer one replaces it.
	public void setOverlayMessage(Component message, boolean animateColor) {
		overlayMessage = message;
	}

	@Nullable
	public Component getOverlayMessage() {
		return overlayMessage;
	}
}
