/*
 * Acts as the mod's entry point, which NeoForge constructs with the mod event bus and the mod
 * container. The constructor passes the bus to each registry holder so their entries register in
 * the mod's registration events. It also runs ModOreProcessing.init(), which takes no bus, and
 * registers the celestial bodies. Finally it registers the two config specs that Config builds.
 */
package com.galtafen.mod;

import com.galtafen.mod.init.ModArmorMaterials;
import com.galtafen.mod.init.ModAttachments;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModChunkLoading;
import com.galtafen.mod.init.ModCreativeModeTabs;
import com.galtafen.mod.init.ModDataComponents;
import com.galtafen.mod.init.ModEntities;
import com.galtafen.mod.init.ModFeatures;
import com.galtafen.mod.init.ModFluids;
import com.galtafen.mod.init.ModGases;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.init.ModMenuTypes;
import com.galtafen.mod.init.ModModules;
import com.galtafen.mod.init.ModOreProcessing;
import com.galtafen.mod.init.ModRecipes;
import com.galtafen.mod.init.ModSounds;
import com.galtafen.mod.init.ModStructureTypes;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.space.CelestialBody;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(GaltafenMod.MODID)
public class GaltafenMod {
	public static final String MODID = "galtafen";

	public static final Logger LOGGER = LogUtils.getLogger();

	public GaltafenMod(IEventBus modEventBus, ModContainer container) {
		ModCreativeModeTabs.register(modEventBus);
		ModBlocks.register(modEventBus);
		ModDataComponents.register(modEventBus);
		ModAttachments.register(modEventBus);
		ModArmorMaterials.register(modEventBus);
		ModModules.register(modEventBus);
		ModFeatures.register(modEventBus);
		ModItems.register(modEventBus);
		ModOreProcessing.init();
		ModGases.register(modEventBus);
		ModFluids.register(modEventBus);
		ModBlockEntities.register(modEventBus);
		ModStructureTypes.register(modEventBus);
		ModEntities.register(modEventBus);
		ModMenuTypes.register(modEventBus);
		ModRecipes.register(modEventBus);
		ModSounds.register(modEventBus);
		ModNetwork.register(modEventBus);
		ModChunkLoading.register(modEventBus);

		CelestialBody.register(modEventBus);

		// COMMON loads at startup, while SERVER loads per world, which is why Config's server
		// helpers fall back to defaults before then.
		container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
		container.registerConfig(ModConfig.Type.SERVER, Config.SERVER_SPEC);
	}
}
