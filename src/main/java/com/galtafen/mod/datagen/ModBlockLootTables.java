/*
 * Generates the block loot tables for the mod's data output. generate() gives each block a table,
 * mostly through the base provider's helpers: drop itself, drop another item, drop nothing, slab
 * and ore tables. Multi-block machines use private builders. keepContentsDrop copies named
 * block-entity data onto the dropped item so a broken machine keeps its stored contents. The
 * part-gated builders emit one item only from the block state whose PART is MAIN. getKnownBlocks
 * hands every registered block to the base class, which checks that each known block with a loot
 * table id has an entry here, so a block left out of generate() fails generation.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.block.FabricationUnitBlock;
import com.galtafen.mod.block.MainComputerBlock;
import com.galtafen.mod.block.NaniteAssemblerBlock;
import com.galtafen.mod.block.ShipInformationCenterBlock;
import com.galtafen.mod.block.SpaceObservationAntennaBlock;
import com.galtafen.mod.block.entity.AirSeparationUnitBlockEntity;
import com.galtafen.mod.block.entity.MachineBlockEntity;
import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.galtafen.mod.block.entity.PropellantTankBlockEntity;
import com.galtafen.mod.block.entity.PulseDriveBlockEntity;
import com.galtafen.mod.block.entity.QuantumComputerBlockEntity;
import com.galtafen.mod.block.entity.WarpDriveBlockEntity;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModItems;

import java.util.Set;

import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.CopyCustomDataFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.nbt.ContextNbtProvider;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

import org.jetbrains.annotations.Nullable;

/** Drop tables — standard drops where possible, explicit where not. */
public class ModBlockLootTables extends BlockLootSubProvider {

    public ModBlockLootTables(HolderLookup.Provider registries) {
        // The empty set means no item is exempt from explosion decay in dropSelf and similar
        // helpers; passing all feature flags keeps every registered block in scope regardless of
        // its feature flag.
        super(Set.of(), FeatureFlags.REGISTRY.allFlags(), registries);
    }

