// Stand-in for Mekanism: InductionCellTier.
package mekanism.common.tier;

public class InductionCellTier {
}
