// Stand-in for NeoForge: ICapabilityProvider, answers a capability query for one object (block entity, item stack).
package net.neoforged.neoforge.capabilities;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
	@Nullable
	T getCapability(O object, C context);
}
