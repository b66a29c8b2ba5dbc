// Stand-in for Minecraft: MapColor, a block's colour on maps.
package net.minecraft.world.level.material;

/**
 * Only a few colours exist here, numbered 0 to 19, whereas Minecraft's MapColor has other ids for
 * the same colours, so an id here does not match the game's.
 */
public class MapColor {
	public static final MapColor NONE = new MapColor(0, 0x000000);
	public static final MapColor STONE = new MapColor(1, 0x707070);
	public static final MapColor METAL = new MapColor(2, 0xA7A7A7);
	public static final MapColor SNOW = new MapColor(3, 0xFFFFFF);
	public static final MapColor ICE = new MapColor(4, 0xA0A0FF);
	public static final MapColor WOOL = new MapColor(5, 0xC7C7C7);
	public static final MapColor QUARTZ = new MapColor(6, 0xFFFCF5);
	public static final MapColor COLOR_BLACK = new MapColor(7, 0x191919);
	public static final MapColor COLOR_BLUE = new MapColor(8, 0x334CB2);
	public static final MapColor COLOR_CYAN = new MapColor(9, 0x4C7F99);
	public static final MapColor COLOR_GRAY = new MapColor(10, 0x4C4C4C);
	public static final MapColor COLOR_LIGHT_GRAY = new MapColor(11, 0x999999);
	public static final MapColor COLOR_ORANGE = new MapColor(12, 0xD87F33);
	public static final MapColor COLOR_YELLOW = new MapColor(13, 0xE5E533);
	public static final MapColor TERRACOTTA_BROWN = new MapColor(14, 0x4C3223);
	public static final MapColor TERRACOTTA_GRAY = new MapColor(15, 0x392923);
	public static final MapColor TERRACOTTA_GREEN = new MapColor(16, 0x4C522A);
	public static final MapColor TERRACOTTA_LIGHT_GRAY = new MapColor(17, 0x876B62);
	public static final MapColor TERRACOTTA_ORANGE = new MapColor(18, 0x9F5224);
	public static final MapColor TERRACOTTA_RED = new MapColor(19, 0x8E3C2E);

	public final int id;
	public final int col;

	private MapColor(int id, int col) {
		this.id = id;
		this.col = col;
	}
}
