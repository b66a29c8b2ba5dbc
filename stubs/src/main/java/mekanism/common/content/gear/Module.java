// Stand-in for Mekanism: Module.
package mekanism.common.content.gear;

public class Module {
}
