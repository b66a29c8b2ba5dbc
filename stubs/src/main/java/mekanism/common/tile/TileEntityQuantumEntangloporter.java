// Stand-in for Mekanism: TileEntityQuantumEntangloporter.
package mekanism.common.tile;

public class TileEntityQuantumEntangloporter {
}
