// Stand-in for Mekanism: FactoryType, the recipe a factory runs.
package mekanism.common.content.blocktype;

public enum FactoryType {
	ENRICHING, CRUSHING, INFUSING, SAWING
}
