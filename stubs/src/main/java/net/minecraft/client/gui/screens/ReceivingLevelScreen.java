// Stand-in for Minecraft: ReceivingLevelScreen, the screen shown while a level loads.
package net.minecraft.client.gui.screens;

import java.util.function.BooleanSupplier;

import net.minecraft.network.chat.Component;

public class ReceivingLevelScreen extends Screen {
	private final BooleanSupplier levelReceived;

	public ReceivingLevelScreen(BooleanSupplier levelReceived) {
		super(Component.translatable("connect.joining"));
		this.levelReceived = levelReceived;
	}

	@Override
	public void tick() {
		// Unlike Minecraft, this stub never closes it on a timeout.
		if (levelReceived.getAsBoolean()) {
			onClose();
		}
	}

	@Override
	public boolean shouldCloseOnEsc() {
		return false;
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
