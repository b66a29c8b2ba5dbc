// Stand-in for Mekanism: ModuleBooleanConfig.
package mekanism.api.gear.config;

public class ModuleBooleanConfig {
}
