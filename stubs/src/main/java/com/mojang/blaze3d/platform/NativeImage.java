// Stand-in for Blaze3D: NativeImage, a pixel grid held as ABGR ints (decoded from PNG with ImageIO).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
	private final int width;
	private final int height;
	private final int[] pixels;

	public NativeImage(int width, int height, boolean useCalloc) {
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	public static NativeImage read(InputStream stream) throws IOException {
		BufferedImage decoded = ImageIO.read(stream);
		if (decoded == null) {
			throw new IOException("Not a readable image");
		}
		NativeImage image = new NativeImage(decoded.getWidth(), decoded.getHeight(), false);
		for (int y = 0; y < image.height; y++) {
			for (int x = 0; x < image.width; x++) {
				image.setPixelRGBA(x, y, swapRedBlue(decoded.getRGB(x, y)));
			}
		}
		return image;
	}

	// ARGB <-> ABGR: the same swap both ways.
	private static int swapRedBlue(int color) {
		return color & 0xFF00FF00 | (color & 0xFF) << 16 | color >> 16 & 0xFF;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getPixelRGBA(int x, int y) {
		check(x, y);
		return pixels[y * width + x];
	}

	public void setPixelRGBA(int x, int y, int abgr) {
		check(x, y);
		pixels[y * width + x] = abgr;
	}

	public void fillRect(int x, int y, int w, int h, int abgr) {
		for (int py = y; py < y + h; py++) {
			for (int px = x; px < x + w; px++) {
				setPixelRGBA(px, py, abgr);
			}
		}
	}

	private void check(int x, int y) {
		if (x < 0 || y < 0 || x >= width || y >= height) {
			throw new IllegalArgumentException("(" + x + ", " + y + ") outside image of size " + width + "x" + height);
		}
	}

	/**
	 * Frees nothing here, and the pixels stay readable after close, unlike the game's NativeImage,
	 * which frees its native memory and then refuses access.
	 */
	@Override
	public void close() {
	}
}
