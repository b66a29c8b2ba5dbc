// Stand-in for Blaze3D: Window, the game window's handle, size and GUI scale.
package com.mojang.blaze3d.platform;

public class Window {
	private final long window;
	private final int width;
	private final int height;
	private double guiScale = 1;

	public Window(long window, int width, int height) {
		this.window = window;
		this.width = width;
		this.height = height;
	}

	public long getWindow() {
		return window;
	}

	public double getGuiScale() {
		return guiScale;
	}

	public int getGuiScaledWidth() {
		return (int) Math.ceil(width / guiScale);
	}

	public int getGuiScaledHeight() {
		return (int) Math.ceil(height / guiScale);
	}
}
