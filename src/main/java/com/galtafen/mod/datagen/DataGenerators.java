/*
 * Runs the mod's data generation when NeoForge fires GatherDataEvent on the mod bus. It first adds
 * a provider that writes every datapack-registry entry produced by the bootstrap methods collected
 * in BUILDER. Its registry future is then handed to the recipe, loot, tag and advancement
 * providers, so they can refer to entries the mod itself defines. The research, archive,
 * environment and ship-physics providers take only the output folder. Server data and client
 * assets are each added only when the event asks for that side.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.init.ModDamageTypes;
import com.galtafen.mod.space.CelestialBody;
import com.galtafen.mod.worldgen.ModBiomeModifiers;
import com.galtafen.mod.worldgen.ModConfiguredFeatures;
import com.galtafen.mod.worldgen.ModDimensions;
import com.galtafen.mod.worldgen.ModPlacedFeatures;
import com.galtafen.mod.worldgen.ModStructures;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.data.BlockTagsProvider;
import net.neoforged.neoforge.common.data.DatapackBuiltinEntriesProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The data run: every provider of this package, and the datapack registries built by the
 * bootstrap methods (dimensions, world generation, damage types, celestial bodies).
 */
@EventBusSubscriber(modid = "galtafen", bus = EventBusSubscriber.Bus.MOD)
public final class DataGenerators {

    /** Every datapack registry entry the mod defines in code. */
    private static final RegistrySetBuilder BUILDER = new RegistrySetBuilder()
            .add(Registries.DIMENSION_TYPE, ModDimensions::bootstrapType)
            .add(Registries.NOISE_SETTINGS, ModDimensions::bootstrapNoise)
            .add(Registries.BIOME, ModDimensions::bootstrapBiomes)
            .add(Registries.LEVEL_STEM, ModDimensions::bootstrapStem)
            .add(Registries.CONFIGURED_FEATURE, ModConfiguredFeatures::bootstrap)
            .add(Registries.PLACED_FEATURE, ModPlacedFeatures::bootstrap)
            .add(Registries.STRUCTURE, ModStructures::bootstrap)
            .add(Registries.STRUCTURE_SET, ModStructures::bootstrapSets)
            .add(NeoForgeRegistries.Keys.BIOME_MODIFIERS, ModBiomeModifiers::bootstrap)
            .add(Registries.DAMAGE_TYPE, ModDamageTypes::bootstrap)
            .add(CelestialBody.REGISTRY, CelestialBody::bootstrap);

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private DataGenerators() {
    }

    @SubscribeEvent
    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        PackOutput output = generator.getPackOutput();
        ExistingFileHelper helper = event.getExistingFileHelper();
        // These flags decide, provider by provider, whether addProvider keeps it; a provider added
        // with false is not run in this data run.
        boolean server = event.includeServer();
        boolean client = event.includeClient();

        // The tag providers read the registries with the mod's own entries added.
        DatapackBuiltinEntriesProvider entries = generator.addProvider(server,
                new DatapackBuiltinEntriesProvider(output, event.getLookupProvider(), BUILDER, Set.of("galtafen")));
        // This future, not event.getLookupProvider(), goes to every later provider that needs
        // registries, so none of them sees the registries without BUILDER's entries.
        CompletableFuture<HolderLookup.Provider> lookup = entries.getRegistryProvider();

        generator.addProvider(server, new ModRecipeProvider(output, lookup));
        // The empty set means no loot table is required to exist. Block drops and archaeology loot
        // are separate sub-providers, each checked against its own loot context parameter set.
        generator.addProvider(server, new LootTableProvider(output, Set.of(), List.of(
                new LootTableProvider.SubProviderEntry(ModBlockLootTables::new, LootContextParamSets.BLOCK),
                new LootTableProvider.SubProviderEntry(ModArchaeologyLoot::new, LootContextParamSets.ARCHAEOLOGY)), lookup));
        // Held in a variable because the item tags provider copies block tags through
        // blockTags.contentsGetter(), which needs this provider to exist first.
        BlockTagsProvider blockTags = generator.addProvider(server, new ModBlockTagsProvider(output, lookup, helper));
        generator.addProvider(server, new ModItemTagsProvider(output, lookup, blockTags.contentsGetter(), helper));
        generator.addProvider(server, new ModEntityTypeTagsProvider(output, lookup, helper));
        generator.addProvider(server, new ModDamageTypeTagsProvider(output, lookup, helper));
        generator.addProvider(server, new ModAdvancementProvider(output, lookup, helper));
        // These four take only the output, so they read no registry lookup.
        generator.addProvider(server, new ModResearchProvider(output));
        generator.addProvider(server, new ModArchiveProvider(output));
        generator.addProvider(server, new ModEnvironmentProvider(output));
        generator.addProvider(server, new ModShipPhysicsProvider(output));

        // Client assets need no registry lookup; the ExistingFileHelper lets the model and sound
        // providers check that the files they reference exist.
        generator.addProvider(client, new ModBlockStateProvider(output, helper));
        generator.addProvider(client, new ModItemModelProvider(output, helper));
        generator.addProvider(client, new ModSoundProvider(output, helper));
        // One provider per language file: the base language, then German and Turkish.
        generator.addProvider(client, new ModLanguageProvider(output));
        generator.addProvider(client, new ModLanguageProviderDe(output));
        generator.addProvider(client, new ModLanguageProviderTr(output));
    }
}
