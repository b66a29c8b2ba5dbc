/*
 * Registers the mod's block entity types in the "galtafen" namespace and exposes their item,
 * energy, fluid and Mekanism chemical handlers to neighbouring blocks. Each type is built lazily
 * from a factory plus the block or blocks allowed to hold it. register hooks the deferred register
 * and two listeners onto the bus: one adds three suspicious blocks to the vanilla brushable type,
 * the other registers capabilities. The capability lambdas call get() on the suppliers, so they
 * rely on the registries being filled before those events fire. Multiblock parts and ports hold no
 * handler of their own; they find the owning block entity by position and forward the query to it.
 */
package com.galtafen.mod.init;

import com.galtafen.mod.block.FabricationUnitBlock;
import com.galtafen.mod.block.LargeBlockPartBlock;
import com.galtafen.mod.block.MainComputerBlock;
import com.galtafen.mod.block.PortBlock;
import com.galtafen.mod.block.SpaceObservationAntennaBlock;
import com.galtafen.mod.block.entity.AirSeparationUnitBlockEntity;
import com.galtafen.mod.block.entity.AntimatterReactorBlockEntity;
import com.galtafen.mod.block.entity.CockpitBlockEntity;
import com.galtafen.mod.block.entity.DeepMineControllerBlockEntity;
import com.galtafen.mod.block.entity.FabricationUnitBlockEntity;
import com.galtafen.mod.block.entity.ForgePedestalBlockEntity;
import com.galtafen.mod.block.entity.HoverEngineBlockEntity;
import com.galtafen.mod.block.entity.IndustrialPressBlockEntity;
import com.galtafen.mod.block.entity.LaunchControllerBlockEntity;
import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.galtafen.mod.block.entity.NaniteAssemblerBlockEntity;
import com.galtafen.mod.block.entity.ParticleAcceleratorBlockEntity;
import com.galtafen.mod.block.entity.PropellantTankBlockEntity;
import com.galtafen.mod.block.entity.PulseDriveBlockEntity;
import com.galtafen.mod.block.entity.QioMachineLinkBlockEntity;
import com.galtafen.mod.block.entity.QuantumComputerBlockEntity;
import com.galtafen.mod.block.entity.RectennaControllerBlockEntity;
import com.galtafen.mod.block.entity.RefuelingPortBlockEntity;
import com.galtafen.mod.block.entity.RocketEngineBlockEntity;
import com.galtafen.mod.block.entity.SatelliteBlockEntity;
import com.galtafen.mod.block.entity.ShipInformationCenterBlockEntity;
import com.galtafen.mod.block.entity.SpaceObservationAntennaBlockEntity;
import com.galtafen.mod.block.entity.VacuumArcFurnaceBlockEntity;
import com.galtafen.mod.block.entity.WarpDriveBlockEntity;
import com.galtafen.mod.suit.OxygenTankItem;

import java.util.function.Supplier;

import mekanism.common.capabilities.Capabilities;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.BlockEntityTypeAddBlocksEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every field is static, so the first access to this class runs all register calls below, and they
 * only queue entries; nothing is created until the registry event fires on the bus given to
 * register.
 */
