// Stand-in for Mekanism: EnumColor, Mekanism's named colours with their RGB values.
package mekanism.api.text;

public enum EnumColor {
	DARK_RED(170, 0, 0),
	PURPLE(170, 0, 170),
	ORANGE(255, 170, 0),
	DARK_GRAY(85, 85, 85),
	BRIGHT_GREEN(85, 255, 85),
	AQUA(85, 255, 255),
	RED(255, 85, 85),
	PINK(255, 85, 255),
	YELLOW(255, 255, 85);

	private final int[] rgb;

	EnumColor(int r, int g, int b) {
		this.rgb = new int[] {r, g, b};
	}

	/** Red, green and blue, each 0-255. */
	public int[] getRgbCode() {
		return rgb.clone();
	}
}
