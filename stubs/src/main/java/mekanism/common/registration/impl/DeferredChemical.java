// Stand-in for Mekanism: DeferredChemical, a holder of a registered chemical that makes stacks of it.
package mekanism.common.registration.impl;

import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.registries.DeferredHolder;

public class DeferredChemical<CHEMICAL extends Chemical> extends DeferredHolder<Chemical, CHEMICAL> {
	public DeferredChemical(ResourceKey<Chemical> key) {
		super(key);
	}

	public ChemicalStack asStack(long amount) {
		return new ChemicalStack(get(), amount);
	}
}