public class ModBlockEntities {
    /**
     * Each name below becomes the registry id in the "galtafen" namespace. Saved block
     * entities refer to that id, so renaming an entry stops existing ones from loading under the
     * new type.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "galtafen");
    /**
     * The builder sits inside a lambda so that ModBlocks.VACUUM_ARC_FURNACE.get() runs only when
     * the registry builds the type, after blocks exist; calling it during class loading would
     * fail. build(null) passes no data-fixer type.
     */
    public static final Supplier<BlockEntityType<VacuumArcFurnaceBlockEntity>> VACUUM_ARC_FURNACE = BLOCK_ENTITIES.register("vacuum_arc_furnace", () -> BlockEntityType.Builder.of(VacuumArcFurnaceBlockEntity::new, ModBlocks.VACUUM_ARC_FURNACE.get()).build(null));
    /**
     * Only this one block is listed, but the capability code further down routes queries from any
     * MAIN_COMPUTER block to the block entity at MainComputerBlock.mainPos.
     */
    public static final Supplier<BlockEntityType<MainComputerBlockEntity>> MAIN_COMPUTER = BLOCK_ENTITIES.register("main_computer", () -> BlockEntityType.Builder.of(MainComputerBlockEntity::new, ModBlocks.MAIN_COMPUTER.get()).build(null));
    public static final Supplier<BlockEntityType<IndustrialPressBlockEntity>> INDUSTRIAL_PRESS = BLOCK_ENTITIES.register("industrial_press", () -> BlockEntityType.Builder.of(IndustrialPressBlockEntity::new, ModBlocks.INDUSTRIAL_PRESS.get()).build(null));
    public static final Supplier<BlockEntityType<SpaceObservationAntennaBlockEntity>> SPACE_OBSERVATION_ANTENNA = BLOCK_ENTITIES.register("space_observation_antenna", () -> BlockEntityType.Builder.of(SpaceObservationAntennaBlockEntity::new, ModBlocks.SPACE_OBSERVATION_ANTENNA.get()).build(null));
    public static final Supplier<BlockEntityType<FabricationUnitBlockEntity>> FABRICATION_UNIT = BLOCK_ENTITIES.register("fabrication_unit", () -> BlockEntityType.Builder.of(FabricationUnitBlockEntity::new, ModBlocks.FABRICATION_UNIT.get()).build(null));
    public static final Supplier<BlockEntityType<QioMachineLinkBlockEntity>> QIO_MACHINE_LINK = BLOCK_ENTITIES.register("qio_machine_link", () -> BlockEntityType.Builder.of(QioMachineLinkBlockEntity::new, ModBlocks.QIO_MACHINE_LINK.get()).build(null));
    /**
     * All six satellite and telescope blocks share this one type and its saved id "satellite", so
     * any difference between them has to come from the block, not the block entity type.
     */
    public static final Supplier<BlockEntityType<SatelliteBlockEntity>> SATELLITE = BLOCK_ENTITIES.register("satellite", () -> BlockEntityType.Builder.of(SatelliteBlockEntity::new,
            ModBlocks.OBSERVATION_SATELLITE.get(), ModBlocks.COMMUNICATION_SATELLITE.get(), ModBlocks.MAPPING_SATELLITE.get(),
            ModBlocks.NAVIGATION_SATELLITE.get(), ModBlocks.GEOLOGICAL_SATELLITE.get(), ModBlocks.SPACE_TELESCOPE.get()).build(null));
    public static final Supplier<BlockEntityType<LaunchControllerBlockEntity>> LAUNCH_CONTROLLER = BLOCK_ENTITIES.register("launch_controller", () -> BlockEntityType.Builder.of(LaunchControllerBlockEntity::new, ModBlocks.LAUNCH_CONTROLLER.get()).build(null));
    public static final Supplier<BlockEntityType<RectennaControllerBlockEntity>> RECTENNA_CONTROLLER = BLOCK_ENTITIES.register("rectenna_controller", () -> BlockEntityType.Builder.of(RectennaControllerBlockEntity::new, ModBlocks.RECTENNA_CONTROLLER.get()).build(null));
    public static final Supplier<BlockEntityType<ParticleAcceleratorBlockEntity>> PARTICLE_ACCELERATOR = BLOCK_ENTITIES.register("particle_accelerator", () -> BlockEntityType.Builder.of(ParticleAcceleratorBlockEntity::new, ModBlocks.PARTICLE_ACCELERATOR.get()).build(null));
    public static final Supplier<BlockEntityType<AntimatterReactorBlockEntity>> ANTIMATTER_REACTOR = BLOCK_ENTITIES.register("antimatter_reactor", () -> BlockEntityType.Builder.of(AntimatterReactorBlockEntity::new, ModBlocks.ANTIMATTER_REACTOR.get()).build(null));
    public static final Supplier<BlockEntityType<QuantumComputerBlockEntity>> QUANTUM_COMPUTER = BLOCK_ENTITIES.register("quantum_computer", () -> BlockEntityType.Builder.of(QuantumComputerBlockEntity::new, ModBlocks.QUANTUM_COMPUTER.get()).build(null));
    public static final Supplier<BlockEntityType<NaniteAssemblerBlockEntity>> NANITE_ASSEMBLER = BLOCK_ENTITIES.register("nanite_assembler", () -> BlockEntityType.Builder.of(NaniteAssemblerBlockEntity::new, ModBlocks.NANITE_ASSEMBLER.get()).build(null));
    /**
     * The three pedestal blocks share one type, so each of them creates a ForgePedestalBlockEntity
     * and saves it under "forge_pedestal".
     */
    public static final Supplier<BlockEntityType<ForgePedestalBlockEntity>> FORGE_PEDESTAL = BLOCK_ENTITIES.register("forge_pedestal", () -> BlockEntityType.Builder.of(ForgePedestalBlockEntity::new,
            ModBlocks.FORGE_CORE_PEDESTAL.get(), ModBlocks.FORGE_ANTIMATTER_PEDESTAL.get(), ModBlocks.FORGE_SHELL_PEDESTAL.get()).build(null));
    public static final Supplier<BlockEntityType<RocketEngineBlockEntity>> ROCKET_ENGINE = BLOCK_ENTITIES.register("rocket_engine", () -> BlockEntityType.Builder.of(RocketEngineBlockEntity::new, ModBlocks.ROCKET_ENGINE.get()).build(null));
    public static final Supplier<BlockEntityType<HoverEngineBlockEntity>> HOVER_ENGINE = BLOCK_ENTITIES.register("hover_engine", () -> BlockEntityType.Builder.of(HoverEngineBlockEntity::new, ModBlocks.HOVER_ENGINE.get()).build(null));
    public static final Supplier<BlockEntityType<PropellantTankBlockEntity>> PROPELLANT_TANK = BLOCK_ENTITIES.register("propellant_tank", () -> BlockEntityType.Builder.of(PropellantTankBlockEntity::new, ModBlocks.PROPELLANT_TANK.get()).build(null));
    public static final Supplier<BlockEntityType<RefuelingPortBlockEntity>> REFUELING_PORT = BLOCK_ENTITIES.register("refueling_port", () -> BlockEntityType.Builder.of(RefuelingPortBlockEntity::new, ModBlocks.REFUELING_PORT.get()).build(null));
    public static final Supplier<BlockEntityType<AirSeparationUnitBlockEntity>> AIR_SEPARATION_UNIT = BLOCK_ENTITIES.register("air_separation_unit", () -> BlockEntityType.Builder.of(AirSeparationUnitBlockEntity::new, ModBlocks.AIR_SEPARATION_UNIT.get()).build(null));
    public static final Supplier<BlockEntityType<PulseDriveBlockEntity>> PULSE_DRIVE = BLOCK_ENTITIES.register("pulse_drive", () -> BlockEntityType.Builder.of(PulseDriveBlockEntity::new, ModBlocks.PULSE_DRIVE.get()).build(null));
    public static final Supplier<BlockEntityType<WarpDriveBlockEntity>> WARP_DRIVE = BLOCK_ENTITIES.register("warp_drive", () -> BlockEntityType.Builder.of(WarpDriveBlockEntity::new, ModBlocks.WARP_DRIVE.get()).build(null));
    public static final Supplier<BlockEntityType<ShipInformationCenterBlockEntity>> SHIP_INFORMATION_CENTER = BLOCK_ENTITIES.register("ship_information_center", () -> BlockEntityType.Builder.of(ShipInformationCenterBlockEntity::new, ModBlocks.SHIP_INFORMATION_CENTER.get()).build(null));
    public static final Supplier<BlockEntityType<CockpitBlockEntity>> COCKPIT = BLOCK_ENTITIES.register("cockpit", () -> BlockEntityType.Builder.of(CockpitBlockEntity::new, ModBlocks.COCKPIT.get()).build(null));
    public static final Supplier<BlockEntityType<DeepMineControllerBlockEntity>> DEEP_MINE_CONTROLLER = BLOCK_ENTITIES.register("deep_mine_controller", () -> BlockEntityType.Builder.of(DeepMineControllerBlockEntity::new, ModBlocks.DEEP_MINE_CONTROLLER.get()).build(null));

