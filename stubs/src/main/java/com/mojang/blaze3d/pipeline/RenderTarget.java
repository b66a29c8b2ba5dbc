// Stand-in for Blaze3D: RenderTarget, a framebuffer (no GL here: binding and clearing do nothing).
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
	public int width;
	public int height;

	protected RenderTarget(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setClearColor(float r, float g, float b, float a) {
	}

	public void clear(boolean onOsx) {
	}

	public void bindWrite(boolean setViewport) {
	}

	public void destroyBuffers() {
	}

	public int getColorTextureId() {
		return 0;
	}
}