    @Override
    protected void generate() {
        dropSelf(ModBlocks.TITANIUM_BLOCK.get());
        dropSelf(ModBlocks.SILO_CASING.get());
        dropSelf(ModBlocks.QIO_MACHINE_LINK.get());
        dropSelf(ModBlocks.MOON_REGOLITH.get());
        dropSelf(ModBlocks.MARE_REGOLITH.get());
        dropSelf(ModBlocks.EJECTA.get());
        dropSelf(ModBlocks.ANORTHOSITE.get());
        dropSelf(ModBlocks.MARE_BASALT.get());
        dropSelf(ModBlocks.MARS_REGOLITH.get());
        dropSelf(ModBlocks.MARS_DUST.get());
        dropSelf(ModBlocks.MARS_SAND.get());
        // noDrop() yields a table with no pools, so breaking these suspicious and pot blocks gives
        // no item at all.
        add(ModBlocks.SUSPICIOUS_MARS_SAND.get(), noDrop());
        add(ModBlocks.SUSPICIOUS_MARS_DUST.get(), noDrop());
        add(ModBlocks.MARTIAN_POT.get(), noDrop());
        add(ModBlocks.VENUSIAN_POT.get(), noDrop());
        add(ModBlocks.SUSPICIOUS_VENUS_REGOLITH.get(), noDrop());
        // Unlit light sources drop the ordinary lit item, so a player never obtains an unlit
        // variant as an item; the wall variants map to the same item as the standing ones.
        dropOther(ModBlocks.UNLIT_TORCH.get(), Items.TORCH);
        dropOther(ModBlocks.UNLIT_WALL_TORCH.get(), Items.TORCH);
        dropOther(ModBlocks.UNLIT_SOUL_TORCH.get(), Items.SOUL_TORCH);
        dropOther(ModBlocks.UNLIT_SOUL_WALL_TORCH.get(), Items.SOUL_TORCH);
        dropOther(ModBlocks.UNLIT_LANTERN.get(), Items.LANTERN);
        dropOther(ModBlocks.UNLIT_SOUL_LANTERN.get(), Items.SOUL_LANTERN);
        dropSelf(ModBlocks.MARS_BASALT.get());
        dropSelf(ModBlocks.MARS_PERMAFROST.get());
        // Every building block is handled generically: slab blocks get the slab table, which drops
        // two items from a double slab and one from a single slab, and every other block drops
        // itself.
        ModBlocks.BUILDING_BLOCKS.forEach(holder -> {
            Block block = holder.get();
            if (block instanceof SlabBlock) {
                this.add(block, this.createSlabItemTable(block));
            } else {
                this.dropSelf(block);
            }
        });
        dropSelf(ModBlocks.VENUS_BASALT.get());
        dropSelf(ModBlocks.VENUS_MAGMA_BLOCK.get());
        dropSelf(ModBlocks.VENUS_REGOLITH.get());
        dropSelf(ModBlocks.IO_SULFUR.get());
        dropSelf(ModBlocks.IO_FROST.get());
        dropSelf(ModBlocks.IO_RED_SULFUR.get());
        dropSelf(ModBlocks.IO_ASH.get());
        dropSelf(ModBlocks.IO_BASALT.get());
        dropSelf(ModBlocks.IO_LAVA_CRUST.get());
        dropSelf(ModBlocks.ENCELADUS_SNOW.get());
        dropSelf(ModBlocks.ENCELADUS_FIRN.get());
        dropSelf(ModBlocks.ENCELADUS_ICE.get());
        dropSelf(ModBlocks.ENCELADUS_DEEP_ICE.get());
        dropSelf(ModBlocks.SERPENTINITE.get());
        add(ModBlocks.PRECURSOR_FIELD.get(), noDrop());
        add(ModBlocks.FORGE_CORE_PEDESTAL.get(), noDrop());
        add(ModBlocks.FORGE_ANTIMATTER_PEDESTAL.get(), noDrop());
        add(ModBlocks.FORGE_SHELL_PEDESTAL.get(), noDrop());
        dropSelf(ModBlocks.TITANIUM_CASING.get());
        dropSelf(ModBlocks.LAUNCH_PAD.get());
        dropSelf(ModBlocks.LAUNCH_TOWER.get());
        // Only the "silo" entry of the controller's saved data is copied onto the dropped item,
        // and there is no part condition, so every broken state of this block drops.
        add(ModBlocks.LAUNCH_CONTROLLER.get(), b -> keepContentsDrop(b, new String[]{"silo"}, null));
        dropSelf(ModBlocks.RECTENNA_CONTROLLER.get());
        dropSelf(ModBlocks.RECTENNA_PANEL.get());
        // Same slab rule as the building-block loop: a double rectangle-panel slab drops two slab
        // items.
        add(ModBlocks.RECTENNA_PANEL_SLAB.get(), createSlabItemTable(ModBlocks.RECTENNA_PANEL_SLAB.get()));
        dropSelf(ModBlocks.RECTENNA_TRUSS.get());
        dropSelf(ModBlocks.RECTENNA_RIM.get());
        dropSelf(ModBlocks.RECTENNA_PORT.get());
        dropSelf(ModBlocks.PARTICLE_ACCELERATOR.get());
        dropSelf(ModBlocks.ACCELERATOR_CASING.get());
        dropSelf(ModBlocks.ACCELERATOR_CLADDING.get());
        dropSelf(ModBlocks.ACCELERATOR_PORT.get());
        dropSelf(ModBlocks.ACCELERATOR_LIGHT.get());
        dropSelf(ModBlocks.ACCELERATOR_FRAME.get());
        add(ModBlocks.ANTIMATTER_REACTOR.get(), b -> keepContentsDrop(b, new String[]{"antimatter"}, null));
        dropSelf(ModBlocks.ANTIMATTER_REACTOR_CASING.get());
        dropSelf(ModBlocks.ANTIMATTER_REACTOR_FRAME.get());
        dropSelf(ModBlocks.ANTIMATTER_REACTOR_GLASS.get());
        dropSelf(ModBlocks.ANTIMATTER_REACTOR_PORT.get());
        add(ModBlocks.QUANTUM_COMPUTER.get(), b -> keepContentsDrop(
                b, QuantumComputerBlockEntity.SAVED_KEYS, null));
        dropSelf(ModBlocks.QUANTUM_COMPUTER_CASING.get());
        dropSelf(ModBlocks.QUANTUM_COMPUTER_FRAME.get());
        dropSelf(ModBlocks.QUANTUM_COMPUTER_GLASS.get());
        dropSelf(ModBlocks.QUANTUM_COMPUTER_FLANGE.get());
        dropSelf(ModBlocks.QUANTUM_COMPUTER_PORT.get());
        add(ModBlocks.NANITE_ASSEMBLER.get(), this::naniteAssemblerDrop);
        dropSelf(ModBlocks.ROCKET_ENGINE.get());
        // These *_PART blocks drop nothing, so breaking a machine's extra blocks does not
        // duplicate the machine item.
        add(ModBlocks.ROCKET_ENGINE_PART.get(), noDrop());
        add(ModBlocks.PULSE_DRIVE_PART.get(), noDrop());
        add(ModBlocks.AIR_SEPARATION_UNIT_PART.get(), noDrop());
        add(ModBlocks.LAUNCH_CONTROLLER_PART.get(), noDrop());
        // Machines registered with keepContentsDrop and a SAVED_KEYS array drop themselves
        // carrying exactly those block-entity keys. An empty array would drop a plain item.
        add(ModBlocks.AIR_SEPARATION_UNIT.get(), b -> keepContentsDrop(
                b, AirSeparationUnitBlockEntity.SAVED_KEYS, null));
        add(ModBlocks.VACUUM_ARC_FURNACE_PART.get(), noDrop());
        dropSelf(ModBlocks.HOVER_ENGINE.get());
        add(ModBlocks.PROPELLANT_TANK.get(),
                b -> keepContentsDrop(b, PropellantTankBlockEntity.SAVED_KEYS, null));
        dropSelf(ModBlocks.COCKPIT.get());
        dropSelf(ModBlocks.PASSENGER_SEAT.get());
        add(ModBlocks.PULSE_DRIVE.get(),
                b -> keepContentsDrop(b, PulseDriveBlockEntity.SAVED_KEYS, null));
        add(ModBlocks.WARP_DRIVE.get(),
                b -> keepContentsDrop(b, WarpDriveBlockEntity.SAVED_KEYS, null));
        add(ModBlocks.WARP_DRIVE_PART.get(), noDrop());
        // Ship Information Center is two blocks tall: drop the item only when the lower half breaks.
        add(ModBlocks.SHIP_INFORMATION_CENTER.get(), b -> createSinglePropConditionTable(
                b, ShipInformationCenterBlock.HALF, DoubleBlockHalf.LOWER));
        dropSelf(ModBlocks.HULL_HATCH.get());
        dropSelf(ModBlocks.REFUELING_PORT.get());
        dropSelf(ModBlocks.DEEP_MINE_CONTROLLER.get());
        dropSelf(ModBlocks.MINE_FOUNDATION.get());
        dropSelf(ModBlocks.HEADFRAME.get());
        dropSelf(ModBlocks.HOIST.get());
        dropSelf(ModBlocks.GRATE.get());
        // The mine energy port drops the mine item port's item, not an item of its own.
        dropOther(ModBlocks.MINE_ENERGY_PORT.get(), ModBlocks.MINE_ITEM_PORT.get());
        dropSelf(ModBlocks.MINE_ITEM_PORT.get());
        dropSelf(ModBlocks.OBSERVATION_SATELLITE.get());
        dropSelf(ModBlocks.COMMUNICATION_SATELLITE.get());
        dropSelf(ModBlocks.MAPPING_SATELLITE.get());
        dropSelf(ModBlocks.NAVIGATION_SATELLITE.get());
        dropSelf(ModBlocks.GEOLOGICAL_SATELLITE.get());
        dropSelf(ModBlocks.SPACE_TELESCOPE.get());
        add(ModBlocks.INDUSTRIAL_PRESS.get(),
                b -> keepContentsDrop(b, MachineBlockEntity.SAVED_KEYS, null));
        add(ModBlocks.INDUSTRIAL_PRESS_PART.get(), noDrop());
        // Ores drop their raw material, not the ore block.
        add(ModBlocks.TITANIUM_ORE.get(), b -> createOreDrop(b, ModItems.RAW_TITANIUM.get()));
        // createOreDrop drops the ore block itself when mined with Silk Touch. Otherwise it drops
        // the raw item with the Fortune ore bonus and explosion decay.
        add(ModBlocks.DEEPSLATE_TITANIUM_ORE.get(), b -> createOreDrop(b, ModItems.RAW_TITANIUM.get()));

        dropSelf(ModBlocks.SILVER_BLOCK.get());
        add(ModBlocks.SILVER_ORE.get(), b -> createOreDrop(b, ModItems.RAW_SILVER.get()));
        add(ModBlocks.DEEPSLATE_SILVER_ORE.get(), b -> createOreDrop(b, ModItems.RAW_SILVER.get()));

        dropSelf(ModBlocks.PLATINUM_BLOCK.get());
        add(ModBlocks.PLATINUM_ORE.get(), b -> createOreDrop(b, ModItems.RAW_PLATINUM.get()));
        add(ModBlocks.DEEPSLATE_PLATINUM_ORE.get(), b -> createOreDrop(b, ModItems.RAW_PLATINUM.get()));

        dropSelf(ModBlocks.TUNGSTEN_BLOCK.get());
        add(ModBlocks.TUNGSTEN_ORE.get(), b -> createOreDrop(b, ModItems.RAW_TUNGSTEN.get()));
        add(ModBlocks.DEEPSLATE_TUNGSTEN_ORE.get(), b -> createOreDrop(b, ModItems.RAW_TUNGSTEN.get()));

        dropSelf(ModBlocks.ALUMINUM_BLOCK.get());
        add(ModBlocks.BAUXITE_ORE.get(), b -> createOreDrop(b, ModItems.RAW_BAUXITE.get()));
        add(ModBlocks.DEEPSLATE_BAUXITE_ORE.get(), b -> createOreDrop(b, ModItems.RAW_BAUXITE.get()));

        add(ModBlocks.COLTAN_ORE.get(), b -> createOreDrop(b, ModItems.RAW_COLTAN.get()));
        add(ModBlocks.DEEPSLATE_COLTAN_ORE.get(), b -> createOreDrop(b, ModItems.RAW_COLTAN.get()));

        // Sylvite ores drop the sylvite item directly rather than a RAW_ item.
        add(ModBlocks.SYLVITE_ORE.get(), b -> createOreDrop(b, ModItems.SYLVITE.get()));
        add(ModBlocks.DEEPSLATE_SYLVITE_ORE.get(), b -> createOreDrop(b, ModItems.SYLVITE.get()));

        add(ModBlocks.VACUUM_ARC_FURNACE.get(),
                b -> keepContentsDrop(b, MachineBlockEntity.SAVED_KEYS, null));

        // Main Computer combines both mechanisms: it copies its saved keys and only drops when the
        // broken state has PART MAIN, so breaking a non-main block of the computer yields nothing.
        add(ModBlocks.MAIN_COMPUTER.get(), b -> keepContentsDrop(
                b, MainComputerBlockEntity.SAVED_KEYS,
                LootItemBlockStatePropertyCondition.hasBlockStateProperties(b).setProperties(
                        StatePropertiesPredicate.Builder.properties()
                                .hasProperty(MainComputerBlock.PART, MainComputerBlock.Part.MAIN))));

        add(ModBlocks.SPACE_OBSERVATION_ANTENNA.get(), this::mainPartDrop);
        add(ModBlocks.FABRICATION_UNIT.get(), this::fabricationUnitDrop);
    }