    /**
     * Must be called with the mod event bus, because the registry event and both listened events
     * are posted there. Without BLOCK_ENTITIES.register(eventBus) none of the suppliers above
     * would ever resolve.
     */
    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
        eventBus.addListener(ModBlockEntities::registerCapabilities);
        eventBus.addListener(ModBlockEntities::addBrushableBlocks);
    }

    /**
     * Adds these blocks to the vanilla brushable type's set of valid blocks; without it, the
     * brushable block entity that vanilla attaches would not be valid for these blocks.
     */
    private static void addBrushableBlocks(BlockEntityTypeAddBlocksEvent event) {
        event.modify(BlockEntityType.BRUSHABLE_BLOCK,
                ModBlocks.SUSPICIOUS_MARS_SAND.get(), ModBlocks.SUSPICIOUS_MARS_DUST.get(),
                ModBlocks.SUSPICIOUS_VENUS_REGOLITH.get());
    }

    /**
     * Two patterns are used. registerBlockEntity attaches a provider to one of this mod's types
     * and receives the typed entity. registerBlock attaches to part or port blocks, which look up
     * the owning entity by position; when that lookup fails or finds another type they return
     * null, which means no capability on that face.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // A new OxygenTankItem.Handler wraps the stack on each query, so the handler works on
        // whatever the stack currently holds.
        event.registerItem(Capabilities.CHEMICAL.item(),
                (stack, ctx) -> new OxygenTankItem.Handler(stack),
                ModItems.OXYGEN_TANK.get());
        // The core passes its own position, so the furnace chooses a port by position and side in
        // the same way it does for its parts, which pass their own positions.
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, VACUUM_ARC_FURNACE.get(),
                (be, side) -> be.getItemPort(be.getBlockPos(), side));
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, VACUUM_ARC_FURNACE.get(),
                (be, side) -> be.getEnergyPort(be.getBlockPos(), side));
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK, VACUUM_ARC_FURNACE.get(),
                (be, side) -> be.getFluidPort(be.getBlockPos(), side));
        // LargeBlockPartBlock.core maps a part to its core position; the instanceof check yields
        // null when the core is gone, unloaded or some other block. The part's own pos is
        // forwarded, e.g. a pipe on face S of part P receives furnace.getItemPort(P, S).
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, (level, pos, state, be, side) ->
                level.getBlockEntity(LargeBlockPartBlock.core(pos, state)) instanceof VacuumArcFurnaceBlockEntity furnace
                        ? furnace.getItemPort(pos, side) : null,
                ModBlocks.VACUUM_ARC_FURNACE_PART.get());
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, (level, pos, state, be, side) ->
                level.getBlockEntity(LargeBlockPartBlock.core(pos, state)) instanceof VacuumArcFurnaceBlockEntity furnace
                        ? furnace.getEnergyPort(pos, side) : null,
                ModBlocks.VACUUM_ARC_FURNACE_PART.get());
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK, (level, pos, state, be, side) ->
                level.getBlockEntity(LargeBlockPartBlock.core(pos, state)) instanceof VacuumArcFurnaceBlockEntity furnace
                        ? furnace.getFluidPort(pos, side) : null,
                ModBlocks.VACUUM_ARC_FURNACE_PART.get());
        // The press follows the furnace's scheme for items and energy only; no fluid capability is
        // registered for it or its parts.
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, INDUSTRIAL_PRESS.get(),
                (be, side) -> be.getItemPort(be.getBlockPos(), side));
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, INDUSTRIAL_PRESS.get(),
                (be, side) -> be.getEnergyPort(be.getBlockPos(), side));
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, (level, pos, state, be, side) ->
                level.getBlockEntity(LargeBlockPartBlock.core(pos, state)) instanceof IndustrialPressBlockEntity press
                        ? press.getItemPort(pos, side) : null,
                ModBlocks.INDUSTRIAL_PRESS_PART.get());
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, (level, pos, state, be, side) ->
                level.getBlockEntity(LargeBlockPartBlock.core(pos, state)) instanceof IndustrialPressBlockEntity press
                        ? press.getEnergyPort(pos, side) : null,
                ModBlocks.INDUSTRIAL_PRESS_PART.get());
        // This uses registerBlock, not registerBlockEntity, so every MAIN_COMPUTER block, main or
        // not, resolves its owner through mainPos. Note the argument order (state, pos), the
        // reverse of LargeBlockPartBlock.core.
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, (level, pos, state, be, side) ->
                level.getBlockEntity(MainComputerBlock.mainPos(state, pos)) instanceof MainComputerBlockEntity computer
                        ? computer.getItemPort(pos, side) : null,
                ModBlocks.MAIN_COMPUTER.get());
        // Faces for which acceptsEnergy holds get the computer's full storage from
        // getEnergy(side); all other faces get getEnergyPort(pos, side), chosen by the queried
        // position.
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, (level, pos, state, be, side) ->
                level.getBlockEntity(MainComputerBlock.mainPos(state, pos)) instanceof MainComputerBlockEntity computer
                        ? (MainComputerBlock.acceptsEnergy(state, side) ? computer.getEnergy(side) : computer.getEnergyPort(pos, side)) : null,
                ModBlocks.MAIN_COMPUTER.get());
        // Only energy is exposed for the antenna, resolved through its own mainPos and forwarded
        // with the queried position.
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, (level, pos, state, be, side) ->
                level.getBlockEntity(SpaceObservationAntennaBlock.mainPos(state, pos)) instanceof SpaceObservationAntennaBlockEntity antenna
                        ? antenna.getEnergyPort(pos, side) : null,
                ModBlocks.SPACE_OBSERVATION_ANTENNA.get());
        // Every block of the unit returns the same storage on every side, including a null side,
        // because neither pos nor side reaches getEnergy().
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, (level, pos, state, be, side) ->
                level.getBlockEntity(FabricationUnitBlock.mainPos(state, pos)) instanceof FabricationUnitBlockEntity unit
                        ? unit.getEnergy() : null,
                ModBlocks.FABRICATION_UNIT.get());
        // A null side returns null, so side-less queries get no chemical handler from the
        // controller; any real face gets the same fuel handler.
        event.registerBlockEntity(Capabilities.CHEMICAL.block(), LAUNCH_CONTROLLER.get(),
                (be, side) -> side == null ? null : be.getFuel());
        // The same fluid handler is returned for every side, including null.
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK, PROPELLANT_TANK.get(), (be, side) -> be.getHandler());
        // Fluid and chemical handlers are both registered on this type, each ignoring the side.
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK, REFUELING_PORT.get(), (be, side) -> be.getHandler());
        event.registerBlockEntity(Capabilities.CHEMICAL.block(), REFUELING_PORT.get(),
                (be, side) -> be.getChemicalHandler());
        // Output and energy are both picked by position and side, so the core and its parts share
        // one selection scheme.
        event.registerBlockEntity(Capabilities.CHEMICAL.block(), AIR_SEPARATION_UNIT.get(),
                (be, side) -> be.getOutput(be.getBlockPos(), side));
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, AIR_SEPARATION_UNIT.get(),
                (be, side) -> be.getEnergy(be.getBlockPos(), side));
        // The parts forward their own positions, so the unit decides which part faces offer output
        // or energy.
        event.registerBlock(Capabilities.CHEMICAL.block(), (level, pos, state, be, side) ->
                level.getBlockEntity(LargeBlockPartBlock.core(pos, state)) instanceof AirSeparationUnitBlockEntity unit
                        ? unit.getOutput(pos, side) : null, ModBlocks.AIR_SEPARATION_UNIT_PART.get());
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, (level, pos, state, be, side) ->
                level.getBlockEntity(LargeBlockPartBlock.core(pos, state)) instanceof AirSeparationUnitBlockEntity unit
                        ? unit.getEnergy(pos, side) : null, ModBlocks.AIR_SEPARATION_UNIT_PART.get());
        // The core and every part of the drive return the same handler whatever the side, so a
        // feed can connect anywhere on the structure.
        event.registerBlockEntity(Capabilities.CHEMICAL.block(), PULSE_DRIVE.get(),
                (be, side) -> be.getHandler());
        event.registerBlock(Capabilities.CHEMICAL.block(), (level, pos, state, be, side) ->
                level.getBlockEntity(LargeBlockPartBlock.core(pos, state)) instanceof PulseDriveBlockEntity drive
                        ? drive.getHandler() : null, ModBlocks.PULSE_DRIVE_PART.get());
        // Same arrangement as the pulse drive: one handler shared by the core and all
        // WARP_DRIVE_PART blocks, on every side.
        event.registerBlockEntity(Capabilities.CHEMICAL.block(), WARP_DRIVE.get(),
                (be, side) -> be.getHandler());
        event.registerBlock(Capabilities.CHEMICAL.block(), (level, pos, state, be, side) ->
                level.getBlockEntity(LargeBlockPartBlock.core(pos, state)) instanceof WarpDriveBlockEntity drive
                        ? drive.getHandler() : null, ModBlocks.WARP_DRIVE_PART.get());
        // Unlike the chemical fuel on the core, the liquid fuel is returned even for a null side.
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK, LAUNCH_CONTROLLER.get(),
                (be, side) -> be.getLiquidFuel());
        // && binds tighter than ?:, so the test is (owner found and side not null); a side-less
        // query on a part returns null before getFuelPort is called.
        event.registerBlock(Capabilities.CHEMICAL.block(), (level, pos, state, be, side) ->
                level.getBlockEntity(LargeBlockPartBlock.core(pos, state)) instanceof LaunchControllerBlockEntity controller
                        && side != null ? controller.getFuelPort(pos, side) : null,
                ModBlocks.LAUNCH_CONTROLLER_PART.get());
        // Here side is passed through unchecked, so getLiquidFuelPort also receives null sides.
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK, (level, pos, state, be, side) ->
                level.getBlockEntity(LargeBlockPartBlock.core(pos, state)) instanceof LaunchControllerBlockEntity controller
                        ? controller.getLiquidFuelPort(pos, side) : null,
                ModBlocks.LAUNCH_CONTROLLER_PART.get());
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, (level, pos, state, be, side) -> {
                    // forSilo finds the controller that owns this casing position; the casing's
                    // own state and side play no part.
                    var controller = LaunchControllerBlockEntity.forSilo(level, pos);
                    // Each casing of a silo returns the same silo handler on every face, or null
                    // when no controller claims it.
                    return controller != null ? controller.silo().handler() : null;
                },
                ModBlocks.SILO_CASING.get());
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, (level, pos, state, be, side) -> {
                    // mode gives the setting of this port face. A null mode stops the lookup
                    // before forPort searches for a controller, so mode is never null when
                    // mode.energy is reached.
                    var mode = PortBlock.mode(state, side);
                    // forPort finds the rectenna controller for this port position; a null result
                    // leaves the face without energy.
                    var rectenna = mode == null ? null : RectennaControllerBlockEntity.forPort(level, pos);
                    // mode.energy wraps the controller's storage according to the face setting, so
                    // the port limits access without owning any energy itself.
                    return rectenna == null ? null : mode.energy(rectenna.getEnergy());
                },
                ModBlocks.RECTENNA_PORT.get());
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, (level, pos, state, be, side) -> {
                    var mode = PortBlock.mode(state, side);
                    // Same port scheme as the rectenna, with the accelerator found by forPort from
                    // the port position.
                    var accelerator = mode == null ? null : ParticleAcceleratorBlockEntity.forPort(level, pos);
                    return accelerator == null ? null : mode.energy(accelerator.getEnergy());
                },
                ModBlocks.ACCELERATOR_PORT.get());
        // The reactor core exposes its energy and chemical handlers on every side; only its ports
        // filter by mode.
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, ANTIMATTER_REACTOR.get(), (be, side) -> be.getEnergy());
        event.registerBlockEntity(Capabilities.CHEMICAL.block(), ANTIMATTER_REACTOR.get(), (be, side) -> be.getChemicalHandler());
        // The reactor port block carries both capabilities; each asks the face mode separately,
        // through mode.energy here and mode.chemicals below.
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, (level, pos, state, be, side) -> {
                    var mode = PortBlock.mode(state, side);
                    var reactor = mode == null ? null : AntimatterReactorBlockEntity.forPort(level, pos);
                    return reactor == null ? null : mode.energy(reactor.getEnergy());
                },
                ModBlocks.ANTIMATTER_REACTOR_PORT.get());
        event.registerBlock(Capabilities.CHEMICAL.block(), (level, pos, state, be, side) -> {
                    var mode = PortBlock.mode(state, side);
                    var reactor = mode == null ? null : AntimatterReactorBlockEntity.forPort(level, pos);
                    return reactor == null ? null : mode.chemicals(reactor.getChemicalHandler());
                },
                ModBlocks.ANTIMATTER_REACTOR_PORT.get());
        // The core gives energy and items regardless of side; chemicals are registered further
        // down.
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, QUANTUM_COMPUTER.get(), (be, side) -> be.getEnergy());
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, QUANTUM_COMPUTER.get(), (be, side) -> be.getItemHandler());
        // Items through a port pass through mode.items, so a face set to another mode yields
        // whatever that wrapper returns for the computer's handler.
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, (level, pos, state, be, side) -> {
                    var mode = PortBlock.mode(state, side);
                    var computer = mode == null ? null : QuantumComputerBlockEntity.forPort(level, pos);
                    return computer == null ? null : mode.items(computer.getItemHandler());
                },
                ModBlocks.QUANTUM_COMPUTER_PORT.get());
        // The core's chemical handler is likewise returned for every side.
        event.registerBlockEntity(Capabilities.CHEMICAL.block(), QUANTUM_COMPUTER.get(), (be, side) -> be.getChemicalHandler());
        // Energy through a quantum computer port follows the same mode-then-controller lookup as
        // items.
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, (level, pos, state, be, side) -> {
                    var mode = PortBlock.mode(state, side);
                    var computer = mode == null ? null : QuantumComputerBlockEntity.forPort(level, pos);
                    return computer == null ? null : mode.energy(computer.getEnergy());
                },
                ModBlocks.QUANTUM_COMPUTER_PORT.get());
        // Chemicals through the port are wrapped by mode.chemicals around the core's handler.
        event.registerBlock(Capabilities.CHEMICAL.block(), (level, pos, state, be, side) -> {
                    var mode = PortBlock.mode(state, side);
                    var computer = mode == null ? null : QuantumComputerBlockEntity.forPort(level, pos);
                    return computer == null ? null : mode.chemicals(computer.getChemicalHandler());
                },
                ModBlocks.QUANTUM_COMPUTER_PORT.get());
        // One lambda is registered on both MINE_ENERGY_PORT and MINE_ITEM_PORT, so the block type
        // alone does not decide what a face offers; that is left to mode and the wrapper it
        // returns.
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, (level, pos, state, be, side) -> {
                    var mode = PortBlock.mode(state, side);
                    var mine = mode == null ? null : DeepMineControllerBlockEntity.forPort(level, pos);
                    return mine == null ? null : mode.energy(mine.getEnergy());
                },
                ModBlocks.MINE_ENERGY_PORT.get(), ModBlocks.MINE_ITEM_PORT.get());
        // Items come from the mine's output handler, shared by every port that forPort links to
        // the same controller.
        event.registerBlock(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, (level, pos, state, be, side) -> {
                    var mode = PortBlock.mode(state, side);
                    var mine = mode == null ? null : DeepMineControllerBlockEntity.forPort(level, pos);
                    return mine == null ? null : mode.items(mine.getOutput());
                },
                ModBlocks.MINE_ENERGY_PORT.get(), ModBlocks.MINE_ITEM_PORT.get());
    }
}
