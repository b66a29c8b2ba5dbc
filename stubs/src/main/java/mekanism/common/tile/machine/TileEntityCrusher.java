// Stand-in for Mekanism: TileEntityCrusher.
package mekanism.common.tile.machine;

public class TileEntityCrusher {
}
