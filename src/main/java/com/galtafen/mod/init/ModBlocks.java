/*
 * Declares every block of the mod as a static Supplier queued on one DeferredRegister. Each
 * block's properties start as a copy of a vanilla block or an earlier block, then override
 * hardness, sound, light, spawning, piston and rendering settings. Static fields initialise in
 * textual order, but each factory lambda is only stored at that point and runs later, when the
 * block registry fires. Factories that call another field's get() therefore rely on that field
 * being registered above them. The building, stairs, slab and wall helpers also collect their
 * holders in BUILDING_BLOCKS, which addLegacyAliases reads to map older ids onto current ones;
 * register adds those aliases before attaching the register to the bus.
 */
package com.galtafen.mod.init;

import com.galtafen.mod.block.AirSeparationUnitBlock;
import com.galtafen.mod.block.AntimatterReactorBlock;
import com.galtafen.mod.block.CockpitBlock;
import com.galtafen.mod.block.DeepMineControllerBlock;
import com.galtafen.mod.block.DrillRodBlock;
import com.galtafen.mod.block.DrilledBedrockBlock;
import com.galtafen.mod.block.FabricationUnitBlock;
import com.galtafen.mod.block.ForgePedestalBlock;
import com.galtafen.mod.block.GrateBlock;
import com.galtafen.mod.block.HoverEngineBlock;
import com.galtafen.mod.block.HydrothermalVentBlock;
import com.galtafen.mod.block.IndustrialPressBlock;
import com.galtafen.mod.block.LargeBlockPartBlock;
import com.galtafen.mod.block.LatticeBlock;
import com.galtafen.mod.block.LaunchControllerBlock;
import com.galtafen.mod.block.MainComputerBlock;
import com.galtafen.mod.block.MartianPotBlock;
import com.galtafen.mod.block.NaniteAssemblerBlock;
import com.galtafen.mod.block.ParticleAcceleratorBlock;
import com.galtafen.mod.block.PassengerSeatBlock;
import com.galtafen.mod.block.PortBlock;
import com.galtafen.mod.block.PortMode;
import com.galtafen.mod.block.PropellantTankBlock;
import com.galtafen.mod.block.PulseDriveBlock;
import com.galtafen.mod.block.QioMachineLinkBlock;
import com.galtafen.mod.block.QuantumComputerBlock;
import com.galtafen.mod.block.QuantumFlangeBlock;
import com.galtafen.mod.block.QuantumFrameBlock;
import com.galtafen.mod.block.RectennaControllerBlock;
import com.galtafen.mod.block.RefuelingPortBlock;
import com.galtafen.mod.block.RegolithBlock;
import com.galtafen.mod.block.RocketEngineBlock;
import com.galtafen.mod.block.RocketEnginePartBlock;
import com.galtafen.mod.block.SatelliteBlock;
import com.galtafen.mod.block.ShipInformationCenterBlock;
import com.galtafen.mod.block.SiloCasingBlock;
import com.galtafen.mod.block.SpaceObservationAntennaBlock;
import com.galtafen.mod.block.UnlitLanternBlock;
import com.galtafen.mod.block.UnlitTorchBlock;
import com.galtafen.mod.block.UnlitWallTorchBlock;
import com.galtafen.mod.block.VacuumArcFurnaceBlock;
import com.galtafen.mod.block.WarpDriveBlock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.MagmaBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All members are static, so the first access to any of them runs every register call below, top
 * to bottom, before anything else in the class is used.
 */
