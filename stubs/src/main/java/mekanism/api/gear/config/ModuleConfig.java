// Stand-in for Mekanism: ModuleConfig, one named setting of a module.
package mekanism.api.gear.config;

import net.minecraft.resources.ResourceLocation;

public abstract class ModuleConfig<DATA> {
	private final ResourceLocation name;

	protected ModuleConfig(ResourceLocation name) {
		this.name = name;
	}

	public ResourceLocation name() {
		return name;
	}

	public abstract DATA get();

	/** The same setting holding another value. */
	public abstract ModuleConfig<DATA> with(DATA value);
}
