// Stand-in for Mekanism: MekanismChemicals, Mekanism's own chemicals, registered in MekanismAPI.CHEMICAL_REGISTRY.
package mekanism.common.registries;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;
import mekanism.common.registration.impl.DeferredChemical;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MekanismChemicals {
	public static final DeferredChemical<Chemical> HYDROGEN = register("hydrogen", 0xFFFFFF);
	public static final DeferredChemical<Chemical> OXYGEN = register("oxygen", 0x6CE2FF);
	public static final DeferredChemical<Chemical> WATER_VAPOR = register("water_vapor", 0xBFF2FF);
	public static final DeferredChemical<Chemical> SODIUM = register("sodium", 0xE9FEF4);
	public static final DeferredChemical<Chemical> CARBON = register("carbon", 0x2E2E2E);
	public static final DeferredChemical<Chemical> HYDROGEN_CHLORIDE = register("hydrogen_chloride", 0xA8F1E9);
	public static final DeferredChemical<Chemical> HYDROFLUORIC_ACID = register("hydrofluoric_acid", 0xC6C29E);
	public static final DeferredChemical<Chemical> SULFURIC_ACID = register("sulfuric_acid", 0x82802B);
	public static final DeferredChemical<Chemical> FISSILE_FUEL = register("fissile_fuel", 0x2E332F);
	public static final DeferredChemical<Chemical> POLONIUM = register("polonium", 0x1B1B19);
	public static final DeferredChemical<Chemical> ANTIMATTER = register("antimatter", 0xA464B3);

	private MekanismChemicals() {
	}

	/**
	 * Registers at class load with only a tint, unlike Mekanism, which registers through a
	 * deferred register and gives some chemicals attributes as well.
	 */
	private static DeferredChemical<Chemical> register(String name, int tint) {
		ResourceKey<Chemical> key = ResourceKey.create(MekanismAPI.CHEMICAL_REGISTRY_NAME, ResourceLocation.fromNamespaceAndPath(MekanismAPI.MEKANISM_MODID, name));
		MekanismAPI.CHEMICAL_REGISTRY.register(key, new Chemical(ChemicalBuilder.builder().tint(tint)));
		return new DeferredChemical<>(key);
	}
}