    /** Space Observation Antenna: drops the block once, only from its main part. */
    private LootTable.Builder mainPartDrop(Block block) {
        // Builds a single pool with exactly one roll of the block item. The block-state condition
        // makes the pool produce nothing unless PART equals MAIN. applyExplosionCondition wraps
        // the pool so an explosion can destroy the drop. For example, breaking the main block
        // gives 1 item, and breaking any other block of the antenna gives 0.
        return LootTable.lootTable().withPool(applyExplosionCondition(block, LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .add(LootItem.lootTableItem(block))
                .when(LootItemBlockStatePropertyCondition.hasBlockStateProperties(block)
                        .setProperties(StatePropertiesPredicate.Builder.properties()
                                .hasProperty(SpaceObservationAntennaBlock.PART,
                                        SpaceObservationAntennaBlock.Part.MAIN)))));
    }

    /** Nanite Assembler: drops only from its main part. */
    private LootTable.Builder naniteAssemblerDrop(Block block) {
        // Same construction as mainPartDrop but keyed on NaniteAssemblerBlock.PART. Unlike the
        // computer and reactor tables, no block-entity data is copied, so the dropped item is
        // plain.
        return LootTable.lootTable().withPool(applyExplosionCondition(block, LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .add(LootItem.lootTableItem(block))
                .when(LootItemBlockStatePropertyCondition.hasBlockStateProperties(block)
                        .setProperties(StatePropertiesPredicate.Builder.properties()
                                .hasProperty(NaniteAssemblerBlock.PART,
                                        NaniteAssemblerBlock.Part.MAIN)))));
    }

