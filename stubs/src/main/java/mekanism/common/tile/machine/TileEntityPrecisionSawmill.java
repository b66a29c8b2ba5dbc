// Stand-in for Mekanism: TileEntityPrecisionSawmill.
package mekanism.common.tile.machine;

public class TileEntityPrecisionSawmill {
}
