// Stand-in for Mekanism: ModuleBooleanConfig, an on/off module setting.
package mekanism.api.gear.config;

import net.minecraft.resources.ResourceLocation;

public final class ModuleBooleanConfig extends ModuleConfig<Boolean> {
	private final boolean value;

	private ModuleBooleanConfig(ResourceLocation name, boolean value) {
		super(name);
		this.value = value;
	}

	public static ModuleBooleanConfig create(ResourceLocation name, boolean defaultValue) {
		return new ModuleBooleanConfig(name, defaultValue);
	}

	@Override
	public Boolean get() {
		return value;
	}

	@Override
	public ModuleBooleanConfig with(Boolean value) {
		return new ModuleBooleanConfig(name(), value);
	}
}