    /** Fabrication Unit: drops only from its main part, so breaking other parts yields nothing. */
    private LootTable.Builder fabricationUnitDrop(Block block) {
        // Same single-roll, MAIN-only pool keyed on FabricationUnitBlock.PART, with explosion
        // survival applied and no data copying.
        return LootTable.lootTable().withPool(applyExplosionCondition(block, LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .add(LootItem.lootTableItem(block))
                .when(LootItemBlockStatePropertyCondition.hasBlockStateProperties(block)
                        .setProperties(StatePropertiesPredicate.Builder.properties()
                                .hasProperty(FabricationUnitBlock.PART,
                                        FabricationUnitBlock.Part.MAIN)))));
    }

    /**
     * Drops the block item carrying the given block-entity data keys, optionally only when
     * {@code condition} holds.
     */
    private LootTable.Builder keepContentsDrop(Block block, String[] keys,
            @Nullable LootItemCondition.Builder condition) {
        // The copy function reads from the broken block entity's saved data and writes into the
        // dropped item's custom data.
        var copy = CopyCustomDataFunction.copyData(ContextNbtProvider.BLOCK_ENTITY);
        // Each key is copied to the same path on the item. With keys {"silo"}, the block entity's
        // "silo" tag becomes "silo" in the item's custom data. Keys absent from the block entity
        // are simply not written.
        for (String key : keys) {
            copy.copy(key, key);
        }
        // One roll of the block item with the copy function attached, so at most one item with the
        // copied data drops per break.
        LootPool.Builder pool = LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .add(LootItem.lootTableItem(block).apply(copy));
        // A null condition leaves the pool unconditional, so every state of the block drops; a
        // non-null one, such as the Main Computer's PART check, gates the whole pool.
        if (condition != null) {
            pool.when(condition);
        }
        // Explosion survival is applied last, on top of any part condition, so both must pass for
        // the item to drop.
        return LootTable.lootTable().withPool(applyExplosionCondition(block, pool));
    }

    @Override
    protected Iterable<Block> getKnownBlocks() {
        // Streams every entry of the mod's BLOCKS register, casting each holder's value to Block.
        // This makes the base provider's completeness check cover all mod blocks, including the
        // no-drop part blocks, which is why each of them is registered explicitly with noDrop().
        return ModBlocks.BLOCKS.getEntries().stream().map(holder -> (Block) holder.get())::iterator;
    }
}
