// Stand-in for Minecraft: DynamicTexture, a texture over a NativeImage the code draws into.
package net.minecraft.client.renderer.texture;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
	@Nullable
	private NativeImage pixels;

	public DynamicTexture(NativeImage pixels) {
		this.pixels = pixels;
	}

	public DynamicTexture(int width, int height, boolean clear) {
		this(new NativeImage(width, height, clear));
	}

	// Would copy the pixels to the GPU; there is none here.
	public void upload() {
	}

	public void setPixels(NativeImage pixels) {
		if (this.pixels != null && this.pixels != pixels) {
			this.pixels.close();
		}
		this.pixels = pixels;
	}

	@Nullable
	public NativeImage getPixels() {
		return pixels;
	}

	@Override
	public void close() {
		if (pixels != null) {
			pixels.close();
			pixels = null;
		}
	}
}
