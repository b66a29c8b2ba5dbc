// Stand-in for Mekanism: TileEntityChemicalTank.
package mekanism.common.tile;

public class TileEntityChemicalTank {
	public static class GasMode {
	}
}
