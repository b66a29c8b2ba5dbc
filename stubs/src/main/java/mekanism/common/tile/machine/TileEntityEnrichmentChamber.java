// Stand-in for Mekanism: TileEntityEnrichmentChamber.
package mekanism.common.tile.machine;

public class TileEntityEnrichmentChamber {
}
