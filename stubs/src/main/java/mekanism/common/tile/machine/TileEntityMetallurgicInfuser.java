// Stand-in for Mekanism: TileEntityMetallurgicInfuser.
package mekanism.common.tile.machine;

public class TileEntityMetallurgicInfuser {
}
