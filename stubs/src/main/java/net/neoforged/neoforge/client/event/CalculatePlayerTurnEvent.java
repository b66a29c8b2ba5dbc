// Stand-in for NeoForge: CalculatePlayerTurnEvent, lets handlers change the mouse sensitivity of a turn.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class CalculatePlayerTurnEvent extends Event {
	private double mouseSensitivity;

	public CalculatePlayerTurnEvent(double mouseSensitivity, boolean cinematicCameraEnabled) {
		this.mouseSensitivity = mouseSensitivity;
	}

	public double getMouseSensitivity() {
		return mouseSensitivity;
	}

	public void setMouseSensitivity(double mouseSensitivity) {
		this.mouseSensitivity = mouseSensitivity;
	}
}
