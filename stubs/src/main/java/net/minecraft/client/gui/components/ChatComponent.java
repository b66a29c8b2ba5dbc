// Stand-in for Minecraft: ChatComponent, the chat lines the client has shown, oldest first.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
	private final List<Component> messages = new ArrayList<>();

	public void addMessage(Component message) {
		messages.add(message);
	}

	public List<Component> getMessages() {
		return Collections.unmodifiableList(messages);
	}
}