public class ModBlocks {
    /**
     * Every block in this class is queued on this register under the "galtafen" namespace.
     * Each supplier stays unresolved until the register is attached to the bus and the block
     * registry fires. The namespace must match the one used by addLegacyAliases.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "galtafen");

    /**
     * A full copy of the vanilla iron block keeps its hardness, resistance and tool rule, and only
     * the sound is set again. The silver, platinum and aluminum storage blocks below use the same
     * recipe.
     */
    public static final Supplier<Block> TITANIUM_BLOCK = BLOCKS.register("titanium_block", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).sound(SoundType.METAL)));
    /**
     * DropExperienceBlock gives a random amount of experience from the inclusive range 3 to 7 when
     * mined without Silk Touch. strength(3.0F, 3.0F) sets both destroy time and explosion
     * resistance to 3. requiresCorrectToolForDrops means the block yields its drops only when
     * broken with a suitable tool.
     */
    public static final Supplier<Block> TITANIUM_ORE = BLOCKS.register("titanium_ore", () -> new DropExperienceBlock(
            UniformInt.of(3, 7),
            BlockBehaviour.Properties.ofFullCopy(Blocks.STONE).strength(3.0F, 3.0F).requiresCorrectToolForDrops()));
    /**
     * The deepslate variant raises the destroy time from 3.0 to 4.5 but keeps the stone ore's
     * resistance and experience range. The silver and platinum pairs below repeat the same step.
     */
    public static final Supplier<Block> DEEPSLATE_TITANIUM_ORE = BLOCKS.register("deepslate_titanium_ore",
            () -> new DropExperienceBlock(
                    UniformInt.of(3, 7),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE)
                            .strength(4.5F, 3.0F)
                            .sound(SoundType.DEEPSLATE)
                            .requiresCorrectToolForDrops()));

    /**
     * Identical to the titanium storage block apart from its registry name.
     */
    public static final Supplier<Block> SILVER_BLOCK = BLOCKS.register("silver_block", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).sound(SoundType.METAL)));
    public static final Supplier<Block> SILVER_ORE = BLOCKS.register("silver_ore", () -> new DropExperienceBlock(
            UniformInt.of(3, 7),
            BlockBehaviour.Properties.ofFullCopy(Blocks.STONE).strength(3.0F, 3.0F).requiresCorrectToolForDrops()));
    public static final Supplier<Block> DEEPSLATE_SILVER_ORE = BLOCKS.register("deepslate_silver_ore",
            () -> new DropExperienceBlock(
                    UniformInt.of(3, 7),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE)
                            .strength(4.5F, 3.0F)
                            .sound(SoundType.DEEPSLATE)
                            .requiresCorrectToolForDrops()));

    public static final Supplier<Block> PLATINUM_BLOCK = BLOCKS.register("platinum_block", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).sound(SoundType.METAL)));
    public static final Supplier<Block> PLATINUM_ORE = BLOCKS.register("platinum_ore", () -> new DropExperienceBlock(
            UniformInt.of(3, 7),
            BlockBehaviour.Properties.ofFullCopy(Blocks.STONE).strength(3.0F, 3.0F).requiresCorrectToolForDrops()));
    public static final Supplier<Block> DEEPSLATE_PLATINUM_ORE = BLOCKS.register("deepslate_platinum_ore",
            () -> new DropExperienceBlock(
                    UniformInt.of(3, 7),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE)
                            .strength(4.5F, 3.0F)
                            .sound(SoundType.DEEPSLATE)
                            .requiresCorrectToolForDrops()));

    /**
     * Tungsten overrides the copied iron values with destroy time 7 and resistance 8, so it mines
     * more slowly than the titanium, silver, platinum and aluminum blocks, which keep the iron
     * block's own values.
     */
    public static final Supplier<Block> TUNGSTEN_BLOCK = BLOCKS.register("tungsten_block",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                    .strength(7.0F, 8.0F)
                    .sound(SoundType.METAL)));
    /**
     * Tungsten ore is tougher than the titanium, silver and platinum ores, at 4.0 instead of 3.0
     * for both values. Its deepslate form adds 1.5 to the destroy time (5.5), the same step the
     * other deepslate ores take.
     */
    public static final Supplier<Block> TUNGSTEN_ORE = BLOCKS.register("tungsten_ore",
            () -> new DropExperienceBlock(
                    UniformInt.of(3, 7),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.STONE).strength(4.0F, 4.0F).requiresCorrectToolForDrops()));
    public static final Supplier<Block> DEEPSLATE_TUNGSTEN_ORE = BLOCKS.register("deepslate_tungsten_ore",
            () -> new DropExperienceBlock(
                    UniformInt.of(3, 7),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE)
                            .strength(5.5F, 4.0F)
                            .sound(SoundType.DEEPSLATE)
                            .requiresCorrectToolForDrops()));

    /**
     * No aluminum ore is registered here; the ore entries that pair with this block are named
     * bauxite.
     */
    public static final Supplier<Block> ALUMINUM_BLOCK = BLOCKS.register("aluminum_block", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).sound(SoundType.METAL)));
    /**
     * Bauxite gives less experience than the ores above: UniformInt.of(1, 3) yields 1, 2 or 3
     * points per block mined.
     */
    public static final Supplier<Block> BAUXITE_ORE = BLOCKS.register("bauxite_ore", () -> new DropExperienceBlock(
            UniformInt.of(1, 3),
            BlockBehaviour.Properties.ofFullCopy(Blocks.STONE).strength(3.0F, 3.0F).requiresCorrectToolForDrops()));
    public static final Supplier<Block> DEEPSLATE_BAUXITE_ORE = BLOCKS.register("deepslate_bauxite_ore",
            () -> new DropExperienceBlock(
                    UniformInt.of(1, 3),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE)
                            .strength(4.5F, 3.0F)
                            .sound(SoundType.DEEPSLATE)
                            .requiresCorrectToolForDrops()));

    /**
     * Coltan uses destroy time 4.0 with resistance 3.0 and gives 2 to 5 experience. Its deepslate
     * form again adds 1.5 to the destroy time only, giving 5.5.
     */
    public static final Supplier<Block> COLTAN_ORE = BLOCKS.register("coltan_ore",
            () -> new DropExperienceBlock(
                    UniformInt.of(2, 5),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.STONE)
                            .strength(4.0F, 3.0F)
                            .requiresCorrectToolForDrops()));
    public static final Supplier<Block> DEEPSLATE_COLTAN_ORE = BLOCKS.register("deepslate_coltan_ore",
            () -> new DropExperienceBlock(
                    UniformInt.of(2, 5),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE)
                            .strength(5.5F, 3.0F)
                            .sound(SoundType.DEEPSLATE)
                            .requiresCorrectToolForDrops()));

    /**
     * Because the range 0 to 2 includes zero, a mined sylvite ore may give no experience at all.
     * At destroy time 2.5 it is the softest ore in this class.
     */
    public static final Supplier<Block> SYLVITE_ORE = BLOCKS.register("sylvite_ore",
            () -> new DropExperienceBlock(
                    UniformInt.of(0, 2),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.STONE)
                            .strength(2.5F, 3.0F)
                            .requiresCorrectToolForDrops()));
    public static final Supplier<Block> DEEPSLATE_SYLVITE_ORE = BLOCKS.register("deepslate_sylvite_ore",
            () -> new DropExperienceBlock(
                    UniformInt.of(0, 2),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE)
                            .strength(4.0F, 3.0F)
                            .sound(SoundType.DEEPSLATE)
                            .requiresCorrectToolForDrops()));

    /**
     * noOcclusion stops the block from culling neighbouring faces, which models that do not fill
     * the cube need. PushReaction.BLOCK makes pistons unable to move it. The furnace and its part
     * block share the exact same property chain, so both take the same time to mine and resist
     * explosions alike.
     */
    public static final Supplier<Block> VACUUM_ARC_FURNACE = BLOCKS.register("vacuum_arc_furnace", () -> new VacuumArcFurnaceBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    /**
     * LargeBlockPartBlock is shared by the furnace, press, launch controller, pulse drive, warp
     * drive and air separation unit parts. Each part is still its own registered block with its
     * own id.
     */
    public static final Supplier<Block> VACUUM_ARC_FURNACE_PART = BLOCKS.register("vacuum_arc_furnace_part", () -> new LargeBlockPartBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    public static final Supplier<Block> SPACE_OBSERVATION_ANTENNA = BLOCKS.register("space_observation_antenna", () -> new SpaceObservationAntennaBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    public static final Supplier<Block> MAIN_COMPUTER = BLOCKS.register("main_computer", () -> new MainComputerBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    /**
     * A plain Block with the machine hardness but neither noOcclusion nor a push reaction
     * override. It culls faces like a normal cube and keeps whatever push reaction the iron block
     * copy carries.
     */
    public static final Supplier<Block> TITANIUM_CASING = BLOCKS.register("titanium_casing", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    public static final Supplier<Block> FABRICATION_UNIT = BLOCKS.register("fabrication_unit", () -> new FabricationUnitBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    /**
     * Destroy time 2.0 is lower than the 3.5 of the surrounding machines, and there is no push
     * reaction override, unlike the furnace and press.
     */
    public static final Supplier<Block> QIO_MACHINE_LINK = BLOCKS.register("qio_machine_link", () -> new QioMachineLinkBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(2.0F, 6.0F).sound(SoundType.METAL).noOcclusion().requiresCorrectToolForDrops()));
    /**
     * The press and its part share one property chain, as the furnace pair does. The antenna, main
     * computer and fabrication unit use the same chain with their own block classes.
     */
    public static final Supplier<Block> INDUSTRIAL_PRESS = BLOCKS.register("industrial_press", () -> new IndustrialPressBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    public static final Supplier<Block> INDUSTRIAL_PRESS_PART = BLOCKS.register("industrial_press_part", () -> new LargeBlockPartBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));

    /**
     * All six satellite entries construct the same SatelliteBlock class with identical properties;
     * within this class only the registry name tells them apart. Unlike the machines, they do not
     * call requiresCorrectToolForDrops.
     */
    public static final Supplier<Block> OBSERVATION_SATELLITE = BLOCKS.register(
            "observation_satellite",
            () -> new SatelliteBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()));

    public static final Supplier<Block> COMMUNICATION_SATELLITE = BLOCKS.register(
            "communication_satellite",
            () -> new SatelliteBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()));

    public static final Supplier<Block> MAPPING_SATELLITE = BLOCKS.register(
            "mapping_satellite",
            () -> new SatelliteBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()));

    public static final Supplier<Block> NAVIGATION_SATELLITE = BLOCKS.register(
            "navigation_satellite",
            () -> new SatelliteBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()));

    public static final Supplier<Block> GEOLOGICAL_SATELLITE = BLOCKS.register(
            "geological_satellite",
            () -> new SatelliteBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()));

    public static final Supplier<Block> SPACE_TELESCOPE = BLOCKS.register(
            "space_telescope",
            () -> new SatelliteBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()));

    /**
     * The launch pad copies gray concrete, then raises resistance to 12, three times its destroy
     * time of 4.
     */
    public static final Supplier<Block> LAUNCH_PAD = BLOCKS.register("launch_pad", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.GRAY_CONCRETE)
            .strength(4.0F, 12.0F)
            .requiresCorrectToolForDrops()));
    /**
     * isViewBlocking and isSuffocating return false for every state, so an entity whose head is
     * inside the lattice is neither suffocated nor has its view blocked. noOcclusion lets
     * neighbouring faces show through the open model.
     */
    public static final Supplier<Block> LAUNCH_TOWER = BLOCKS.register("launch_tower", () -> new LatticeBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().isViewBlocking((state, world, pos) -> false).isSuffocating((state, world, pos) -> false).requiresCorrectToolForDrops()));
    /**
     * The launch controller and its part repeat the machine property chain. The silo casing below
     * drops both noOcclusion and the push reaction override and is treated as a solid cube.
     */
    public static final Supplier<Block> LAUNCH_CONTROLLER = BLOCKS.register("launch_controller", () -> new LaunchControllerBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    public static final Supplier<Block> LAUNCH_CONTROLLER_PART = BLOCKS.register("launch_controller_part", () -> new LargeBlockPartBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    public static final Supplier<Block> SILO_CASING = BLOCKS.register("silo_casing", () -> new SiloCasingBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));

    /**
     * The rectenna controller is a full solid block, with no noOcclusion and no push reaction
     * override, unlike the launch controller.
     */
    public static final Supplier<Block> RECTENNA_CONTROLLER = BLOCKS.register("rectenna_controller", () -> new RectennaControllerBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    /**
     * The panel, its slab and the truss share destroy time 3.0 and resistance 6.0, and only the
     * truss disables occlusion. The rim and the port are tougher, at 4.0 and 9.0.
     */
    public static final Supplier<Block> RECTENNA_PANEL = BLOCKS.register("rectenna_panel", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.0F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    public static final Supplier<Block> RECTENNA_PANEL_SLAB = BLOCKS.register("rectenna_panel_slab", () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.0F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    public static final Supplier<Block> RECTENNA_TRUSS = BLOCKS.register("rectenna_truss", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.0F, 6.0F).sound(SoundType.METAL).noOcclusion().requiresCorrectToolForDrops()));
    public static final Supplier<Block> RECTENNA_RIM = BLOCKS.register("rectenna_rim", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(4.0F, 9.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    /**
     * PortBlock receives its PortMode values as trailing arguments. This port and the accelerator
     * port get only ALL and OFF. The reactor and quantum computer ports add ENERGY and INPUT, and
     * the two mine ports add ENERGY and OUTPUT.
     */
    public static final Supplier<Block> RECTENNA_PORT = BLOCKS.register("rectenna_port", () -> new PortBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(4.0F, 9.0F).sound(SoundType.METAL).requiresCorrectToolForDrops(),
            PortMode.ALL, PortMode.OFF));

    /**
     * isValidSpawn delegates to Blocks.never, so no mob type can spawn on top of this block. Every
     * accelerator block below repeats the same predicate.
     */
    public static final Supplier<Block> PARTICLE_ACCELERATOR = BLOCKS.register("particle_accelerator", () -> new ParticleAcceleratorBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(5.0F, 12.0F).sound(SoundType.METAL).isValidSpawn((state, world, pos, entityType) -> Blocks.never(state, world, pos, entityType)).requiresCorrectToolForDrops()));
    /**
     * Casing and frame emit light level 6 in every state and the light block emits 10, while the
     * cladding and the port emit none.
     */
    public static final Supplier<Block> ACCELERATOR_CASING = BLOCKS.register("accelerator_casing", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(4.0F, 9.0F).sound(SoundType.METAL).isValidSpawn((state, world, pos, entityType) -> Blocks.never(state, world, pos, entityType)).lightLevel(state -> 6).requiresCorrectToolForDrops()));
    public static final Supplier<Block> ACCELERATOR_CLADDING = BLOCKS.register("accelerator_cladding", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(4.0F, 9.0F).sound(SoundType.METAL).isValidSpawn((state, world, pos, entityType) -> Blocks.never(state, world, pos, entityType)).requiresCorrectToolForDrops()));
    public static final Supplier<Block> ACCELERATOR_LIGHT = BLOCKS.register("accelerator_light", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(4.0F, 9.0F).sound(SoundType.METAL).isValidSpawn((state, world, pos, entityType) -> Blocks.never(state, world, pos, entityType)).lightLevel(state -> 10).requiresCorrectToolForDrops()));
    public static final Supplier<Block> ACCELERATOR_FRAME = BLOCKS.register("accelerator_frame", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(4.0F, 9.0F).sound(SoundType.METAL).isValidSpawn((state, world, pos, entityType) -> Blocks.never(state, world, pos, entityType)).lightLevel(state -> 6).requiresCorrectToolForDrops()));
    public static final Supplier<Block> ACCELERATOR_PORT = BLOCKS.register("accelerator_port", () -> new PortBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(4.0F, 9.0F).sound(SoundType.METAL).isValidSpawn((state, world, pos, entityType) -> Blocks.never(state, world, pos, entityType)).requiresCorrectToolForDrops(),
            PortMode.ALL, PortMode.OFF));

    /**
     * Light depends on block state: 12 while the ACTIVE property is true, 0 otherwise. Because the
     * lambda calls getValue with AntimatterReactorBlock.ACTIVE, every state of this block must
     * carry that property, or getValue throws when the light level is read.
     */
    public static final Supplier<Block> ANTIMATTER_REACTOR = BLOCKS.register("antimatter_reactor", () -> new AntimatterReactorBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(5.0F, 12.0F).sound(SoundType.METAL).lightLevel(state -> state.getValue(AntimatterReactorBlock.ACTIVE) ? 12 : 0)
            .requiresCorrectToolForDrops()));
    /**
     * The casing and the frame are plain Blocks. Only the reactor, the glass and the port bring
     * their own behaviour, and all five reactor pieces share strength 5.0 and 12.0.
     */
    public static final Supplier<Block> ANTIMATTER_REACTOR_CASING = BLOCKS.register("antimatter_reactor_casing", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(5.0F, 12.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    public static final Supplier<Block> ANTIMATTER_REACTOR_FRAME = BLOCKS.register("antimatter_reactor_frame", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(5.0F, 12.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    /**
     * This glass copy forces every predicate to false, so mobs cannot spawn on it, it does not
     * conduct redstone, and it neither suffocates nor blocks view. It takes the reactor's strength
     * instead of vanilla glass hardness.
     */
    public static final Supplier<Block> ANTIMATTER_REACTOR_GLASS = BLOCKS.register("antimatter_reactor_glass", () -> new TransparentBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GLASS)
            .strength(5.0F, 12.0F).sound(SoundType.GLASS).isValidSpawn((state, world, pos, entityType) -> false).isRedstoneConductor((state, world, pos) -> false)
            .isSuffocating((state, world, pos) -> false).isViewBlocking((state, world, pos) -> false).requiresCorrectToolForDrops()));
    /**
     * Adding ENERGY and INPUT gives this port four modes, where the rectenna and accelerator ports
     * have two.
     */
    public static final Supplier<Block> ANTIMATTER_REACTOR_PORT = BLOCKS.register("antimatter_reactor_port", () -> new PortBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(5.0F, 12.0F).sound(SoundType.METAL).requiresCorrectToolForDrops(),
            PortMode.ALL, PortMode.ENERGY, PortMode.INPUT, PortMode.OFF));

    public static final Supplier<Block> QUANTUM_COMPUTER = BLOCKS.register("quantum_computer", () -> new QuantumComputerBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(5.0F, 12.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    public static final Supplier<Block> QUANTUM_COMPUTER_CASING = BLOCKS.register("quantum_computer_casing", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(5.0F, 12.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    /**
     * The frame and the flange below use their own classes, while the casing is a plain Block. All
     * six quantum computer pieces share strength 5.0 and 12.0, and the glass copies the reactor
     * glass setup.
     */
    public static final Supplier<Block> QUANTUM_COMPUTER_FRAME = BLOCKS.register("quantum_computer_frame", () -> new QuantumFrameBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(5.0F, 12.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    public static final Supplier<Block> QUANTUM_COMPUTER_GLASS = BLOCKS.register("quantum_computer_glass", () -> new TransparentBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GLASS)
            .strength(5.0F, 12.0F).sound(SoundType.GLASS).isValidSpawn((state, world, pos, entityType) -> false).isRedstoneConductor((state, world, pos) -> false)
            .isSuffocating((state, world, pos) -> false).isViewBlocking((state, world, pos) -> false).requiresCorrectToolForDrops()));
    public static final Supplier<Block> QUANTUM_COMPUTER_FLANGE = BLOCKS.register("quantum_computer_flange", () -> new QuantumFlangeBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(5.0F, 12.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    public static final Supplier<Block> QUANTUM_COMPUTER_PORT = BLOCKS.register("quantum_computer_port", () -> new PortBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(5.0F, 12.0F).sound(SoundType.METAL).requiresCorrectToolForDrops(),
            PortMode.ALL, PortMode.ENERGY, PortMode.INPUT, PortMode.OFF));

    /**
     * The nanite assembler pairs the harder 5.0 and 12.0 strength with the noOcclusion and piston
     * settings of the smaller machines.
     */
    public static final Supplier<Block> NANITE_ASSEMBLER = BLOCKS.register("nanite_assembler", () -> new NaniteAssemblerBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(5.0F, 12.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));

    public static final Supplier<Block> ROCKET_ENGINE = BLOCKS.register("rocket_engine", () -> new RocketEngineBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    /**
     * The rocket engine part uses its own RocketEnginePartBlock, not the LargeBlockPartBlock
     * shared by the other machine parts.
     */
    public static final Supplier<Block> ROCKET_ENGINE_PART = BLOCKS.register("rocket_engine_part", () -> new RocketEnginePartBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    /**
     * Light follows HoverEngineBlock.ACTIVE: 7 while true, 0 while false. As with the reactor,
     * every state must define that property. The hover engine has no push reaction override.
     */
    public static final Supplier<Block> HOVER_ENGINE = BLOCKS.register("hover_engine", () -> new HoverEngineBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().lightLevel(state -> state.getValue(HoverEngineBlock.ACTIVE) ? 7 : 0).requiresCorrectToolForDrops()));
    public static final Supplier<Block> PROPELLANT_TANK = BLOCKS.register("propellant_tank", () -> new PropellantTankBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    /**
     * The propellant tank and the refueling port are full blocks with their own classes and no
     * occlusion or piston overrides.
     */
    public static final Supplier<Block> REFUELING_PORT = BLOCKS.register("refueling_port", () -> new RefuelingPortBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    /**
     * The pulse drive, warp drive, ship information center and air separation unit, together with
     * their part blocks, reuse the furnace property chain exactly.
     */
    public static final Supplier<Block> PULSE_DRIVE = BLOCKS.register("pulse_drive", () -> new PulseDriveBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    public static final Supplier<Block> PULSE_DRIVE_PART = BLOCKS.register("pulse_drive_part", () -> new LargeBlockPartBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    public static final Supplier<Block> WARP_DRIVE = BLOCKS.register("warp_drive", () -> new WarpDriveBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    public static final Supplier<Block> WARP_DRIVE_PART = BLOCKS.register("warp_drive_part", () -> new LargeBlockPartBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    public static final Supplier<Block> SHIP_INFORMATION_CENTER = BLOCKS.register("ship_information_center", () -> new ShipInformationCenterBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    public static final Supplier<Block> AIR_SEPARATION_UNIT = BLOCKS.register("air_separation_unit", () -> new AirSeparationUnitBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));
    public static final Supplier<Block> AIR_SEPARATION_UNIT_PART = BLOCKS.register("air_separation_unit_part", () -> new LargeBlockPartBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().pushReaction(PushReaction.BLOCK).requiresCorrectToolForDrops()));

    /**
     * The cockpit and the passenger seat disable occlusion but keep the copied push reaction. The
     * seat breaks faster, at destroy time 2.5.
     */
    public static final Supplier<Block> COCKPIT = BLOCKS.register("cockpit", () -> new CockpitBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().requiresCorrectToolForDrops()));
    public static final Supplier<Block> PASSENGER_SEAT = BLOCKS.register("passenger_seat", () -> new PassengerSeatBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(2.5F, 6.0F).sound(SoundType.METAL).noOcclusion().requiresCorrectToolForDrops()));

    /**
     * BlockSetType.COPPER supplies the hatch's open and close sounds and whether a hand can open
     * it. Destroy time 4.0, resistance 8.0 and the tool rule come from the copied iron trapdoor
     * properties and their overrides.
     */
    public static final Supplier<Block> HULL_HATCH = BLOCKS.register("hull_hatch",
            () -> new TrapDoorBlock(BlockSetType.COPPER,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_TRAPDOOR).strength(4.0F, 8.0F).requiresCorrectToolForDrops()));

    /**
     * The mine foundation repeats the launch pad's gray concrete copy with 4.0 and 12.0.
     */
    public static final Supplier<Block> MINE_FOUNDATION = BLOCKS.register("mine_foundation", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.GRAY_CONCRETE)
            .strength(4.0F, 12.0F).requiresCorrectToolForDrops()));
    /**
     * TransparentBlock, like the glass entries, with the same view and suffocation overrides as
     * the launch tower, but without a push reaction override. The short s, w, p lambda parameters
     * are unused.
     */
    public static final Supplier<Block> HEADFRAME = BLOCKS.register("headframe", () -> new TransparentBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().isViewBlocking((s, w, p) -> false).isSuffocating((s, w, p) -> false).requiresCorrectToolForDrops()));
    public static final Supplier<Block> HOIST = BLOCKS.register("hoist", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    /**
     * The grate has its own class and disables occlusion, while the hoist above it is a plain full
     * block.
     */
    public static final Supplier<Block> GRATE = BLOCKS.register("grate", () -> new GrateBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).noOcclusion().requiresCorrectToolForDrops()));
    /**
     * Properties.of() starts from default properties instead of copying a block. Destroy time -1
     * makes the rod unbreakable by players, the resistance is set very high, noLootTable means
     * nothing drops, and PushReaction.BLOCK keeps pistons from moving it.
     */
    public static final Supplier<Block> DRILL_ROD = BLOCKS.register("drill_rod", () -> new DrillRodBlock(BlockBehaviour.Properties.of()
            .strength(-1.0F, 3600000.0F).noLootTable().noOcclusion().pushReaction(PushReaction.BLOCK)));
    /**
     * A full copy of bedrock, so the block keeps bedrock's unbreakable hardness and resistance and
     * differs only in its class.
     */
    public static final Supplier<Block> DRILLED_BEDROCK = BLOCKS.register("drilled_bedrock", () -> new DrilledBedrockBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.BEDROCK)));
    /**
     * Both mine ports get the same mode list, ALL, ENERGY, OUTPUT and OFF, and the same
     * properties; here they differ only in registry name.
     */
    public static final Supplier<Block> MINE_ENERGY_PORT = BLOCKS.register("mine_energy_port", () -> new PortBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops(),
            PortMode.ALL, PortMode.ENERGY, PortMode.OUTPUT, PortMode.OFF));
    public static final Supplier<Block> MINE_ITEM_PORT = BLOCKS.register("mine_item_port", () -> new PortBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops(),
            PortMode.ALL, PortMode.ENERGY, PortMode.OUTPUT, PortMode.OFF));
    /**
     * The deep mine controller is a full block with its own class, without occlusion or piston
     * overrides.
     */
    public static final Supplier<Block> DEEP_MINE_CONTROLLER = BLOCKS.register("deep_mine_controller", () -> new DeepMineControllerBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .strength(3.5F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));

    // === Mond ===
    public static final Supplier<Block> MOON_REGOLITH = BLOCKS.register("lunar_regolith",
            () -> new RegolithBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL)
                    .mapColor(MapColor.COLOR_LIGHT_GRAY).sound(SoundType.SAND).strength(0.6F)));
    /**
     * MOON_REGOLITH above and the Mars fields further down keep moon and mars in their field
     * names, while their registry ids say lunar and martian. addLegacyAliases maps ids such as
     * moon_regolith onto lunar_regolith, so a field name is not a reliable guide to its id.
     */
    public static final Supplier<Block> MARE_REGOLITH = BLOCKS.register("mare_regolith",
            () -> new RegolithBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL)
                    .mapColor(MapColor.COLOR_GRAY).sound(SoundType.SAND).strength(0.6F)));
    /**
     * The three lunar ground blocks share RegolithBlock, a gravel copy and strength 0.6 for both
     * values, and differ only in map colour; ejecta uses the wool colour.
     */
    public static final Supplier<Block> EJECTA = BLOCKS.register("ejecta",
            () -> new RegolithBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL)
                    .mapColor(MapColor.WOOL).sound(SoundType.SAND).strength(0.6F)));
    /**
     * Anorthosite and mare basalt copy stone and basalt; anorthosite changes only the map colour
     * and mare basalt changes nothing but its tool rule.
     */
    public static final Supplier<Block> ANORTHOSITE = BLOCKS.register("anorthosite",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.STONE)
                    .mapColor(MapColor.QUARTZ).requiresCorrectToolForDrops()));
    public static final Supplier<Block> MARE_BASALT = BLOCKS.register("mare_basalt",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.BASALT).requiresCorrectToolForDrops()));

    // === Mars ===
    public static final Supplier<Block> MARS_REGOLITH = BLOCKS.register("martian_regolith",
            () -> new RegolithBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL)
                    .mapColor(MapColor.TERRACOTTA_ORANGE).sound(SoundType.SAND).strength(0.6F)));
    /**
     * Martian dust and dune sand copy sand instead of gravel and break slightly faster, at 0.5
     * rather than the regolith's 0.6.
     */
    public static final Supplier<Block> MARS_DUST = BLOCKS.register("martian_dust",
            () -> new RegolithBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SAND)
                    .mapColor(MapColor.COLOR_ORANGE).sound(SoundType.SAND).strength(0.5F)));
    public static final Supplier<Block> MARS_SAND = BLOCKS.register("martian_dune_sand",
            () -> new RegolithBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.SAND)
                    .mapColor(MapColor.TERRACOTTA_GRAY).sound(SoundType.SAND).strength(0.5F)));
    /**
     * BrushableBlock takes the block it turns into once brushing is finished, followed by the
     * brushing and completion sounds. MARS_SAND.get() is evaluated only when this factory runs at
     * registry time, so MARS_SAND must stay registered above this entry. Calling get() directly in
     * the field initialiser would fail, because the holder is not bound yet.
     */
    public static final Supplier<Block> SUSPICIOUS_MARS_SAND = BLOCKS.register("suspicious_martian_dune_sand",
            () -> new BrushableBlock(MARS_SAND.get(), SoundEvents.BRUSH_SAND, SoundEvents.BRUSH_SAND_COMPLETED,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.SUSPICIOUS_SAND).mapColor(MapColor.TERRACOTTA_GRAY)));
    /**
     * Brushing this block leaves MARS_DUST, which is registered above, and the map colour is set
     * to match it.
     */
    public static final Supplier<Block> SUSPICIOUS_MARS_DUST = BLOCKS.register("suspicious_martian_dust",
            () -> new BrushableBlock(MARS_DUST.get(), SoundEvents.BRUSH_SAND, SoundEvents.BRUSH_SAND_COMPLETED,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.SUSPICIOUS_SAND).mapColor(MapColor.COLOR_ORANGE)));
    /**
     * Both pots use MartianPotBlock and differ only in the int passed first and in map colour,
     * each copying the vanilla decorated pot properties.
     */
    public static final Supplier<Block> MARTIAN_POT = BLOCKS.register("martian_pot",
            () -> new MartianPotBlock(1, BlockBehaviour.Properties.ofFullCopy(Blocks.DECORATED_POT).mapColor(MapColor.TERRACOTTA_GRAY)));
    public static final Supplier<Block> VENUSIAN_POT = BLOCKS.register("venusian_pot",
            () -> new MartianPotBlock(2, BlockBehaviour.Properties.ofFullCopy(Blocks.DECORATED_POT).mapColor(MapColor.TERRACOTTA_BROWN)));
    /**
     * ofLegacyCopy copies the torch's base properties, then lightLevel(s -> 0) forces zero light
     * for every state, so the unlit variants never emit light.
     */
    public static final Supplier<Block> UNLIT_TORCH = BLOCKS.register("unlit_torch",
            () -> new UnlitTorchBlock(BlockBehaviour.Properties.ofLegacyCopy(Blocks.TORCH).lightLevel(s -> 0)));
    /**
     * The wall torch receives the UNLIT_TORCH holder itself rather than its block, so it can
     * resolve the standing form later. The soul pair below repeats this pairing.
     */
    public static final Supplier<Block> UNLIT_WALL_TORCH = BLOCKS.register("unlit_wall_torch",
            () -> new UnlitWallTorchBlock(UNLIT_TORCH, BlockBehaviour.Properties.ofLegacyCopy(Blocks.WALL_TORCH).lightLevel(s -> 0)));
    public static final Supplier<Block> UNLIT_SOUL_TORCH = BLOCKS.register("unlit_soul_torch",
            () -> new UnlitTorchBlock(BlockBehaviour.Properties.ofLegacyCopy(Blocks.SOUL_TORCH).lightLevel(s -> 0)));
    public static final Supplier<Block> UNLIT_SOUL_WALL_TORCH = BLOCKS.register("unlit_soul_wall_torch",
            () -> new UnlitWallTorchBlock(UNLIT_SOUL_TORCH, BlockBehaviour.Properties.ofLegacyCopy(Blocks.SOUL_WALL_TORCH).lightLevel(s -> 0)));
    public static final Supplier<Block> UNLIT_LANTERN = BLOCKS.register("unlit_lantern",
            () -> new UnlitLanternBlock(BlockBehaviour.Properties.ofLegacyCopy(Blocks.LANTERN).lightLevel(s -> 0)));
    /**
     * Both unlit lanterns take lantern properties with light forced to 0; the soul version differs
     * only in the vanilla block it copies.
     */
    public static final Supplier<Block> UNLIT_SOUL_LANTERN = BLOCKS.register("unlit_soul_lantern",
            () -> new UnlitLanternBlock(BlockBehaviour.Properties.ofLegacyCopy(Blocks.SOUL_LANTERN).lightLevel(s -> 0)));
    /**
     * Martian basalt is registered directly on BLOCKS, so it is not in BUILDING_BLOCKS.
     * addLegacyAliases therefore names martian_basalt explicitly, alongside the other directly
     * registered Mars ids.
     */
    public static final Supplier<Block> MARS_BASALT = BLOCKS.register("martian_basalt",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.BASALT)
                    .mapColor(MapColor.TERRACOTTA_BROWN).requiresCorrectToolForDrops()));
    /**
     * Packed ice is copied, but friction 0.6, the ordinary block friction, replaces the slippery
     * ice value so entities do not slide. The sound becomes gravel and the strength drops to 1.2.
     */
    public static final Supplier<Block> MARS_PERMAFROST = BLOCKS.register("martian_permafrost",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.PACKED_ICE)
                    .mapColor(MapColor.TERRACOTTA_LIGHT_GRAY)
                    .sound(SoundType.GRAVEL).strength(1.2F).friction(0.6F)));

    /**
     * Holds every holder created through building, and so also through stairs, slab and wall;
     * blocks registered directly on BLOCKS are absent. It is filled during class initialisation
     * and must be declared before the first building call: static fields initialise in textual
     * order, and an earlier call would find the list still null.
     */
    public static final List<DeferredHolder<Block, Block>> BUILDING_BLOCKS = new ArrayList<>();

    /**
     * Registers the factory, appends the returned holder to BUILDING_BLOCKS, and returns that same
     * holder typed as a Supplier. The list keeps call order, so addLegacyAliases sees ids in the
     * order they are declared.
     */
    private static Supplier<Block> building(String name, Supplier<Block> factory) {
        DeferredHolder<Block, Block> holder = BLOCKS.register(name, factory);
        BUILDING_BLOCKS.add(holder);
        return holder;
    }

    // === Mars-Sandstein ===
    public static final Supplier<Block> MARS_SANDSTONE = building("martian_dune_sandstone",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.SANDSTONE).mapColor(MapColor.TERRACOTTA_GRAY)));
    /**
     * stairs, slab and wall take the base holder rather than its block, because the base block
     * does not exist yet while fields initialise. They call base.get() inside their own factory
     * instead.
     */
    public static final Supplier<Block> MARS_SANDSTONE_STAIRS = stairs("martian_dune_sandstone_stairs", MARS_SANDSTONE);
    public static final Supplier<Block> MARS_SANDSTONE_SLAB = slab("martian_dune_sandstone_slab", MARS_SANDSTONE);
    public static final Supplier<Block> MARS_SANDSTONE_WALL = wall("martian_dune_sandstone_wall", MARS_SANDSTONE);

    /**
     * Smooth sandstone gets stairs and a slab but no wall.
     */
    public static final Supplier<Block> SMOOTH_MARS_SANDSTONE = building("smooth_martian_dune_sandstone",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.SMOOTH_SANDSTONE).mapColor(MapColor.TERRACOTTA_GRAY)));
    public static final Supplier<Block> SMOOTH_MARS_SANDSTONE_STAIRS = stairs("smooth_martian_dune_sandstone_stairs", SMOOTH_MARS_SANDSTONE);
    public static final Supplier<Block> SMOOTH_MARS_SANDSTONE_SLAB = slab("smooth_martian_dune_sandstone_slab", SMOOTH_MARS_SANDSTONE);

    /**
     * Copies MARS_SANDSTONE's built properties, including the TERRACOTTA_GRAY colour set above.
     * This happens at registry time, after MARS_SANDSTONE's factory has produced its block.
     */
    public static final Supplier<Block> CUT_MARS_SANDSTONE = building("cut_martian_dune_sandstone",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(MARS_SANDSTONE.get())));
    /**
     * Cut sandstone gets only a slab variant.
     */
    public static final Supplier<Block> CUT_MARS_SANDSTONE_SLAB = slab("cut_martian_dune_sandstone_slab", CUT_MARS_SANDSTONE);

    public static final Supplier<Block> CHISELED_MARS_SANDSTONE = building("chiseled_martian_dune_sandstone",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(MARS_SANDSTONE.get())));
    /**
     * The same as the chiseled block, plus a fixed light level of 10 for every state.
     */
    public static final Supplier<Block> GLOWING_CHISELED_MARS_SANDSTONE = building("glowing_chiseled_martian_dune_sandstone",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(MARS_SANDSTONE.get()).lightLevel(s -> 10)));

    /**
     * The bricks copy MARS_SANDSTONE, not vanilla sandstone bricks, so colour and hardness come
     * from the martian base.
     */
    public static final Supplier<Block> MARS_SANDSTONE_BRICKS = building("martian_dune_sandstone_bricks",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(MARS_SANDSTONE.get())));
    public static final Supplier<Block> MARS_SANDSTONE_BRICK_STAIRS = stairs("martian_dune_sandstone_brick_stairs", MARS_SANDSTONE_BRICKS);
    public static final Supplier<Block> MARS_SANDSTONE_BRICK_SLAB = slab("martian_dune_sandstone_brick_slab", MARS_SANDSTONE_BRICKS);
    public static final Supplier<Block> MARS_SANDSTONE_BRICK_WALL = wall("martian_dune_sandstone_brick_wall", MARS_SANDSTONE_BRICKS);
    public static final Supplier<Block> CRACKED_MARS_SANDSTONE_BRICKS = building("cracked_martian_dune_sandstone_bricks",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(MARS_SANDSTONE.get())));

    // === Mars-Basalt ===
    public static final Supplier<Block> MARS_BASALT_STAIRS = stairs("martian_basalt_stairs", MARS_BASALT);
    /**
     * MARS_BASALT itself is outside BUILDING_BLOCKS, but its stairs, slab and wall go through the
     * helpers and are collected, so their martian_ ids reach addLegacyAliases through its filter.
     */
    public static final Supplier<Block> MARS_BASALT_SLAB = slab("martian_basalt_slab", MARS_BASALT);
    public static final Supplier<Block> MARS_BASALT_WALL = wall("martian_basalt_wall", MARS_BASALT);

    /**
     * Polished basalt keeps the copied basalt hardness and changes only the sound.
     */
    public static final Supplier<Block> POLISHED_MARS_BASALT = building("polished_martian_basalt",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(MARS_BASALT.get()).sound(SoundType.POLISHED_DEEPSLATE)));
    public static final Supplier<Block> POLISHED_MARS_BASALT_STAIRS = stairs("polished_martian_basalt_stairs", POLISHED_MARS_BASALT);
    public static final Supplier<Block> POLISHED_MARS_BASALT_SLAB = slab("polished_martian_basalt_slab", POLISHED_MARS_BASALT);
    public static final Supplier<Block> POLISHED_MARS_BASALT_WALL = wall("polished_martian_basalt_wall", POLISHED_MARS_BASALT);

    /**
     * The bricks swap the sound to DEEPSLATE_BRICKS. The cracked bricks below copy these bricks
     * and so inherit that sound.
     */
    public static final Supplier<Block> MARS_BASALT_BRICKS = building("martian_basalt_bricks",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(MARS_BASALT.get()).sound(SoundType.DEEPSLATE_BRICKS)));
    public static final Supplier<Block> MARS_BASALT_BRICK_STAIRS = stairs("martian_basalt_brick_stairs", MARS_BASALT_BRICKS);
    public static final Supplier<Block> MARS_BASALT_BRICK_SLAB = slab("martian_basalt_brick_slab", MARS_BASALT_BRICKS);
    public static final Supplier<Block> MARS_BASALT_BRICK_WALL = wall("martian_basalt_brick_wall", MARS_BASALT_BRICKS);
    public static final Supplier<Block> CRACKED_MARS_BASALT_BRICKS = building("cracked_martian_basalt_bricks",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(MARS_BASALT_BRICKS.get())));

    /**
     * The chiseled block copies polished basalt, with its POLISHED_DEEPSLATE sound; the smooth
     * block goes back to plain martian basalt.
     */
    public static final Supplier<Block> CHISELED_MARS_BASALT = building("chiseled_martian_basalt",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(POLISHED_MARS_BASALT.get())));
    public static final Supplier<Block> SMOOTH_MARS_BASALT = building("smooth_martian_basalt",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(MARS_BASALT.get())));

    // === Mars-Regolith & Staub ===
    public static final Supplier<Block> PACKED_MARS_REGOLITH = building("packed_martian_regolith",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.PACKED_MUD).mapColor(MapColor.TERRACOTTA_ORANGE)));
    /**
     * Packed regolith and regolith bricks copy vanilla packed mud and mud bricks, then take the
     * orange terracotta colour of martian regolith.
     */
    public static final Supplier<Block> MARS_REGOLITH_BRICKS = building("martian_regolith_bricks",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.MUD_BRICKS).mapColor(MapColor.TERRACOTTA_ORANGE)));
    public static final Supplier<Block> MARS_REGOLITH_BRICK_STAIRS = stairs("martian_regolith_brick_stairs", MARS_REGOLITH_BRICKS);
    public static final Supplier<Block> MARS_REGOLITH_BRICK_SLAB = slab("martian_regolith_brick_slab", MARS_REGOLITH_BRICKS);
    public static final Supplier<Block> MARS_REGOLITH_BRICK_WALL = wall("martian_regolith_brick_wall", MARS_REGOLITH_BRICKS);

    /**
     * Packed dust gets stairs and a slab but no wall; the dust tiles below do the same.
     */
    public static final Supplier<Block> PACKED_MARS_DUST = building("packed_martian_dust",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.PACKED_MUD).mapColor(MapColor.COLOR_ORANGE)));
    public static final Supplier<Block> PACKED_MARS_DUST_STAIRS = stairs("packed_martian_dust_stairs", PACKED_MARS_DUST);
    public static final Supplier<Block> PACKED_MARS_DUST_SLAB = slab("packed_martian_dust_slab", PACKED_MARS_DUST);

    public static final Supplier<Block> MARS_DUST_TILES = building("martian_dust_tiles",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.MUD_BRICKS).mapColor(MapColor.COLOR_ORANGE)));
    public static final Supplier<Block> MARS_DUST_TILE_STAIRS = stairs("martian_dust_tile_stairs", MARS_DUST_TILES);
    public static final Supplier<Block> MARS_DUST_TILE_SLAB = slab("martian_dust_tile_slab", MARS_DUST_TILES);

    // === Venus ===
    public static final Supplier<Block> VENUS_BASALT = BLOCKS.register("venusian_basalt",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.BASALT)
                    .mapColor(MapColor.TERRACOTTA_GRAY).requiresCorrectToolForDrops()));
    /**
     * Venusian regolith is a plain Block, not a RegolithBlock like the lunar and martian ground,
     * although it still copies gravel properties.
     */
    public static final Supplier<Block> VENUS_REGOLITH = BLOCKS.register("venusian_regolith",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL)
                    .mapColor(MapColor.TERRACOTTA_BROWN)
                    .sound(SoundType.GRAVEL).strength(0.7F)));
    /**
     * Brushing this block leaves VENUS_REGOLITH, so that entry must stay registered above. The
     * gravel brush sounds match the copied suspicious gravel.
     */
    public static final Supplier<Block> SUSPICIOUS_VENUS_REGOLITH = BLOCKS.register("suspicious_venusian_regolith",
            () -> new BrushableBlock(VENUS_REGOLITH.get(), SoundEvents.BRUSH_GRAVEL, SoundEvents.BRUSH_GRAVEL_COMPLETED,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.SUSPICIOUS_GRAVEL).mapColor(MapColor.TERRACOTTA_BROWN)));
    /**
     * A MagmaBlock with the copied vanilla magma properties and only a new map colour.
     */
    public static final Supplier<Block> VENUS_MAGMA_BLOCK = BLOCKS.register("venusian_magma_block",
            () -> new MagmaBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.MAGMA_BLOCK).mapColor(MapColor.COLOR_ORANGE)));

    /**
     * The Venus basalt family mirrors the Mars one and adds tiles, a pillar, and engraved and
     * glowing engraved forms. None of these ids contain martian_, so addLegacyAliases skips them;
     * only the four Venus ids in its fixed map get aliases.
     */
    public static final Supplier<Block> VENUS_BASALT_STAIRS = stairs("venusian_basalt_stairs", VENUS_BASALT);
    public static final Supplier<Block> VENUS_BASALT_SLAB = slab("venusian_basalt_slab", VENUS_BASALT);
    public static final Supplier<Block> VENUS_BASALT_WALL = wall("venusian_basalt_wall", VENUS_BASALT);

    public static final Supplier<Block> POLISHED_VENUS_BASALT = building("polished_venusian_basalt",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(VENUS_BASALT.get()).sound(SoundType.POLISHED_DEEPSLATE)));
    public static final Supplier<Block> POLISHED_VENUS_BASALT_STAIRS = stairs("polished_venusian_basalt_stairs", POLISHED_VENUS_BASALT);
    public static final Supplier<Block> POLISHED_VENUS_BASALT_SLAB = slab("polished_venusian_basalt_slab", POLISHED_VENUS_BASALT);
    public static final Supplier<Block> POLISHED_VENUS_BASALT_WALL = wall("polished_venusian_basalt_wall", POLISHED_VENUS_BASALT);

    public static final Supplier<Block> VENUS_BASALT_BRICKS = building("venusian_basalt_bricks",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(VENUS_BASALT.get()).sound(SoundType.DEEPSLATE_BRICKS)));
    public static final Supplier<Block> VENUS_BASALT_BRICK_STAIRS = stairs("venusian_basalt_brick_stairs", VENUS_BASALT_BRICKS);
    public static final Supplier<Block> VENUS_BASALT_BRICK_SLAB = slab("venusian_basalt_brick_slab", VENUS_BASALT_BRICKS);
    public static final Supplier<Block> VENUS_BASALT_BRICK_WALL = wall("venusian_basalt_brick_wall", VENUS_BASALT_BRICKS);
    public static final Supplier<Block> CRACKED_VENUS_BASALT_BRICKS = building("cracked_venusian_basalt_bricks",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(VENUS_BASALT_BRICKS.get())));

    /**
     * The tiles swap the sound to DEEPSLATE_TILES and get only stairs and a slab.
     */
    public static final Supplier<Block> VENUS_BASALT_TILES = building("venusian_basalt_tiles",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(VENUS_BASALT.get()).sound(SoundType.DEEPSLATE_TILES)));
    public static final Supplier<Block> VENUS_BASALT_TILE_STAIRS = stairs("venusian_basalt_tile_stairs", VENUS_BASALT_TILES);
    public static final Supplier<Block> VENUS_BASALT_TILE_SLAB = slab("venusian_basalt_tile_slab", VENUS_BASALT_TILES);

    public static final Supplier<Block> CHISELED_VENUS_BASALT = building("chiseled_venusian_basalt",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(POLISHED_VENUS_BASALT.get())));
    public static final Supplier<Block> GLOWING_CHISELED_VENUS_BASALT = building("glowing_chiseled_venusian_basalt",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(POLISHED_VENUS_BASALT.get()).lightLevel(s -> 10)));
    /**
     * RotatedPillarBlock adds an axis property, so the pillar can stand upright or lie along
     * either horizontal axis.
     */
    public static final Supplier<Block> VENUS_BASALT_PILLAR = building("venusian_basalt_pillar",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(POLISHED_VENUS_BASALT.get())));

    public static final Supplier<Block> PACKED_VENUS_REGOLITH = building("packed_venusian_regolith",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.PACKED_MUD).mapColor(MapColor.TERRACOTTA_BROWN)));
    public static final Supplier<Block> VENUS_REGOLITH_BRICKS = building("venusian_regolith_bricks",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.MUD_BRICKS).mapColor(MapColor.TERRACOTTA_BROWN)));
    public static final Supplier<Block> VENUS_REGOLITH_BRICK_STAIRS = stairs("venusian_regolith_brick_stairs", VENUS_REGOLITH_BRICKS);
    public static final Supplier<Block> VENUS_REGOLITH_BRICK_SLAB = slab("venusian_regolith_brick_slab", VENUS_REGOLITH_BRICKS);
    public static final Supplier<Block> VENUS_REGOLITH_BRICK_WALL = wall("venusian_regolith_brick_wall", VENUS_REGOLITH_BRICKS);

    public static final Supplier<Block> ENGRAVED_VENUS_BASALT = building("engraved_venusian_basalt",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(POLISHED_VENUS_BASALT.get())));
    /**
     * The glowing forms add a fixed light level of 10 to a copy of polished basalt; the other
     * properties match the engraved block.
     */
    public static final Supplier<Block> GLOWING_ENGRAVED_VENUS_BASALT = building("glowing_engraved_venusian_basalt",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(POLISHED_VENUS_BASALT.get()).lightLevel(s -> 10)));

    /**
     * Copies the regolith bricks, not the packed regolith, for its base properties.
     */
    public static final Supplier<Block> CHISELED_VENUS_REGOLITH = building("chiseled_venusian_regolith",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(VENUS_REGOLITH_BRICKS.get())));

    // === Io ===
    public static final Supplier<Block> IO_SULFUR = BLOCKS.register("ionian_sulfur",
            () -> new RegolithBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL)
                    .mapColor(MapColor.COLOR_YELLOW).sound(SoundType.SAND).strength(0.6F)));
    /**
     * The frost uses the snow sound and colour and breaks faster, at 0.4, than the sulfur around
     * it.
     */
    public static final Supplier<Block> IO_FROST = BLOCKS.register("sulfur_dioxide_frost",
            () -> new RegolithBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL)
                    .mapColor(MapColor.SNOW).sound(SoundType.SNOW).strength(0.4F)));
    public static final Supplier<Block> IO_RED_SULFUR = BLOCKS.register("red_ionian_sulfur",
            () -> new RegolithBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL)
                    .mapColor(MapColor.TERRACOTTA_RED).sound(SoundType.SAND).strength(0.6F)));
    /**
     * Red sulfur and ash change only the map colour, and ash also lowers the strength to 0.5.
     */
    public static final Supplier<Block> IO_ASH = BLOCKS.register("ionian_ash",
            () -> new RegolithBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL)
                    .mapColor(MapColor.COLOR_BLACK).sound(SoundType.SAND).strength(0.5F)));
    /**
     * Ionian basalt is a black basalt copy without stairs or other variants.
     */
    public static final Supplier<Block> IO_BASALT = BLOCKS.register("ionian_basalt",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.BASALT)
                    .mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops()));
    /**
     * A magma copy that emits light level 6 but sets emissiveRendering to false, so it is not
     * drawn at full brightness the way vanilla magma is. As a MagmaBlock it keeps magma's own
     * behaviour.
     */
    public static final Supplier<Block> IO_LAVA_CRUST = BLOCKS.register("ionian_lava_crust",
            () -> new MagmaBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.MAGMA_BLOCK)
                    .mapColor(MapColor.COLOR_BLACK).lightLevel(s -> 6).emissiveRendering((s, w, p) -> false)));

    // === Enceladus ===
    public static final Supplier<Block> ENCELADUS_SNOW = BLOCKS.register("enceladean_snow",
            () -> new RegolithBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL)
                    .mapColor(MapColor.SNOW).sound(SoundType.SNOW).strength(0.4F)));
    /**
     * The firn copies gravel like the snow but is firmer, at 0.7.
     */
    public static final Supplier<Block> ENCELADUS_FIRN = BLOCKS.register("enceladean_firn",
            () -> new RegolithBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL)
                    .mapColor(MapColor.QUARTZ).sound(SoundType.SNOW).strength(0.7F)));
    /**
     * Both ice blocks copy packed ice and keep its friction, unlike MARS_PERMAFROST, which
     * overrides it.
     */
    public static final Supplier<Block> ENCELADUS_ICE = BLOCKS.register("enceladean_ice",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.PACKED_ICE)
                    .mapColor(MapColor.ICE).strength(1.2F)));
    /**
     * Deep ice is harder, at 1.8 against 1.2, and uses a blue map colour.
     */
    public static final Supplier<Block> ENCELADUS_DEEP_ICE = BLOCKS.register("deep_enceladean_ice",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.PACKED_ICE)
                    .mapColor(MapColor.COLOR_BLUE).strength(1.8F)));

    // === Serpentinit-Familie ===
    public static final Supplier<Block> SERPENTINITE = BLOCKS.register("serpentinite",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE)
                    .mapColor(MapColor.TERRACOTTA_GREEN).requiresCorrectToolForDrops()));

    /**
     * Serpentinite copies deepslate. All its variants go through the helpers and are collected in
     * BUILDING_BLOCKS, but the alias filter ignores them.
     */
    public static final Supplier<Block> SERPENTINITE_STAIRS = stairs("serpentinite_stairs", SERPENTINITE);
    public static final Supplier<Block> SERPENTINITE_SLAB = slab("serpentinite_slab", SERPENTINITE);
    public static final Supplier<Block> SERPENTINITE_WALL = wall("serpentinite_wall", SERPENTINITE);

    public static final Supplier<Block> POLISHED_SERPENTINITE = building("polished_serpentinite",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(SERPENTINITE.get()).sound(SoundType.POLISHED_DEEPSLATE)));
    public static final Supplier<Block> POLISHED_SERPENTINITE_STAIRS = stairs("polished_serpentinite_stairs", POLISHED_SERPENTINITE);
    public static final Supplier<Block> POLISHED_SERPENTINITE_SLAB = slab("polished_serpentinite_slab", POLISHED_SERPENTINITE);
    public static final Supplier<Block> POLISHED_SERPENTINITE_WALL = wall("polished_serpentinite_wall", POLISHED_SERPENTINITE);

    /**
     * The bricks swap the sound, and the cracked bricks copy them. Chiseled, pillar and engraved
     * forms copy the polished block instead.
     */
    public static final Supplier<Block> SERPENTINITE_BRICKS = building("serpentinite_bricks",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(SERPENTINITE.get()).sound(SoundType.DEEPSLATE_BRICKS)));
    public static final Supplier<Block> SERPENTINITE_BRICK_STAIRS = stairs("serpentinite_brick_stairs", SERPENTINITE_BRICKS);
    public static final Supplier<Block> SERPENTINITE_BRICK_SLAB = slab("serpentinite_brick_slab", SERPENTINITE_BRICKS);
    public static final Supplier<Block> SERPENTINITE_BRICK_WALL = wall("serpentinite_brick_wall", SERPENTINITE_BRICKS);
    public static final Supplier<Block> CRACKED_SERPENTINITE_BRICKS = building("cracked_serpentinite_bricks",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(SERPENTINITE_BRICKS.get())));

    public static final Supplier<Block> CHISELED_SERPENTINITE = building("chiseled_serpentinite",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(POLISHED_SERPENTINITE.get())));

    public static final Supplier<Block> SERPENTINITE_TILES = building("serpentinite_tiles",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(SERPENTINITE.get()).sound(SoundType.DEEPSLATE_TILES)));
    public static final Supplier<Block> SERPENTINITE_TILE_STAIRS = stairs("serpentinite_tile_stairs", SERPENTINITE_TILES);
    public static final Supplier<Block> SERPENTINITE_TILE_SLAB = slab("serpentinite_tile_slab", SERPENTINITE_TILES);

    public static final Supplier<Block> GLOWING_CHISELED_SERPENTINITE = building("glowing_chiseled_serpentinite",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(POLISHED_SERPENTINITE.get()).lightLevel(s -> 10)));
    public static final Supplier<Block> SERPENTINITE_PILLAR = building("serpentinite_pillar",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(POLISHED_SERPENTINITE.get())));
    public static final Supplier<Block> ENGRAVED_SERPENTINITE = building("engraved_serpentinite",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(POLISHED_SERPENTINITE.get())));

    /**
     * The vent goes through building, so it sits in BUILDING_BLOCKS alongside the stone variants,
     * although it has its own HydrothermalVentBlock class and copies calcite.
     */
    public static final Supplier<Block> HYDROTHERMAL_VENT = building("hydrothermal_vent",
            () -> new HydrothermalVentBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.CALCITE)));

    /**
     * The glowing forms add a fixed light level of 10 to a polished serpentinite copy.
     */
    public static final Supplier<Block> GLOWING_ENGRAVED_SERPENTINITE = building("glowing_engraved_serpentinite",
            () -> new Block(BlockBehaviour.Properties.ofFullCopy(POLISHED_SERPENTINITE.get()).lightLevel(s -> 10)));

    // === Precursor ===
    public static final Supplier<Block> PRECURSOR_FIELD = BLOCKS.register("precursor_field",
            () -> new TransparentBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN).strength(-1.0F, 3600000.0F).noOcclusion()
                    .sound(SoundType.AMETHYST).lightLevel(s -> 7).pushReaction(PushReaction.BLOCK)
                    .isValidSpawn((s, w, p, t) -> false).isRedstoneConductor((s, w, p) -> false)
                    .isSuffocating((s, w, p) -> false).isViewBlocking((s, w, p) -> false)));

    // === Precursor-Schmiede (unzerstörbare Sockel) ===
    public static final Supplier<Block> FORGE_CORE_PEDESTAL = BLOCKS.register("forge_core_pedestal",
            () -> forgePedestal(ForgePedestalBlock.Kind.CORE));
    /**
     * Each pedestal factory calls forgePedestal with its own Kind. They are registered directly on
     * BLOCKS, so none of them enter BUILDING_BLOCKS.
     */
    public static final Supplier<Block> FORGE_ANTIMATTER_PEDESTAL = BLOCKS.register("forge_antimatter_pedestal",
            () -> forgePedestal(ForgePedestalBlock.Kind.ANTIMATTER));
    public static final Supplier<Block> FORGE_SHELL_PEDESTAL = BLOCKS.register("forge_shell_pedestal",
            () -> forgePedestal(ForgePedestalBlock.Kind.SHELL));

    /**
     * Builds stairs whose base state is the base block's default state and whose properties are a
     * full copy of that block. Both base.get() calls run inside the factory at registry time, so
     * the base must be registered earlier in this class.
     */
    private static Supplier<Block> stairs(String name, Supplier<Block> base) {
        return building(name, () -> new StairBlock(base.get().defaultBlockState(), BlockBehaviour.Properties.ofFullCopy(base.get())));
    }

    /**
     * Copies the base properties into a SlabBlock. SlabBlock carries its own type property, so one
     * id covers the bottom, top and double forms.
     */
    private static Supplier<Block> slab(String name, Supplier<Block> base) {
        return building(name, () -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(base.get())));
    }

    /**
     * forceSolidOn makes every wall state count as solid, the setting vanilla walls use, since the
     * thin wall shape alone would not be treated that way.
     */
    private static Supplier<Block> wall(String name, Supplier<Block> base) {
        return building(name, () -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(base.get()).forceSolidOn()));
    }

    /**
     * Shared builder for the three pedestals, called only from their factories. It copies
     * POLISHED_SERPENTINITE, which must already exist, then makes the block unbreakable with
     * destroy time -1, raises its resistance, lights it at 10, and disables occlusion, pushing and
     * spawning. The Kind is passed through unchanged.
     */
    private static Block forgePedestal(ForgePedestalBlock.Kind kind) {
        return new ForgePedestalBlock(kind, BlockBehaviour.Properties.ofFullCopy(POLISHED_SERPENTINITE.get())
                .strength(-1.0F, 3600000.0F).lightLevel(s -> 10).noOcclusion().pushReaction(PushReaction.BLOCK)
                .isValidSpawn((s, w, p, t) -> false));
    }

    // Alte IDs bleiben nach der Umbenennung über Aliases in gespeicherten Welten gültig.
    public static void addLegacyAliases(DeferredRegister<?> registry) {
        // Map.of has no defined iteration order, so the LinkedHashMap copy starts with whatever
        // order Map.of yields for these four fixed pairs; later puts keep insertion order. Keys
        // are old paths and values current paths, all in the galtafen namespace.
        Map<String, String> aliases = new LinkedHashMap<>(Map.of(
                "moon_regolith", "lunar_regolith",
                "venus_basalt", "venusian_basalt",
                "venus_regolith", "venusian_regolith",
                "venus_magma_block", "venusian_magma_block"));
        // Joins seven directly registered Mars ids with every collected building id that contains
        // martian_. Each id is turned back into its old form by first replacing martian_dune_sand
        // with mars_sand and then any remaining martian_ with mars_. The order matters:
        // martian_dune_sandstone_bricks becomes mars_sandstone_bricks, whereas replacing martian_
        // first would give mars_dune_sandstone_bricks. Likewise suspicious_martian_dust becomes
        // suspicious_mars_dust.
        Stream.concat(
                Stream.of("martian_regolith", "martian_dust", "martian_dune_sand",
                        "martian_basalt", "martian_permafrost", "suspicious_martian_dune_sand", "suspicious_martian_dust"),
                BUILDING_BLOCKS.stream().map(holder -> holder.getId().getPath()).filter(id -> id.contains("martian_"))
        ).forEach(id -> aliases.put(id.replace("martian_dune_sand", "mars_sand").replace("martian_", "mars_"), id));
        // Each pair becomes an alias from galtafen:old to galtafen:current on whatever register is
        // passed in. A put with an existing key overwrites it, so each old path ends up with one
        // target.
        aliases.forEach((old, current) -> registry.addAlias(
                ResourceLocation.fromNamespaceAndPath("galtafen", old),
                ResourceLocation.fromNamespaceAndPath("galtafen", current)));
    }

    /**
     * Runs addLegacyAliases first, then attaches BLOCKS to the bus, which is when the stored
     * factories run. Calling this method initialises ModBlocks, so every field and BUILDING_BLOCKS
     * are complete before the alias stream reads them.
     */
    public static void register(IEventBus modEventBus) {
        // The aliases are added before the register is attached, so they exist by the time the
        // block registry fires.
        addLegacyAliases(BLOCKS);
        BLOCKS.register(modEventBus);
    }
}
