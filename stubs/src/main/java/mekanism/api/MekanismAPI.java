// Stand-in for Mekanism: MekanismAPI, the names of Mekanism's registries and the chemical registry.
package mekanism.api;

import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;
import mekanism.api.gear.ModuleData;
import mekanism.common.Mekanism;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MekanismAPI {
	public static final String MEKANISM_MODID = "mekanism";

	public static final ResourceKey<Registry<Chemical>> CHEMICAL_REGISTRY_NAME = ResourceKey.createRegistryKey(rl("chemical"));
	public static final ResourceKey<Registry<ModuleData<?>>> MODULE_REGISTRY_NAME = ResourceKey.createRegistryKey(rl("module"));

	public static final Registry<Chemical> CHEMICAL_REGISTRY = create(CHEMICAL_REGISTRY_NAME);
	public static final Registry<ModuleData<?>> MODULE_REGISTRY = create(MODULE_REGISTRY_NAME);

	/** The chemical of empty stacks and tanks, registered as mekanism:empty. */
	public static final Chemical EMPTY_CHEMICAL = new Chemical(ChemicalBuilder.builder());

	static {
		// Touching any constant here also runs Mekanism.bootstrap() in this stub; Mekanism's own
		// MekanismAPI class does not start the mod's content.
		CHEMICAL_REGISTRY.register(ResourceKey.create(CHEMICAL_REGISTRY_NAME, rl("empty")), EMPTY_CHEMICAL);
		// Mekanism's own content exists whenever its API does.
		Mekanism.bootstrap();
	}

	private MekanismAPI() {
	}

	private static ResourceLocation rl(String path) {
		return ResourceLocation.fromNamespaceAndPath(MEKANISM_MODID, path);
	}

	private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
		Registry<T> registry = new Registry<>(key);
		BuiltInRegistries.REGISTRY.register(ResourceKey.create(BuiltInRegistries.REGISTRY.key(), key.location()), registry);
		return registry;
	}
}
