// Stand-in for NeoForge: BaseCapability, a named capability with the type it answers and the context a query passes.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.ResourceLocation;

public abstract class BaseCapability<T, C> {
	private final ResourceLocation name;
	private final Class<T> typeClass;
	private final Class<C> contextClass;

	protected BaseCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		this.name = name;
		this.typeClass = typeClass;
		this.contextClass = contextClass;
	}

	public final ResourceLocation name() {
		return name;
	}

	public final Class<T> typeClass() {
		return typeClass;
	}

	public final Class<C> contextClass() {
		return contextClass;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + name + "]";
	}
}
