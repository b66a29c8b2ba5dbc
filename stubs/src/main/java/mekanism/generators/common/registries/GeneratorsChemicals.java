// Stand-in for Mekanism Generators: GeneratorsChemicals, the generators' chemicals.
package mekanism.generators.common.registries;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;
import mekanism.common.registration.impl.DeferredChemical;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class GeneratorsChemicals {
	public static final DeferredChemical<Chemical> DEUTERIUM = register("deuterium", 0xFF3232);

	private GeneratorsChemicals() {
	}

	/**
	 * Registers at class load, unlike Mekanism Generators, which uses a deferred register.
	 */
	private static DeferredChemical<Chemical> register(String name, int tint) {
		ResourceKey<Chemical> key = ResourceKey.create(MekanismAPI.CHEMICAL_REGISTRY_NAME, ResourceLocation.fromNamespaceAndPath("mekanismgenerators", name));
		MekanismAPI.CHEMICAL_REGISTRY.register(key, new Chemical(ChemicalBuilder.builder().tint(tint)));
		return new DeferredChemical<>(key);
	}
}
