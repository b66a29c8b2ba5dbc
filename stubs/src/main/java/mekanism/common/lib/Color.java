// Stand-in for Mekanism: Color, an RGB colour.
package mekanism.common.lib;

public record Color(int r, int g, int b) {
	public static Color rgb(int rgb) {
		return new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
	}

	public int rgb() {
		return (r << 16) | (g << 8) | b;
	}
}
