// Stand-in for Mekanism: TileEntityFactory.
package mekanism.common.tile.factory;

public class TileEntityFactory<T> {
}
