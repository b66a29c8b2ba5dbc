// Stand-in for Mekanism: FactoryType.
package mekanism.common.content.blocktype;

public class FactoryType {
}
