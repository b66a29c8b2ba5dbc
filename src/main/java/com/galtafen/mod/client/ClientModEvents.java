/*
 * Binds the mod's client-side visuals to its registered blocks, items, entities, menus, fluids and
 * dimensions by answering the NeoForge mod-bus registration events, one static handler per event.
 * NeoForge fires the events and calls the handlers itself, so no handler here calls another and no
 * state is kept between them. One object is registered twice: SpaceSuitModel.INSTANCE is both a
 * resource reload listener and the client extension for all four suit pieces, so whatever a reload
 * refreshes in it is what the armor renders with. Because the subscriber is limited to
 * Dist.CLIENT, none of these handlers is registered on a dedicated server.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.PortBlock;
import com.galtafen.mod.block.PortHolder;
import com.galtafen.mod.compat.distanthorizons.DistantHorizonsCompat;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModDataComponents;
import com.galtafen.mod.init.ModEntities;
import com.galtafen.mod.init.ModFluids;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.init.ModMenuTypes;
import com.galtafen.mod.menu.AirSeparationUnitMenu;
import com.galtafen.mod.menu.DeepMineControllerMenu;
import com.galtafen.mod.menu.FabricationUnitMenu;
import com.galtafen.mod.menu.LaunchControllerMenu;
import com.galtafen.mod.menu.MachineMenu;
import com.galtafen.mod.menu.MainComputerMenu;
import com.galtafen.mod.menu.NaniteAssemblerMenu;
import com.galtafen.mod.menu.ParticleAcceleratorMenu;
import com.galtafen.mod.menu.PayloadSiloMenu;
import com.galtafen.mod.menu.QioMachineLinkMenu;
import com.galtafen.mod.menu.QuantumComputerMenu;
import com.galtafen.mod.menu.SpaceObservationAntennaMenu;
import com.galtafen.mod.worldgen.ModDimensions;

import java.util.List;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.item.CompassItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.fluids.FluidType;

/** Client-side-only mod-bus events: renderer and screen binding, item model properties. */
@EventBusSubscriber(modid = "galtafen", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    /**
     * Runs once during client setup. The Distant Horizons hook runs straight away, while the item
     * property registrations are deferred with enqueueWork.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The isLoaded check means DistantHorizonsCompat is only reached when that mod is present,
        // so the compat code never runs without it. This call sits outside enqueueWork and so runs
        // on the setup thread itself.
        if (ModList.get().isLoaded("distanthorizons")) DistantHorizonsCompat.init();
        // Setup handlers can run off the main client thread, and enqueueWork defers the
        // ItemProperties registrations until the main thread runs them.
        event.enqueueWork(() -> {
            // Anomaly detector's needle tracks the stored target, like a vanilla compass
            ItemProperties.register(ModItems.ANOMALY_DETECTOR.get(),
                    ResourceLocation.fromNamespaceAndPath("galtafen", "angle"),
                    new CompassItemPropertyFunction((level, stack, entity) -> stack.get(ModDataComponents.ANOMALY_TARGET.get())));
            // Torches and lanterns switch to their unlit model where fire cannot burn
            ResourceLocation unlit = ResourceLocation.fromNamespaceAndPath("galtafen", "unlit");
            // Vanilla items get the property under the galtafen namespace. Their model
            // overrides must key on galtafen:unlit, which reads 1 where
            // ClientEnvironment.noFire() holds and 0 otherwise.
            for (Item torch : List.of(Items.TORCH, Items.SOUL_TORCH, Items.LANTERN, Items.SOUL_LANTERN)) {
                // The function ignores the stack, level, entity and seed. It asks
                // ClientEnvironment.noFire() each time the property is read, so a torch switches
                // models as soon as that answer changes, with no per-stack state to update.
                ItemProperties.register(torch, unlit,
                        (stack, level, entity, seed) -> ClientEnvironment.noFire() ? 1f : 0f);
            }
        });
    }

    /**
     * Each dimension id gets its own sky renderer, which the client picks by the dimension's
     * effects id.
     */
    @SubscribeEvent
    public static void onRegisterDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        event.register(ModDimensions.MOON_ID, new MoonSkyEffects());
        event.register(ModDimensions.MARS_ID, new MarsSkyEffects());
        event.register(ModDimensions.VENUS_ID, new VenusSkyEffects());
        event.register(ModDimensions.IO_ID, new IoSkyEffects());
        event.register(ModDimensions.ENCELADUS_ID, new EnceladusSkyEffects());
        // The three star-system-scale dimensions share the SpaceSkyEffects class, but each gets a
        // separate instance.
        event.register(ModDimensions.SOLAR_SYSTEM_ID, new SpaceSkyEffects());
        event.register(ModDimensions.ALPHA_CENTAURI_ID, new SpaceSkyEffects());
        event.register(ModDimensions.TRAPPIST_1_ID, new SpaceSkyEffects());
    }

    /**
     * Port blocks read tint indexes 0 to 3 as sides. Tint 2, for example, looks up the
     * PortBlock.SIDES[2] property on the block state and returns that value's tint(). Any index
     * outside 0 to 3 returns 0xFFFFFF, which leaves the quad untinted. This depends on SIDES
     * having at least four entries and on port models only using tint indexes that are meant to
     * follow a side.
     */
    @SubscribeEvent
    public static void onRegisterBlockColors(RegisterColorHandlersEvent.Block event) {
        // SurfaceColors adds its own block colour handlers first. Its item counterpart is called
        // from onRegisterItemColors so that items and blocks stay matched.
        SurfaceColors.registerBlocks(event);
        // Port colour follows the transfer mode on that side
        event.register(
                (state, level, pos, tint) -> tint >= 0 && tint < 4
                        ? state.getValue(PortBlock.SIDES[tint]).tint() : 0xFFFFFF,
                ModBlocks.RECTENNA_PORT.get(), ModBlocks.ANTIMATTER_REACTOR_PORT.get(),
                ModBlocks.QUANTUM_COMPUTER_PORT.get(), ModBlocks.MINE_ENERGY_PORT.get(),
                ModBlocks.MINE_ITEM_PORT.get(), ModBlocks.ACCELERATOR_PORT.get());
        // These machine blocks take their colour from PortHolder::tint, which takes the same
        // state, level, position and tint-index arguments as the port lambda above.
        event.register(PortHolder::tint,
                ModBlocks.VACUUM_ARC_FURNACE.get(), ModBlocks.AIR_SEPARATION_UNIT.get(),
                ModBlocks.LAUNCH_CONTROLLER.get(), ModBlocks.MAIN_COMPUTER.get(),
                ModBlocks.SPACE_OBSERVATION_ANTENNA.get(), ModBlocks.INDUSTRIAL_PRESS.get());
    }

    /**
     * Item tints come only from SurfaceColors; ports and machines get no item colour handler here.
     */
    @SubscribeEvent
    public static void onRegisterItemColors(RegisterColorHandlersEvent.Item event) {
        SurfaceColors.registerItems(event);
    }

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // Registering the suit model as a reload listener lets it react to resource reloads. The
        // same instance is registered below as the armor client extension.
        event.registerReloadListener(SpaceSuitModel.INSTANCE);
    }

    /**
     * Links custom item renderers, armor models, block break particles and fluid rendering to
     * their registry entries.
     */
    @SubscribeEvent
    public static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(EnigmaticCubeRenderer.EXTENSIONS, ModItems.ENIGMATIC_CUBE.get());
        event.registerItem(LaserRifleClient.EXTENSIONS, ModItems.LASER_RIFLE.get());
        event.registerItem(PrecursorCoreRenderer.VOXEL, ModItems.PRECURSOR_CORE.get());
        event.registerItem(CargoRocketItemRenderer.EXTENSIONS, ModItems.CARGO_ROCKET.get());
        event.registerItem(SpaceSuitModel.INSTANCE, ModItems.SPACE_SUIT_HELMET.get(),
                ModItems.SPACE_SUIT_CHESTPLATE.get(), ModItems.SPACE_SUIT_LEGGINGS.get(),
                ModItems.SPACE_SUIT_BOOTS.get());
        // Each block gets its own BreakParticles instance, built with the integer shown.
        event.registerBlock(new BreakParticles(3), ModBlocks.SPACE_OBSERVATION_ANTENNA.get());
        event.registerBlock(new BreakParticles(6), ModBlocks.FABRICATION_UNIT.get());
        event.registerBlock(new BreakParticles(8), ModBlocks.NANITE_ASSEMBLER.get());
        event.registerBlock(new BreakParticles(6), ModBlocks.MAIN_COMPUTER.get());
        // Each liquid is drawn with vanilla water textures, and only the ARGB tint passed here
        // tells one liquid from another.
        tintedWater(event, 0xFF9FD8C8, ModFluids.LIQUID_METHANE_TYPE.get());
        tintedWater(event, 0xFFC8F0FF, ModFluids.LIQUID_HELIUM_3_TYPE.get());
        tintedWater(event, 0xFFE6F4FF, ModFluids.LIQUID_NITROGEN_TYPE.get());
    }

    /** Registers client extensions that render the fluid with vanilla water's textures and the given tint. */
    private static void tintedWater(RegisterClientExtensionsEvent event, int tint, FluidType type) {
        // Each call creates a separate extensions object for one fluid type, and getTintColor
        // returns the tint captured from that call.
        event.registerFluidType(new IClientFluidTypeExtensions() {
            // Only one anonymous class exists, so these static texture locations are shared by all
            // three fluids.
            private static final ResourceLocation STILL = ResourceLocation.withDefaultNamespace("block/water_still");
            private static final ResourceLocation FLOWING = ResourceLocation.withDefaultNamespace("block/water_flow");
            @Override public ResourceLocation getStillTexture() { return STILL; }
            @Override public ResourceLocation getFlowingTexture() { return FLOWING; }
            @Override public int getTintColor() { return tint; }
        }, type);
    }

    /**
     * Only key mappings registered here appear in the controls menu and can be rebound. The
     * handler registers six ship keys and the system map key.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(ShipClient.MODE_KEY);
        event.register(ShipClient.ENGINES_OFF_KEY);
        event.register(ShipClient.LEAVE_KEY);
        event.register(ShipClient.FREE_LOOK_KEY);
        event.register(ShipClient.PULSE_KEY);
        event.register(ShipClient.SIC_KEY);
        event.register(SystemMapScreen.KEY);
    }

    /**
     * Each registerAboveAll call puts its layer on top of every layer registered before it. The
     * call order therefore sets the stacking: the ship HUD draws over the laser rifle HUD, which
     * draws over the suit HUD, and so on down to the entry effects.
     */
    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("galtafen", "entry_effects"),
                EntryEffects::render);
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("galtafen", "space_markers"),
                SpaceMarkers::render);
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("galtafen", "space_suit"),
                SpaceSuitHud::render);
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("galtafen", "laser_rifle"),
                LaserRifleClient::renderHud);
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("galtafen", "ship"),
                ShipHud::render);
    }

    /**
     * Each factory casts the menu to its concrete class, which the suppressed warnings cover. If a
     * menu type ever produced a different menu class, the cast would throw a ClassCastException
     * when the screen opens, not when it is registered.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
        // The vacuum arc furnace and industrial press both use the shared MachineMenu class, but
        // each has its own screen.
        event.register(ModMenuTypes.VACUUM_ARC_FURNACE.get(),
                (menu, inv, title) -> new VacuumArcFurnaceScreen((MachineMenu) menu, inv, title));
        event.register(ModMenuTypes.INDUSTRIAL_PRESS.get(),
                (menu, inv, title) -> new IndustrialPressScreen((MachineMenu) menu, inv, title));
        event.register(ModMenuTypes.MAIN_COMPUTER.get(),
                (menu, inv, title) -> new MainComputerScreen((MainComputerMenu) menu, inv, title));
        event.register(ModMenuTypes.SPACE_OBSERVATION_ANTENNA.get(),
                (menu, inv, title) -> new SpaceObservationAntennaScreen((SpaceObservationAntennaMenu) menu, inv, title));
        event.register(ModMenuTypes.FABRICATION_UNIT.get(),
                (menu, inv, title) -> new FabricationUnitScreen((FabricationUnitMenu) menu, inv, title));
        event.register(ModMenuTypes.LAUNCH_CONTROLLER.get(),
                (menu, inv, title) -> new LaunchControllerScreen((LaunchControllerMenu) menu, inv, title));
        event.register(ModMenuTypes.DEEP_MINE_CONTROLLER.get(),
                (menu, inv, title) -> new DeepMineControllerScreen((DeepMineControllerMenu) menu, inv, title));
        event.register(ModMenuTypes.NANITE_ASSEMBLER.get(),
                (menu, inv, title) -> new NaniteAssemblerScreen((NaniteAssemblerMenu) menu, inv, title));
        event.register(ModMenuTypes.PARTICLE_ACCELERATOR.get(),
                (menu, inv, title) -> new ParticleAcceleratorScreen((ParticleAcceleratorMenu) menu, inv, title));
        event.register(ModMenuTypes.QIO_MACHINE_LINK.get(),
                (menu, inv, title) -> new QioMachineLinkScreen((QioMachineLinkMenu) menu, inv, title));
        event.register(ModMenuTypes.PAYLOAD_SILO.get(),
                (menu, inv, title) -> new PayloadSiloScreen((PayloadSiloMenu) menu, inv, title));
        event.register(ModMenuTypes.AIR_SEPARATION_UNIT.get(),
                (menu, inv, title) -> new AirSeparationUnitScreen((AirSeparationUnitMenu) menu, inv, title));
        event.register(ModMenuTypes.QUANTUM_COMPUTER.get(),
                (menu, inv, title) -> new QuantumComputerScreen((QuantumComputerMenu) menu, inv, title));
    }

    /**
     * Links entity types and block entity types to the classes that draw them.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.CARGO_ROCKET.get(), CargoRocketRenderer::new);
        // The cockpit seat uses NoopRenderer, so the seat entity itself draws nothing.
        event.registerEntityRenderer(ModEntities.COCKPIT_SEAT.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.PLASMA_GRENADE.get(), PlasmaRocketRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.VACUUM_ARC_FURNACE.get(), VacuumArcFurnaceRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.MAIN_COMPUTER.get(), MainComputerRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SHIP_INFORMATION_CENTER.get(), ShipInformationCenterRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.INDUSTRIAL_PRESS.get(), IndustrialPressRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ANTIMATTER_REACTOR.get(), AntimatterReactorRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SPACE_OBSERVATION_ANTENNA.get(), SpaceObservationAntennaRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.FABRICATION_UNIT.get(), FabricationUnitRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.NANITE_ASSEMBLER.get(), NaniteAssemblerRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SATELLITE.get(), SatelliteRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ROCKET_ENGINE.get(), RocketEngineRenderer::new);
        // Some renderers are keyed by a controller's block entity, so the drill and launch pad are
        // drawn from the controller's position and data.
        event.registerBlockEntityRenderer(ModBlockEntities.DEEP_MINE_CONTROLLER.get(), DeepMineDrillRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.LAUNCH_CONTROLLER.get(), LaunchPadRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RECTENNA_CONTROLLER.get(), RectennaBeamRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.QUANTUM_COMPUTER.get(), QuantumComputerRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.AIR_SEPARATION_UNIT.get(), AirSeparationUnitRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.FORGE_PEDESTAL.get(), ForgePedestalRenderer::new);
    }

    /**
     * Part models that no block state or item model points to must be listed here so they get
     * baked. A renderer that asks for an unlisted part would not find a baked model for it.
     */
    @SubscribeEvent
    public static void onRegisterModels(ModelEvent.RegisterAdditional event) {
        event.register(SpaceObservationAntennaRenderer.MAST);
        event.register(SpaceObservationAntennaRenderer.DISH);
        event.register(SpaceObservationAntennaRenderer.REFLECTOR);
        event.register(SpaceObservationAntennaRenderer.YOKE);
        event.register(SpaceObservationAntennaRenderer.BEACON);
        event.register(FabricationUnitRenderer.BRIDGE);
        event.register(FabricationUnitRenderer.CARRIAGE);
        event.register(FabricationUnitRenderer.TOOL_A);
        event.register(FabricationUnitRenderer.TOOL_B);
        event.register(FabricationUnitRenderer.GLOW);
        // SatelliteRenderer.MODELS is a map, and only its values (the model locations) are
        // registered. Its BEACON model is registered separately on the next line.
        SatelliteRenderer.MODELS.values().forEach(event::register);
        event.register(SatelliteRenderer.BEACON);
        event.register(DeepMineDrillRenderer.DRILL);
        event.register(DeepMineDrillRenderer.ROD);
        event.register(IndustrialPressRenderer.RAM);
        event.register(IndustrialPressRenderer.ROD);
        // Each cube octant and pedestal shell octant is registered one at a time. Adding entries
        // to those arrays needs no change here.
        for (var octant : EnigmaticCubeRenderer.OCTANTS) event.register(octant);
        event.register(EnigmaticCubeRenderer.CORE);
        for (var shell : ForgePedestalRenderer.SHELL_OCTANTS) event.register(shell);
        LaserRifleRenderer.MODELS.forEach(event::register);
        event.register(PrecursorCoreRenderer.VOXEL_CRYSTAL);
        for (var ring : PrecursorCoreRenderer.VOXEL_RINGS) event.register(ring);
        event.register(QuantumComputerRenderer.CHANDELIER);
        event.register(QuantumComputerRenderer.GLOW);
        event.register(MainComputerRenderer.MONITOR);
        event.register(MainComputerRenderer.NECK);
        event.register(MainComputerRenderer.REEL);
        event.register(FanBlades.MODEL);
    }
}
