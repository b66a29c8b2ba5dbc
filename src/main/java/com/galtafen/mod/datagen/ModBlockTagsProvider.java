/*
 * Generates block tag data: it sorts the mod's blocks into vanilla tool-type, mining-tier and
 * shape tags, builds common c:ores subtags, and fills two mod-owned tags whose keys are declared
 * on the nanite assembler block entity and the ship assembler. All entries are added in addTags,
 * which the inherited provider calls during data generation. The private ore helper and the public
 * oreTag builder create each ore subtag and link it into the common ores tag. Because tag() hands
 * back one shared builder per tag key, several sections append to the same tag file, and ore
 * blocks reach both mod-owned tags through the common ores reference.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.block.entity.NaniteAssemblerBlockEntity;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.ship.ShipAssembler;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.data.BlockTagsProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Only addTags is overridden; resolving the registry lookup, collecting the builders and writing
 * one JSON file per tag are left to the superclass.
 */
public class ModBlockTagsProvider extends BlockTagsProvider {

    /**
     * All three arguments are passed unchanged to the superclass along with the galtafen mod id;
     * existingFileHelper is marked nullable, so callers may pass null for it.
     */
    public ModBlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
                                @Nullable ExistingFileHelper existingFileHelper) {
        // Each tag file is written under the namespace of its own tag key. The minecraft: and c:
        // tags filled here therefore land in those namespaces, not under galtafen.
        super(output, lookupProvider, "galtafen", existingFileHelper);
    }

    /** Common {@code c:ores/<name>} block tag for one ore type. */
    public static TagKey<Block> oreTag(String path) {
        // Builds the key from the fixed c namespace and an ores/ prefix, so oreTag("tungsten")
        // yields c:ores/tungsten; the path is not checked here, and characters a resource location
        // rejects, such as uppercase letters, make ResourceLocation throw.
        return BlockTags.create(ResourceLocation.fromNamespaceAndPath("c", "ores/" + path));
    }
    /** Puts the given blocks into {@code c:ores/<name>} and that tag into {@link Tags.Blocks#ORES}. */
    @SafeVarargs
    private void ore(String name, Supplier<? extends Block>... blocks) {
        // TagKey compares by registry and location, and tag() keeps one builder per location, so
        // calling ore twice with one name appends to the same tag rather than creating a second
        // one.
        TagKey<Block> tag = oreTag(name);
        // Each supplier is resolved only now, inside addTags, when the block registry is filled;
        // with no suppliers the loop adds nothing, yet the next line still links the then-empty
        // tag into c:ores.
        for (Supplier<? extends Block> block : blocks) tag(tag).add(block.get());
        // Adds a tag reference, not the blocks themselves: when tags load, c:ores expands to every
        // block in c:ores/<name>, so the result does not depend on where the ore calls sit
        // relative to other sections.
        tag(Tags.Blocks.ORES).addTag(tag);
    }

    /**
     * Called by the superclass once the lookup has resolved; the provider argument is not used
     * here. Sections in order: four shovel groups, the pickaxe list, ore subtags, one slab entry,
     * the building-block loop, the iron-tier list, the clearable tag, the ship excluded tag and
     * the stone-tier list. Since tag() returns the same builder for a key each time, section order
     * only affects entry order inside each written file. Pickaxe-listed blocks that are in neither
     * tier list, for example the satellites, the unlit lanterns and the air separation unit, get
     * no tier tag from this method.
     */
    @Override
    protected void addTags(HolderLookup.Provider provider) {
        // Regolith family (soft, shovel-mineable)
        tag(BlockTags.MINEABLE_WITH_SHOVEL)
                .add(ModBlocks.MOON_REGOLITH.get())
                .add(ModBlocks.MARE_REGOLITH.get())
                .add(ModBlocks.EJECTA.get())
                .add(ModBlocks.MARS_REGOLITH.get())
                .add(ModBlocks.MARS_DUST.get())
                .add(ModBlocks.MARS_SAND.get())
                .add(ModBlocks.MARS_PERMAFROST.get())
                .add(ModBlocks.SUSPICIOUS_MARS_SAND.get())
                .add(ModBlocks.SUSPICIOUS_MARS_DUST.get());

        // Calling tag() again with the same key returns the builder used above, so the Venus
        // blocks are appended to the same minecraft:mineable/shovel tag instead of replacing its
        // entries.
        tag(BlockTags.MINEABLE_WITH_SHOVEL)
                .add(ModBlocks.VENUS_REGOLITH.get())
                .add(ModBlocks.SUSPICIOUS_VENUS_REGOLITH.get());

        // Io blocks join the same shovel builder; the Enceladus snow group below reopens it once
        // more, giving four shovel groups in one file.
        tag(BlockTags.MINEABLE_WITH_SHOVEL)
                .add(ModBlocks.IO_SULFUR.get())
                .add(ModBlocks.IO_FROST.get())
                .add(ModBlocks.IO_RED_SULFUR.get())
                .add(ModBlocks.IO_ASH.get());

        // Soft snow — shovel-mineable
        tag(BlockTags.MINEABLE_WITH_SHOVEL)
                .add(ModBlocks.ENCELADUS_SNOW.get())
                .add(ModBlocks.ENCELADUS_FIRN.get());

        // Pickaxe-mineable blocks: stone, ores, metal blocks and machines
        tag(BlockTags.MINEABLE_WITH_PICKAXE)
                .add(ModBlocks.TITANIUM_BLOCK.get())
                .add(ModBlocks.UNLIT_LANTERN.get())
                .add(ModBlocks.UNLIT_SOUL_LANTERN.get())
                .add(ModBlocks.ANORTHOSITE.get())
                .add(ModBlocks.MARE_BASALT.get())
                .add(ModBlocks.MARS_BASALT.get())
                .add(ModBlocks.VENUS_BASALT.get())
                .add(ModBlocks.VENUS_MAGMA_BLOCK.get())
                .add(ModBlocks.IO_BASALT.get())
                .add(ModBlocks.IO_LAVA_CRUST.get())
                .add(ModBlocks.ENCELADUS_ICE.get())
                .add(ModBlocks.ENCELADUS_DEEP_ICE.get())
                .add(ModBlocks.SERPENTINITE.get())
                .add(ModBlocks.TITANIUM_ORE.get())
                .add(ModBlocks.DEEPSLATE_TITANIUM_ORE.get())
                .add(ModBlocks.SILVER_BLOCK.get())
                .add(ModBlocks.SILVER_ORE.get())
                .add(ModBlocks.DEEPSLATE_SILVER_ORE.get())
                .add(ModBlocks.PLATINUM_BLOCK.get())
                .add(ModBlocks.PLATINUM_ORE.get())
                .add(ModBlocks.DEEPSLATE_PLATINUM_ORE.get())
                .add(ModBlocks.TUNGSTEN_BLOCK.get())
                .add(ModBlocks.TUNGSTEN_ORE.get())
                .add(ModBlocks.DEEPSLATE_TUNGSTEN_ORE.get())
                .add(ModBlocks.COLTAN_ORE.get())
                .add(ModBlocks.DEEPSLATE_COLTAN_ORE.get())
                .add(ModBlocks.SYLVITE_ORE.get())
                .add(ModBlocks.DEEPSLATE_SYLVITE_ORE.get())
                .add(ModBlocks.ALUMINUM_BLOCK.get())
                .add(ModBlocks.BAUXITE_ORE.get())
                .add(ModBlocks.DEEPSLATE_BAUXITE_ORE.get())
                // Vacuum arc furnace blocks
                .add(ModBlocks.VACUUM_ARC_FURNACE.get())
                .add(ModBlocks.VACUUM_ARC_FURNACE_PART.get())
                // Tech machines
                .add(ModBlocks.MAIN_COMPUTER.get())
                .add(ModBlocks.SPACE_OBSERVATION_ANTENNA.get())
                .add(ModBlocks.FABRICATION_UNIT.get())
                .add(ModBlocks.QIO_MACHINE_LINK.get())
                .add(ModBlocks.TITANIUM_CASING.get())
                // Satellites
                .add(ModBlocks.OBSERVATION_SATELLITE.get())
                .add(ModBlocks.COMMUNICATION_SATELLITE.get())
                .add(ModBlocks.MAPPING_SATELLITE.get())
                .add(ModBlocks.NAVIGATION_SATELLITE.get())
                .add(ModBlocks.GEOLOGICAL_SATELLITE.get())
                // Space Telescope
                .add(ModBlocks.SPACE_TELESCOPE.get())
                // Launch site blocks
                .add(ModBlocks.LAUNCH_PAD.get())
                .add(ModBlocks.LAUNCH_TOWER.get())
                .add(ModBlocks.LAUNCH_CONTROLLER.get())
                .add(ModBlocks.SILO_CASING.get())
                // --- Rectenna ---
                .add(ModBlocks.RECTENNA_CONTROLLER.get())
                .add(ModBlocks.RECTENNA_PANEL.get())
                .add(ModBlocks.RECTENNA_PANEL_SLAB.get())
                .add(ModBlocks.RECTENNA_TRUSS.get())
                .add(ModBlocks.RECTENNA_RIM.get())
                .add(ModBlocks.RECTENNA_PORT.get())
                // --- Particle Accelerator ---
                .add(ModBlocks.PARTICLE_ACCELERATOR.get())
                .add(ModBlocks.ACCELERATOR_CASING.get())
                .add(ModBlocks.ACCELERATOR_CLADDING.get())
                .add(ModBlocks.ACCELERATOR_PORT.get())
                .add(ModBlocks.ACCELERATOR_LIGHT.get())
                .add(ModBlocks.ACCELERATOR_FRAME.get())
                // --- Antimatter Reactor ---
                .add(ModBlocks.ANTIMATTER_REACTOR.get())
                .add(ModBlocks.ANTIMATTER_REACTOR_CASING.get())
                .add(ModBlocks.ANTIMATTER_REACTOR_FRAME.get())
                .add(ModBlocks.ANTIMATTER_REACTOR_GLASS.get())
                .add(ModBlocks.ANTIMATTER_REACTOR_PORT.get())
                // --- Quantum Computer ---
                .add(ModBlocks.QUANTUM_COMPUTER.get())
                .add(ModBlocks.QUANTUM_COMPUTER_CASING.get())
                .add(ModBlocks.QUANTUM_COMPUTER_FRAME.get())
                .add(ModBlocks.QUANTUM_COMPUTER_GLASS.get())
                .add(ModBlocks.QUANTUM_COMPUTER_FLANGE.get())
                .add(ModBlocks.QUANTUM_COMPUTER_PORT.get())
                // --- Nanite Assembler ---
                .add(ModBlocks.NANITE_ASSEMBLER.get())
                // --- Deep mine multiblock ---
                .add(ModBlocks.DEEP_MINE_CONTROLLER.get())
                .add(ModBlocks.MINE_FOUNDATION.get())
                .add(ModBlocks.HEADFRAME.get())
                .add(ModBlocks.HOIST.get())
                .add(ModBlocks.GRATE.get())
                .add(ModBlocks.MINE_ENERGY_PORT.get())
                .add(ModBlocks.MINE_ITEM_PORT.get())
                // --- Propulsion and ship control blocks ---
                .add(ModBlocks.ROCKET_ENGINE.get())
                .add(ModBlocks.ROCKET_ENGINE_PART.get())
                .add(ModBlocks.HOVER_ENGINE.get())
                .add(ModBlocks.PROPELLANT_TANK.get())
                .add(ModBlocks.REFUELING_PORT.get())
                .add(ModBlocks.PULSE_DRIVE.get())
                .add(ModBlocks.PULSE_DRIVE_PART.get())
                .add(ModBlocks.WARP_DRIVE.get())
                .add(ModBlocks.WARP_DRIVE_PART.get())
                .add(ModBlocks.SHIP_INFORMATION_CENTER.get())
                // --- Air Separation Unit ---
                .add(ModBlocks.AIR_SEPARATION_UNIT.get())
                .add(ModBlocks.AIR_SEPARATION_UNIT_PART.get())
                // --- Launch Controller Part ---
                .add(ModBlocks.LAUNCH_CONTROLLER_PART.get())
                // --- Cockpit + passenger seats ---
                .add(ModBlocks.COCKPIT.get())
                .add(ModBlocks.PASSENGER_SEAT.get())
                // --- Hull hatch ---
                .add(ModBlocks.HULL_HATCH.get())
                // --- Industrial Press ---
                .add(ModBlocks.INDUSTRIAL_PRESS.get())
                .add(ModBlocks.INDUSTRIAL_PRESS_PART.get());

        // This creates c:ores/titanium holding the normal and deepslate titanium ores and adds a
        // reference to it inside c:ores; both blocks are also in the pickaxe and iron-tier lists,
        // which ore does not touch.
        ore("titanium", ModBlocks.TITANIUM_ORE, ModBlocks.DEEPSLATE_TITANIUM_ORE);
        ore("silver",   ModBlocks.SILVER_ORE,   ModBlocks.DEEPSLATE_SILVER_ORE);
        ore("platinum", ModBlocks.PLATINUM_ORE, ModBlocks.DEEPSLATE_PLATINUM_ORE);
        ore("tungsten", ModBlocks.TUNGSTEN_ORE, ModBlocks.DEEPSLATE_TUNGSTEN_ORE);
        // The name only picks the tag path, so the bauxite ores go to c:ores/bauxite; the aluminum
        // block is passed to no ore call and stays out of every ore tag.
        ore("bauxite",  ModBlocks.BAUXITE_ORE,  ModBlocks.DEEPSLATE_BAUXITE_ORE);
        // Coltan ores sit in the iron-tier list while the sylvite ores on the next call sit in the
        // stone-tier list, so the ore subtags carry no tool-tier meaning.
        ore("coltan",   ModBlocks.COLTAN_ORE,   ModBlocks.DEEPSLATE_COLTAN_ORE);
        // After these seven calls c:ores holds seven subtag references, and because the clearable
        // and excluded tags below both include Tags.Blocks.ORES, every ore block listed here also
        // belongs to both of them once tags load.
        ore("sylvite",  ModBlocks.SYLVITE_ORE,  ModBlocks.DEEPSLATE_SYLVITE_ORE);

        // The rectenna panel slab is not a building block, so it is tagged as a slab here.
        tag(BlockTags.SLABS)
                .add(ModBlocks.RECTENNA_PANEL_SLAB.get());

        // Every building block is pickaxe-mineable and gets the stair, slab or wall tag matching its shape.
        ModBlocks.BUILDING_BLOCKS.forEach(holder -> {
            // The holder is resolved inside the lambda, during addTags; entries reach each tag in
            // the iteration order of BUILDING_BLOCKS.
            Block block = holder.get();
            // Appends to the same pickaxe builder used above, so building blocks share one
            // mineable/pickaxe file; neither tier list receives them, which leaves their tier
            // unset by this provider.
            tag(BlockTags.MINEABLE_WITH_PICKAXE).add(block);
            // The else-if chain stops at the first match, so a block gets at most one shape tag; a
            // block that is none of the three, such as a plain full block, ends up only in the
            // pickaxe tag.
            if (block instanceof StairBlock)       tag(BlockTags.STAIRS).add(block);
            else if (block instanceof SlabBlock)   tag(BlockTags.SLABS).add(block);
            else if (block instanceof WallBlock)   tag(BlockTags.WALLS).add(block);
        });

        // Iron-tier minimum required to obtain drops
        tag(BlockTags.NEEDS_IRON_TOOL)
                // Titanium, silver and platinum blocks and ores
                .add(ModBlocks.TITANIUM_BLOCK.get())
                .add(ModBlocks.TITANIUM_ORE.get())
                .add(ModBlocks.DEEPSLATE_TITANIUM_ORE.get())
                .add(ModBlocks.SILVER_BLOCK.get())
                .add(ModBlocks.SILVER_ORE.get())
                .add(ModBlocks.DEEPSLATE_SILVER_ORE.get())
                .add(ModBlocks.PLATINUM_BLOCK.get())
                .add(ModBlocks.PLATINUM_ORE.get())
                .add(ModBlocks.DEEPSLATE_PLATINUM_ORE.get())
                // Tungsten
                .add(ModBlocks.TUNGSTEN_BLOCK.get())
                .add(ModBlocks.TUNGSTEN_ORE.get())
                .add(ModBlocks.DEEPSLATE_TUNGSTEN_ORE.get())
                // Coltan
                .add(ModBlocks.COLTAN_ORE.get())
                .add(ModBlocks.DEEPSLATE_COLTAN_ORE.get())
                // Vacuum arc furnace
                .add(ModBlocks.VACUUM_ARC_FURNACE.get())
                .add(ModBlocks.VACUUM_ARC_FURNACE_PART.get())
                // Tech-machine blocks
                .add(ModBlocks.FABRICATION_UNIT.get())
                .add(ModBlocks.TITANIUM_CASING.get())
                // Launch site blocks
                .add(ModBlocks.LAUNCH_PAD.get())
                .add(ModBlocks.LAUNCH_TOWER.get())
                .add(ModBlocks.LAUNCH_CONTROLLER.get())
                .add(ModBlocks.SILO_CASING.get())
                // Rectenna blocks
                .add(ModBlocks.RECTENNA_CONTROLLER.get())
                .add(ModBlocks.RECTENNA_PANEL.get())
                .add(ModBlocks.RECTENNA_PANEL_SLAB.get())
                .add(ModBlocks.RECTENNA_TRUSS.get())
                .add(ModBlocks.RECTENNA_RIM.get())
                .add(ModBlocks.RECTENNA_PORT.get())
                // Particle Accelerator
                .add(ModBlocks.PARTICLE_ACCELERATOR.get())
                .add(ModBlocks.ACCELERATOR_CASING.get())
                .add(ModBlocks.ACCELERATOR_CLADDING.get())
                .add(ModBlocks.ACCELERATOR_PORT.get())
                .add(ModBlocks.ACCELERATOR_LIGHT.get())
                .add(ModBlocks.ACCELERATOR_FRAME.get())
                // Antimatter Reactor
                .add(ModBlocks.ANTIMATTER_REACTOR.get())
                .add(ModBlocks.ANTIMATTER_REACTOR_CASING.get())
                .add(ModBlocks.ANTIMATTER_REACTOR_FRAME.get())
                .add(ModBlocks.ANTIMATTER_REACTOR_GLASS.get())
                .add(ModBlocks.ANTIMATTER_REACTOR_PORT.get())
                // Quantum Computer
                .add(ModBlocks.QUANTUM_COMPUTER.get())
                .add(ModBlocks.QUANTUM_COMPUTER_CASING.get())
                .add(ModBlocks.QUANTUM_COMPUTER_FRAME.get())
                .add(ModBlocks.QUANTUM_COMPUTER_GLASS.get())
                .add(ModBlocks.QUANTUM_COMPUTER_FLANGE.get())
                .add(ModBlocks.QUANTUM_COMPUTER_PORT.get())
                // Nanite Assembler
                .add(ModBlocks.NANITE_ASSEMBLER.get())
                // Deep mine multiblock
                .add(ModBlocks.DEEP_MINE_CONTROLLER.get())
                .add(ModBlocks.MINE_FOUNDATION.get())
                .add(ModBlocks.HEADFRAME.get())
                .add(ModBlocks.HOIST.get())
                .add(ModBlocks.GRATE.get())
                .add(ModBlocks.MINE_ENERGY_PORT.get())
                .add(ModBlocks.MINE_ITEM_PORT.get())
                // Propulsion and ship control blocks
                .add(ModBlocks.ROCKET_ENGINE.get())
                .add(ModBlocks.ROCKET_ENGINE_PART.get())
                .add(ModBlocks.HOVER_ENGINE.get())
                .add(ModBlocks.PROPELLANT_TANK.get())
                .add(ModBlocks.REFUELING_PORT.get())
                .add(ModBlocks.PULSE_DRIVE.get())
                .add(ModBlocks.PULSE_DRIVE_PART.get())
                .add(ModBlocks.WARP_DRIVE.get())
                .add(ModBlocks.WARP_DRIVE_PART.get())
                .add(ModBlocks.SHIP_INFORMATION_CENTER.get())
                // Cockpit, passenger seats, hull hatch and industrial press
                .add(ModBlocks.COCKPIT.get())
                .add(ModBlocks.PASSENGER_SEAT.get())
                .add(ModBlocks.HULL_HATCH.get())
                .add(ModBlocks.INDUSTRIAL_PRESS.get())
                .add(ModBlocks.INDUSTRIAL_PRESS_PART.get());

        // CLEARABLE is a block tag key declared on NaniteAssemblerBlockEntity and is only filled
        // here. It combines whole tags (dirt, sand, both base stones, snow, c:ores, logs, leaves,
        // gravels, cobblestones, sandstone blocks) with single vanilla blocks, a set of planet
        // surface blocks and the five accelerator build blocks; the particle accelerator
        // controller itself is not listed. Some surface blocks that the excluded tag below does
        // list, such as ejecta, anorthosite, Mars permafrost, the Venus magma block and the Io
        // lava crust, are not in this tag, so the two lists must be edited separately.
        tag(NaniteAssemblerBlockEntity.CLEARABLE)
                .addTags(BlockTags.DIRT, BlockTags.SAND, BlockTags.BASE_STONE_OVERWORLD,
                         BlockTags.BASE_STONE_NETHER, BlockTags.SNOW, Tags.Blocks.ORES, BlockTags.LOGS,
                         BlockTags.LEAVES, Tags.Blocks.GRAVELS, Tags.Blocks.COBBLESTONES, Tags.Blocks.SANDSTONE_BLOCKS)
                .add(Blocks.CLAY, Blocks.CALCITE, Blocks.END_STONE,
                     Blocks.FARMLAND, Blocks.DIRT_PATH)
                 // --- Moon, Mars and Venus surface materials ---
                .add(ModBlocks.MOON_REGOLITH.get(), ModBlocks.MARE_REGOLITH.get(), ModBlocks.MARE_BASALT.get(),
                     ModBlocks.MARS_REGOLITH.get(), ModBlocks.MARS_DUST.get(), ModBlocks.MARS_SAND.get(), ModBlocks.MARS_BASALT.get(),
                     ModBlocks.VENUS_BASALT.get(), ModBlocks.VENUS_REGOLITH.get(),
                     // --- Io surface materials ---
                     ModBlocks.IO_SULFUR.get(), ModBlocks.IO_FROST.get(), ModBlocks.IO_RED_SULFUR.get(),
                     ModBlocks.IO_ASH.get(), ModBlocks.IO_BASALT.get(),
                     // --- Enceladus ice surface materials ---
                     ModBlocks.ENCELADUS_SNOW.get(), ModBlocks.ENCELADUS_FIRN.get(),
                     ModBlocks.ENCELADUS_ICE.get(), ModBlocks.ENCELADUS_DEEP_ICE.get(),
                     ModBlocks.SERPENTINITE.get())
                // --- Accelerator build blocks ---
                .add(ModBlocks.ACCELERATOR_CASING.get(),
                     ModBlocks.ACCELERATOR_CLADDING.get(),
                     ModBlocks.ACCELERATOR_LIGHT.get(),
                     ModBlocks.ACCELERATOR_FRAME.get(),
                     ModBlocks.ACCELERATOR_PORT.get());

        // Blocks excluded from ship assembly: natural terrain and world blocks, plus the refueling port.
        tag(ShipAssembler.EXCLUDED)
                .addTags(BlockTags.DIRT, BlockTags.SAND, BlockTags.BASE_STONE_OVERWORLD,
                         BlockTags.BASE_STONE_NETHER, BlockTags.REPLACEABLE, BlockTags.LEAVES,
                         BlockTags.SNOW, BlockTags.ICE, BlockTags.TERRACOTTA, BlockTags.NYLIUM,
                         Tags.Blocks.ORES, Tags.Blocks.GRAVELS, Tags.Blocks.OBSIDIANS,
                         BlockTags.WART_BLOCKS, BlockTags.CORAL_BLOCKS, BlockTags.CRYSTAL_SOUND_BLOCKS)
                // --- Vanilla natural blocks ---
                .add(Blocks.BEDROCK, Blocks.CLAY, Blocks.END_STONE,
                     Blocks.CALCITE, Blocks.DRIPSTONE_BLOCK,
                     Blocks.SOUL_SAND, Blocks.SOUL_SOIL, Blocks.MAGMA_BLOCK,
                     Blocks.GLOWSTONE, Blocks.SHROOMLIGHT, Blocks.CHORUS_PLANT, Blocks.CHORUS_FLOWER,
                     Blocks.POINTED_DRIPSTONE, Blocks.POWDER_SNOW, Blocks.MUD,
                     Blocks.SCULK, Blocks.SCULK_VEIN,
                     Blocks.BROWN_MUSHROOM_BLOCK, Blocks.RED_MUSHROOM_BLOCK, Blocks.MUSHROOM_STEM,
                     Blocks.SPONGE, Blocks.WET_SPONGE,
                     Blocks.CRIMSON_STEM, Blocks.WARPED_STEM)
                .addTags(BlockTags.LOGS)
                // --- Planet surface materials ---
                .add(// --- Moon ---
                     ModBlocks.MOON_REGOLITH.get(), ModBlocks.MARE_REGOLITH.get(), ModBlocks.EJECTA.get(),
                     ModBlocks.ANORTHOSITE.get(), ModBlocks.MARE_BASALT.get(),
                     // --- Mars ---
                     ModBlocks.MARS_REGOLITH.get(), ModBlocks.MARS_DUST.get(),
                     ModBlocks.MARS_SAND.get(), ModBlocks.MARS_BASALT.get(), ModBlocks.MARS_PERMAFROST.get(),
                     // --- Venus ---
                     ModBlocks.VENUS_BASALT.get(), ModBlocks.VENUS_REGOLITH.get(),
                     ModBlocks.VENUS_MAGMA_BLOCK.get(),
                     // --- Io — solid surface materials ---
                     ModBlocks.IO_SULFUR.get(), ModBlocks.IO_FROST.get(), ModBlocks.IO_RED_SULFUR.get(),
                     ModBlocks.IO_ASH.get(), ModBlocks.IO_BASALT.get(), ModBlocks.IO_LAVA_CRUST.get(),
                     // --- Enceladus — ice surface materials ---
                     ModBlocks.ENCELADUS_SNOW.get(), ModBlocks.ENCELADUS_FIRN.get(),
                     ModBlocks.ENCELADUS_ICE.get(), ModBlocks.ENCELADUS_DEEP_ICE.get(),
                     ModBlocks.SERPENTINITE.get())
                .add(ModBlocks.REFUELING_PORT.get());

        // Stone-tier minimum — aluminum, bauxite, and sylvite
        tag(BlockTags.NEEDS_STONE_TOOL)
                .add(ModBlocks.ALUMINUM_BLOCK.get())
                .add(ModBlocks.BAUXITE_ORE.get())
                .add(ModBlocks.DEEPSLATE_BAUXITE_ORE.get())
                .add(ModBlocks.SYLVITE_ORE.get())
                .add(ModBlocks.DEEPSLATE_SYLVITE_ORE.get());
    }
}
