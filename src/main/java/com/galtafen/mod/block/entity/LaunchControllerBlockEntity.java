/*
 * Runs a launch pad controller: two Mekanism tanks hold hydrogen and oxygen, and they are exposed
 * through a chemical handler and a fill-only fluid handler that ports can filter. Each server tick
 * a countdown decides when to rescan the column above the pad for a cargo rocket, and once a
 * second the linked silo shaft is rechecked and its refunds dropped. Launch requests in satellite,
 * megastructure or asteroid mode are checked against research, range, payload, silo and fuel
 * before the rocket's countdown starts; fuel and silo contents are taken later through
 * consumeLaunch or consumeFuel. Save data and client update packets share tag keys for the silo,
 * its origin and the ports, and a ContainerData view packs the live state for the menu.
 */
package com.galtafen.mod.block.entity;

import com.galtafen.mod.asteroid.AsteroidHub;
import com.galtafen.mod.asteroid.AsteroidMining;
import com.galtafen.mod.asteroid.AsteroidSavedData;
import com.galtafen.mod.asteroid.Belt;
import com.galtafen.mod.block.LargeBlock;
import com.galtafen.mod.block.LaunchControllerBlock;
import com.galtafen.mod.block.PortConfig;
import com.galtafen.mod.block.PortHolder;
import com.galtafen.mod.block.PortMode;
import com.galtafen.mod.entity.CargoRocketEntity;
import com.galtafen.mod.fabrication.QioLink;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.megastructure.Megastructure;
import com.galtafen.mod.megastructure.Megastructures;
import com.galtafen.mod.megastructure.SiloShape;
import com.galtafen.mod.megastructure.SiloStorage;
import com.galtafen.mod.menu.LaunchControllerMenu;
import com.galtafen.mod.menu.PayloadSiloMenu;
import com.galtafen.mod.multiblock.MultiblockControllerBlockEntity;
import com.galtafen.mod.multiblock.MultiblockPattern;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.SatelliteType;
import com.galtafen.mod.research.ResearchHelper;
import com.galtafen.mod.research.ResearchSavedData;
import com.galtafen.mod.rocket.LaunchTargets;

import java.util.UUID;
import java.util.function.Predicate;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.registries.MekanismChemicals;
import mekanism.common.registries.MekanismFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Launch pad controller: holds the hydrogen and oxygen tanks, the selected target body,
 * the launch mode, the rocket sitting on the pad and the optional payload silo.
 */
public class LaunchControllerBlockEntity extends MultiblockControllerBlockEntity implements MenuProvider, PortHolder
{
    /**
     * Two ports whose modes filter the chemical and fluid handlers in getFuelPort and
     * getLiquidFuelPort; saved and sent to clients with the block.
     */
    private final PortConfig ports = new PortConfig(2, PortMode.ALL, PortMode.OFF);
    /** Pad: 7x7 launch pad blocks in front of the controller. */
    public static final int PAD_RADIUS = 3;
    /**
     * The pad spans 7 rows along local z; PAD_RADIUS gives 7 columns along x, so 49 pad blocks in
     * all.
     */
    public static final int PAD_LENGTH = 7;
    /**
     * Local offsets here are relative to the controller and go through toWorld; the pad lies two
     * blocks below it.
     */
    public static final int PAD_Y = -2;
    public static final int PAD_Z0 = 2;   // nearest row; 7 rows (z=2..8)
    
    /** Tower: 3x3 column from y=2 to y=19. */
    public static final int TOWER_BOTTOM = 2;
    /**
     * The tower fills local x and z from -1 to 1 between these heights, a 3x3 column of 18 layers.
     */
    public static final int TOWER_TOP = 19;

    /** Local position of the rocket's base cell, used to find the rocket on the pad. */
    public static final BlockPos ROCKET_BASE = new BlockPos(0, PAD_Y + 1, PAD_Z0 + 3);

    /** Pad propellant tank capacities. */
    public static final long HYDROGEN_CAPACITY = 1_000_000_000L;
    /**
     * Oxygen holds half the hydrogen amount; target range checks use HYDROGEN_CAPACITY rather than
     * the amount stored.
     */
    public static final long OXYGEN_CAPACITY = 500_000_000L;
    
    // --- ContainerData layout ---
    public static final int PARTS_INDEX = 10;
    /**
     * Index 10 onward holds one per-mille value per silo structure part, so the total is 10 plus
     * the part count.
     */
    public static final int DATA_COUNT = PARTS_INDEX + SiloStorage.STRUCTURE.parts().size();
    /**
     * Bits 0 to 3 carry formed, rocket, countdown and flight; bits 4 to 9 carry the payload; bits
     * 10 to 12 carry mode and silo state.
     */
    public static final int FLAG_FORMED = 1;
    public static final int FLAG_ROCKET = 1 << 1;
    public static final int FLAG_COUNTDOWN = 1 << 2;
    public static final int FLAG_FLIGHT = 1 << 3;
    /**
     * The payload is stored as ordinal+1 so that 0 means no payload; for ordinal 2 the field is
     * 3<<4 = 48.
     */
    public static final int PAYLOAD_SHIFT = 4;
    public static final int PAYLOAD_MASK = 0x3F;
    /**
     * FLAG_MEGA and FLAG_ASTEROID are never set together, since flags() picks one from the single
     * mode value.
     */
    public static final int FLAG_MEGA = 1 << 10;
    public static final int FLAG_SILO = 1 << 11;
    public static final int FLAG_ASTEROID = 1 << 12;
    
    /** Launch modes: satellite -> megastructure -> asteroid. */
    public static final int MODE_SATELLITE = 0, MODE_MEGA = 1, MODE_ASTEROID = 2;
    /**
     * The order must match the MODE_ constants; its length sets the cycle in toggleMode and the
     * range enforced on load.
     */
    private static final String[] MODE_IDS = {"satellite", "megastructure", "asteroid"};
    
    /** Silo shaft: 5x5 footprint at x=5..9, z=3..7, from y=-2 up to y=13. */
    public static final int SILO_SIZE = 5;
    /**
     * SILO_Z works out to 3 and SILO_Y0 to -2, so the shaft covers x=5..9, z=3..7 and y=-2..13 in
     * local space.
     */
    public static final int SILO_X = 5, SILO_Z = PAD_Z0 + 1, SILO_Y0 = PAD_Y, SILO_TOP = 13;

    /**
     * Ticks between rocket rescans while the cached rocket is still present.
     */
    private static final int ROCKET_SCAN_INTERVAL = 10;
    
    /** The pad and tower are required; the silo shaft is optional. */
    public static final MultiblockPattern PATTERN = MultiblockPattern.builder()
            // 7x7 pad (x=-3..3, z=2..8)
            .fill(-PAD_RADIUS, PAD_Y, PAD_Z0, PAD_RADIUS, PAD_Y, PAD_Z0 + PAD_LENGTH - 1, ModBlocks.LAUNCH_PAD)
            .fill(-1, TOWER_BOTTOM, -1, 1, TOWER_TOP, 1, ModBlocks.LAUNCH_TOWER).optional()
            // silo shaft: two side walls, front and back walls, floor and roof
            .fill(SILO_X, SILO_Y0, SILO_Z + 1, SILO_X, SILO_TOP, SILO_Z + SILO_SIZE - 2, ModBlocks.SILO_CASING)
            .fill(SILO_X + SILO_SIZE - 1, SILO_Y0, SILO_Z + 1, SILO_X + SILO_SIZE - 1, SILO_TOP, SILO_Z + SILO_SIZE - 2, ModBlocks.SILO_CASING)
            .fill(SILO_X + 1, SILO_Y0, SILO_Z, SILO_X + SILO_SIZE - 2, SILO_TOP, SILO_Z, ModBlocks.SILO_CASING)
            .fill(SILO_X + 1, SILO_Y0, SILO_Z + SILO_SIZE - 1, SILO_X + SILO_SIZE - 2, SILO_TOP, SILO_Z + SILO_SIZE - 1, ModBlocks.SILO_CASING)
            .fill(SILO_X + 1, SILO_Y0, SILO_Z + 1, SILO_X + SILO_SIZE - 2, SILO_Y0, SILO_Z + SILO_SIZE - 2, ModBlocks.SILO_CASING)
            .fill(SILO_X + 1, SILO_TOP, SILO_Z + 1, SILO_X + SILO_SIZE - 2, SILO_TOP, SILO_Z + SILO_SIZE - 2, ModBlocks.SILO_CASING)
            .build();

    /**
     * Accepts only Mekanism hydrogen and marks the block entity dirty on every change so the
     * amount is saved.
     */
    private final IChemicalTank hydrogen = BasicChemicalTank.input(HYDROGEN_CAPACITY, c -> c == MekanismChemicals.HYDROGEN.get(), this::setChanged);
    private final IChemicalTank oxygen = BasicChemicalTank.input(OXYGEN_CAPACITY, c -> c == MekanismChemicals.OXYGEN.get(), this::setChanged);
    /**
     * Chemical view of both tanks; index 0 is hydrogen and any other index is oxygen.
     */
    private final IChemicalHandler fuel = new FuelHandler();
    /** Fluid access to the same hydrogen and oxygen tanks. */
    private final IFluidHandler liquidFuel = new LiquidFuelHandler();

    /**
     * Chosen destination for satellite and megastructure launches; null until selectTarget or
     * toggleMode sets it, and saved by body id.
     */
    @Nullable private Bodies.Body target;
    /**
     * Cached rocket above the pad; never saved, refilled by findRocket on tick, launch and abort.
     */
    @Nullable private CargoRocketEntity rocket;
    /**
     * Counts down each tick; a rescan happens at zero or below.
     */
    private int rocketScan;
    /**
     * Always in 0..2 here: toggleMode wraps it and loading applies floorMod.
     */
    private int mode;
    /**
     * Holds either a belt code understood by Belt.byTarget or one of the player's hub ids; 0 when
     * nothing was chosen.
     */
    private int asteroidTarget;

    // --- Megastructure assembly ---
    private boolean siloBuilt;
    /**
     * Lowest corner of the linked shaft in world coordinates, or null when none is linked.
     */
    @Nullable private BlockPos siloOrigin;
    /**
     * The storage gets callbacks to mark the block dirty, to push its state to clients, and to
     * read whether the silo is currently built.
     */
    private final SiloStorage silo = new SiloStorage(this::setChanged, this::syncSilo, () -> siloBuilt);

    /** Live values for the control panel: fill levels, flags, countdown, target, silo completion. */
    private final ContainerData data = new ContainerData()
    {
        public int getCount() { return DATA_COUNT; }

        public int get(int index)
        {
            // Values are computed on each read, so the menu always sees the current tanks, rocket
            // and silo.
            return switch (index)
            {
                // tank fills are split into low and high 16-bit halves
                case 0 -> (int) (hydrogen.getStored() & 0xFFFF);
                // A long amount is split over two int slots; 70,000 stored gives low 70000 &
                // 0xFFFF = 4464 and high 70000 >>> 16 = 1, rebuilt as (1 << 16) + 4464.
                case 1 -> (int) (hydrogen.getStored() >>> 16);
                case 2 -> (int) (oxygen.getStored() & 0xFFFF);
                case 3 -> (int) (oxygen.getStored() >>> 16);
                case 4 -> flags();
                // Ticks left in the countdown, found as total countdown ticks minus the rocket's
                // timer; 0 when no countdown runs.
                case 5 -> rocket != null && rocket.state() == CargoRocketEntity.STATE_COUNTDOWN ? CargoRocketEntity.COUNTDOWN_TICKS - rocket.timer() : 0;
                // Shifted by one so 0 means no target and 1 means the first entry of Bodies.ALL.
                case 6 -> target == null ? 0 : Bodies.ALL.indexOf(target) + 1;
                case 7 -> siloBuilt ? silo.fillPermille() : 0;
                // A removed rocket reads as no payload.
                case 8 -> rocket == null || rocket.isRemoved() ? 0 : rocket.asteroidPayload();
                case 9 -> asteroidTarget;
                // Any index from PARTS_INDEX up becomes a part index; for example index 12 reads
                // part 2.
                default -> index >= PARTS_INDEX ? silo.partPermille(index - PARTS_INDEX) : 0;
            };
        }

        // Read-only: the menu cannot write any of these values.
        public void set(int index, int value) {}
    };

    public LaunchControllerBlockEntity(BlockPos pos, BlockState state)
    {
        super(ModBlockEntities.LAUNCH_CONTROLLER.get(), pos, state);
    }

    @Override
    protected MultiblockPattern pattern()
    {
        return PATTERN;
    }

    @Override
    protected Component structureName()
    {
        return Component.translatable("multiblock.galtafen.launch_pad");
    }

    /** World position of the rocket's base cell. */
    public BlockPos rocketBase()
    {
        // Converts the local ROCKET_BASE offset to a world position through toWorld.
        return toWorld(ROCKET_BASE);
    }

    /** True while the full 7x7 pad footprint is intact. */
    public boolean isPadComplete()
    {
        // Without a level nothing can be checked, so the pad counts as incomplete.
        if (level == null) return false;
        // Visits all 49 pad cells row by row and returns false at the first cell that is not a
        // launch pad block.
        for (int z = PAD_Z0; z < PAD_Z0 + PAD_LENGTH; z++)
        {
            for (int x = -PAD_RADIUS; x <= PAD_RADIUS; x++)
            {
                if (!level.getBlockState(toWorld(new BlockPos(x, PAD_Y, z))).is(ModBlocks.LAUNCH_PAD.get()))
                {
                    return false;
                }
            }
        }
        return true;
    }

    public IChemicalHandler getFuel()
    {
        return fuel;
    }

    public IFluidHandler getLiquidFuel()
    {
        return liquidFuel;
    }

    /** Chemical access at a cell and side: ports filter by their mode, other faces get the full handler. */
    @Nullable
    public IChemicalHandler getFuelPort(BlockPos cell, Direction side)
    {
        int port = portAt(cell, side);
        // A negative index means the face is not a port, so the unfiltered handler is returned; a
        // port hands back a view filtered by its mode.
        return port < 0 ? fuel : ports.get(port).chemicals(fuel);
    }

    /** Fluid access at a cell and side: ports filter by their mode, other faces get the full handler. */
    @Nullable
    public IFluidHandler getLiquidFuelPort(BlockPos cell, @Nullable Direction side)
    {
        // A null side cannot match a port, so queries without a side get the unfiltered fluid
        // handler.
        int port = (side == null) ? -1 : portAt(cell, side);
        return port < 0 ? liquidFuel : ports.get(port).fluids(liquidFuel);
    }
    
    public PortConfig ports()
    {
        return ports;
    }

    /** Port index at the given cell and side, or -1; ports open toward the facing's counter-clockwise side. */
    public int portAt(BlockPos cell, Direction side)
    {
        Direction facing = getBlockState().getValue(LaunchControllerBlock.FACING);
        for (int i = 0; i < 2; i++)
        {
            // Both the cell and the face must match; the same cell on any other face is not a
            // port.
            if (cell.equals(portCell(i)) && side == facing.getCounterClockWise()) return i;
        }
        return -1;
    }

    /** Port cells sit one block below the controller, rotated with its facing. */
    public BlockPos portCell(int port)
    {
        // Port 0 uses the local offset (-1, -1) and port 1 uses (-1, 1); LargeBlock.rotate turns
        // them to x and z offsets for the facing.
        int[] xz = LargeBlock.rotate(getBlockState().getValue(LaunchControllerBlock.FACING), -1, port == 0 ? -1 : 1);
        // Both port cells sit one block below the controller's level.
        return worldPosition.offset(xz[0], -1, xz[1]);
    }

    @Override
    public void serverTick()
    {
        // The superclass tick runs first, before the rocket scan and silo checks.
        super.serverTick();
        // The decrement runs every tick because it comes first in the condition; a removed cached
        // rocket forces a rescan at once.
        if (--rocketScan <= 0 || rocket != null && rocket.isRemoved())
        {
            rocketScan = ROCKET_SCAN_INTERVAL;
            rocket = findRocket();
        }
        // once a second: refresh the silo link and drop pending refunds
        if (level != null && level.getGameTime() % 20 == 0)
        {
            updateSilo();
            // Refunds held by the silo storage are dropped at the controller's own position.
            silo.dropRefunds(level, getBlockPos());
        }
    }

    /** Links the suggested shaft when the current one is missing or invalid, then recomputes whether the silo is built. */
    private void updateSilo()
    {
        // The default shaft position is found each time, so it follows the controller's current
        // facing.
        BlockPos suggested = suggestedSiloOrigin();
        // An existing valid link is kept; only a missing or invalid one is replaced, and only by a
        // suggested shaft that is itself valid.
        if ((siloOrigin == null || !SiloShape.isValid(level, siloOrigin)) && SiloShape.isValid(level, suggested))
        {
            siloOrigin = suggested;
            setChanged();
        }
        boolean wasBuilt = siloBuilt;
        // Being built needs all four: formed pad, a linked origin, its centre within 32 blocks,
        // and a valid shape there.
        siloBuilt = isFormed() && siloOrigin != null && inSiloRange(siloOrigin) && SiloShape.isValid(level, siloOrigin);
        // The look is applied only on the change from not built to built, not on every check.
        if (siloBuilt && !wasBuilt)
        {
            SiloShape.applyLook(level, siloOrigin, true);
        }
    }

    /** The default silo's lowest corner in world coordinates. */
    public BlockPos suggestedSiloOrigin()
    {
        // Both opposite corners of the local shaft box go to world space; after rotation either
        // one may hold the smaller value on an axis.
        BlockPos a = toWorld(new BlockPos(SILO_X, SILO_Y0, SILO_Z));
        BlockPos b = toWorld(new BlockPos(SILO_X + SILO_SIZE - 1, SILO_TOP, SILO_Z + SILO_SIZE - 1));
        // Taking the minimum on each axis gives the lowest corner whatever the facing; if a.x is
        // 12 and b.x is 8, x becomes 8.
        return new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
    }

    /** Silos must have their centre within 32 blocks of the controller. */
    public boolean inSiloRange(BlockPos origin)
    {
        // Compares squared distances, so the limit is 32 * 32 = 1024 and no square root is needed.
        return SiloShape.center(origin).distSqr(getBlockPos()) <= 32.0 * 32.0;
    }

    public boolean hasValidSilo()
    {
        return siloOrigin != null && level != null && SiloShape.isValid(level, siloOrigin);
    }

    public boolean siloContains(BlockPos pos)
    {
        return siloOrigin != null && SiloShape.contains(siloOrigin, pos);
    }

    /** Explicitly links the shaft at the given origin. */
    public void linkSilo(BlockPos origin)
    {
        // An immutable copy is kept so a mutable position the caller changes later does not move
        // the link.
        siloOrigin = origin.immutable();
        setChanged();
        // updateSilo keeps this origin only while it is valid; an invalid one is swapped for the
        // suggested shaft when that shaft is valid.
        updateSilo();
    }

    public SiloStorage silo()
    {
        return silo;
    }

    /** Saves and pushes the silo state to clients. */
    private void syncSilo()
    {
        setChanged();
        if (level != null)
        {
            // UPDATE_CLIENTS makes the server send this block's update packet, which carries the
            // silo contents, origin and ports.
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** Nearest controller whose linked silo contains the given position. */
    @Nullable
    public static LaunchControllerBlockEntity forSilo(Level level, BlockPos pos)
    {
        // A controller qualifies only if its linked shaft contains the position.
        return nearest(level, pos, c -> c.siloContains(pos));
    }

    /** Nearest controller that has a silo at {@code origin} in range. */
    @Nullable
    public static LaunchControllerBlockEntity forNewSilo(Level level, BlockPos origin)
    {
        // Distance is measured from the new shaft's centre, and each candidate must have that
        // shaft within its own 32-block range.
        return nearest(level, SiloShape.center(origin), c -> c.inSiloRange(origin));
    }

    /** Searches loaded chunks within 48 blocks for the closest matching controller. */
    @Nullable
    private static LaunchControllerBlockEntity nearest(Level level, BlockPos pos, Predicate<LaunchControllerBlockEntity> filter)
    {
        // Chunk columns covering 48 blocks on each side are searched; for x=100 that is chunks 3
        // through 9, seven columns per axis.
        int range = 48;
        LaunchControllerBlockEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int cx = SectionPos.blockToSectionCoord(pos.getX() - range); cx <= SectionPos.blockToSectionCoord(pos.getX() + range); cx++)
        {
            for (int cz = SectionPos.blockToSectionCoord(pos.getZ() - range); cz <= SectionPos.blockToSectionCoord(pos.getZ() + range); cz++)
            {
                // Unloaded chunks are skipped, so controllers in them are never found.
                if (!level.hasChunk(cx, cz)) continue;
                for (var be : level.getChunk(cx, cz).getBlockEntities().values())
                {
                    if (be instanceof LaunchControllerBlockEntity controller && filter.test(controller))
                    {
                        double distance = controller.getBlockPos().distSqr(pos);
                        // Strictly smaller wins, so on equal distances the controller found first
                        // stays.
                        if (distance < bestDistance)
                        {
                            bestDistance = distance;
                            best = controller;
                        }
                    }
                }
            }
        }
        return best;
    }

    /** Opens the payload silo menu and sends the QIO frequencies. */
    public void openSilo(ServerPlayer player)
    {
        // The extra buffer carries the controller's position so the client-side menu can locate
        // this block entity.
        player.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new PayloadSiloMenu(id, inv, this, silo.data()),
                        Component.translatable("terminal.galtafen.silo.title")),
                (RegistryFriendlyByteBuf buf) -> buf.writeBlockPos(getBlockPos()));
        // Frequencies are sent after the menu opens.
        QioLink.sendFrequencies(player);
    }

    /** Finds a rocket above the pad's base cell, up to 512 blocks up. */
    @Nullable
    private CargoRocketEntity findRocket()
    {
        if (level == null) return null;
        // The box is the base cell widened by one block on x and z, a 3x3 footprint, stretched 512
        // blocks upward.
        var rockets = level.getEntitiesOfClass(CargoRocketEntity.class,
                new AABB(rocketBase()).inflate(1.0, 0.0, 1.0).expandTowards(0.0, 512.0, 0.0));
        // When several rockets are in the box, the first one in the returned list is used.
        return rockets.isEmpty() ? null : rockets.get(0);
    }

    private int flags()
    {
        // Built fresh on each read from the formed state, mode, silo state and cached rocket.
        int flags = isFormed() ? FLAG_FORMED : 0;
        if (mode == MODE_MEGA) flags |= FLAG_MEGA;
        else if (mode == MODE_ASTEROID) flags |= FLAG_ASTEROID;
        if (siloBuilt) flags |= FLAG_SILO;
        if (rocket != null && !rocket.isRemoved())
        {
            flags |= FLAG_ROCKET;
            var payload = rocket.payloadType();
            // Payload bits hold ordinal+1 in bits 4 to 9, matching PAYLOAD_SHIFT and PAYLOAD_MASK.
            if (payload != null) flags |= (payload.ordinal() + 1) << PAYLOAD_SHIFT;
            // Countdown and flight come from the single rocket state, so at most one of the two is
            // set.
            if (rocket.state() == CargoRocketEntity.STATE_COUNTDOWN) flags |= FLAG_COUNTDOWN;
            else if (rocket.state() == CargoRocketEntity.STATE_FLIGHT) flags |= FLAG_FLIGHT;
        }
        return flags;
    }

    // --- Launch logic ---

    /** Gravity assist research extends the launch range. */
    public static boolean assist(MinecraftServer server, UUID player)
    {
        return ResearchHelper.isCompleted(server, player, LaunchTargets.GRAVITY_ASSIST);
    }

    private static boolean assist(ServerPlayer player)
    {
        return assist(player.server, player.getUUID());
    }

    private static boolean observed(ServerPlayer player, Bodies.Body body)
    {
        return ResearchHelper.isCompleted(player.server, player.getUUID(), body.research());
    }

    /** Sets the destination, rejecting unobserved or out-of-range bodies. */
    public Component selectTarget(ServerPlayer player, @Nullable Bodies.Body body)
    {
        // A null body gives the same message as an unobserved one.
        if (body == null || !observed(player, body))
            return Component.translatable("message.galtafen.launch.not_observed");
        // Range is judged against full hydrogen capacity, so a target can be chosen with empty
        // tanks; fuel is checked at launch.
        if (!LaunchTargets.inRange(body, HYDROGEN_CAPACITY, assist(player)))
            return Component.translatable("message.galtafen.launch.out_of_range");
        target = body;
        setChanged();
        return Component.translatable("message.galtafen.launch.target_set", Component.translatable(body.nameKey()));
    }

    /** Starts a launch in the current mode: satellite, megastructure or asteroid. */
    public Component launch(ServerPlayer player)
    {
        // The rocket is looked up again instead of trusting the cached one, which may be up to 10
        // ticks old.
        rocket = findRocket();
        if (!validate()) return Component.translatable("message.galtafen.rocket.no_pad");
        // Only an idle rocket can launch; one already counting down or in flight is refused.
        if (rocket == null || rocket.state() != CargoRocketEntity.STATE_IDLE)
            return Component.translatable("message.galtafen.launch.no_rocket");
        // Asteroid mode uses asteroidTarget, so the body target checks below are skipped.
        if (mode == MODE_ASTEROID) return launchAsteroid(player);
        if (target == null) return Component.translatable("message.galtafen.launch.no_target");
        // Observation and range are checked again because research state may differ from when the
        // target was selected.
        if (!observed(player, target)) return Component.translatable("message.galtafen.launch.not_observed");
        if (!LaunchTargets.inRange(target, HYDROGEN_CAPACITY, assist(player)))
            return Component.translatable("message.galtafen.launch.out_of_range");
        // megastructure mode: only the silo's installed design at its destination flies
        if (mode == MODE_MEGA) return launchMegastructure(player);
        // Satellite mode from here on: the rocket must carry a satellite payload.
        var payload = rocket.payloadType();
        if (payload == null) return Component.translatable("message.galtafen.launch.no_payload");
        var satellites = ResearchSavedData.get(player.server);
        // Telescope payloads are accepted only for Earth.
        if (payload == SatelliteType.TELESCOPE && target != Bodies.EARTH)
            return Component.translatable("message.galtafen.launch.telescope_earth");
        // A per-system payload is refused if the player already has a satellite of it anywhere in
        // the solar system.
        if (payload.perSystem() && payload.inSolarSystem(k -> satellites.hasSatellite(player.getUUID(), k)))
            return Component.translatable("message.galtafen.launch.already_in_system");
        // One satellite of a type per body per player: its key combines the payload with the
        // body's research.
        if (satellites.hasSatellite(player.getUUID(), payload.key(target.research())))
            return Component.translatable("message.galtafen.launch.already_in_orbit", Component.translatable(target.nameKey()));
        // Only checked here; the fuel is drained later through consumeLaunch or consumeFuel.
        if (!hasFuel(target, assist(player))) return Component.translatable("message.galtafen.launch.no_fuel");
        rocket.startCountdown(getBlockPos(), target, player.getUUID());
        return Component.translatable("message.galtafen.launch.started", Component.translatable(target.nameKey()));
    }

    /** Aborts the launch of the rocket on the pad, if there is one. */
    public void abort()
    {
        rocket = findRocket();
        // With no rocket in the scan column nothing happens.
        if (rocket != null) rocket.abort();
    }

    public boolean hasFuel(Bodies.Body body, boolean assist)
    {
        return hasFuel(LaunchTargets.hydrogen(body, assist), LaunchTargets.oxygen(body, assist));
    }

    public boolean hasFuel(long needHydrogen, long needOxygen)
    {
        // Both tanks must cover their share; zero amounts always pass.
        return hydrogen.getStored() >= needHydrogen && oxygen.getStored() >= needOxygen;
    }

    /**
     * Rotates the launch mode (satellite -> megastructure -> asteroid); entering megastructure
     * mode targets the installed design's body when it is observed and in range.
     * Returns the chat feedback.
     */
    public Component toggleMode(ServerPlayer player)
    {
        // Cycles 0 to 1 to 2 and back to 0.
        mode = (mode + 1) % MODE_IDS.length;
        setChanged();
        // megastructure mode launches the installed design at its body: select it outright
        if (mode == MODE_MEGA)
        {
            var body = SiloStorage.STRUCTURE.body();
            // When the design's body is unobserved or out of range the old target stays, and
            // launchMegastructure then refuses it as the wrong target.
            if (observed(player, body) && LaunchTargets.inRange(body, HYDROGEN_CAPACITY, assist(player))) target = body;
        }
        return Component.translatable("message.galtafen.launch.mode." + MODE_IDS[mode]);
    }

    /** Selects an asteroid target: a belt code or one of the player's hubs. */
    public Component selectAsteroidTarget(ServerPlayer player, int value)
    {
        // The value is tried as a belt code first, so any value matching a belt is never looked up
        // as a hub id.
        Belt belt = Belt.byTarget(value);
        if (belt != null)
        {
            if (!ResearchHelper.isCompleted(player.server, player.getUUID(), AsteroidMining.RESEARCH))
                return Component.translatable("message.galtafen.asteroid.locked");
            if (!observed(player, belt.body()))
                return Component.translatable("message.galtafen.launch.not_observed");
            if (!belt.inRange(assist(player)))
                return Component.translatable("message.galtafen.launch.out_of_range");
            asteroidTarget = value;
            setChanged();
            return Component.translatable("message.galtafen.launch.target_set", Component.translatable(belt.nameKey()));
        }
        // Hub lookup is per player, so one player cannot select another player's hub id.
        AsteroidHub hub = AsteroidSavedData.get(player.server).hub(player.getUUID(), value);
        if (hub == null)
            return Component.translatable("message.galtafen.asteroid.no_hub");
        asteroidTarget = value;
        setChanged();
        return Component.translatable("message.galtafen.launch.target_set", hub.displayName());
    }

    /** Asteroid launch: a hub payload (-1) flies to a belt, other payloads fly to an owned hub with room for them. */
    private Component launchAsteroid(ServerPlayer player)
    {
        if (!ResearchHelper.isCompleted(player.server, player.getUUID(), AsteroidMining.RESEARCH))
            return Component.translatable("message.galtafen.asteroid.locked");
        // Rocket payload: 0 means empty, -1 means a hub, and a positive value is the amount the
        // target hub must have room for.
        int payload = rocket.asteroidPayload();
        if (payload == 0)
            return Component.translatable("message.galtafen.asteroid.no_payload");

        Belt belt;
        Component dest;
        if (payload == -1)
        {
            belt = Belt.byTarget(asteroidTarget);
            if (belt == null)
                return Component.translatable("message.galtafen.asteroid.hub_target");
            dest = Component.translatable(belt.nameKey());
        }
        else
        {
            // Only positive targets are looked up as hubs; 0 or negative gives no hub.
            AsteroidHub hub = asteroidTarget > 0 ? AsteroidSavedData.get(player.server).hub(player.getUUID(), asteroidTarget) : null;
            if (hub == null)
                return Component.translatable("message.galtafen.asteroid.drone_target");
            // For example, a hub with room 3 refuses a payload of 5, and the message reports the
            // 3.
            if (hub.room() < payload)
                return Component.translatable("message.galtafen.asteroid.hub_full", hub.displayName(), hub.room());
            // The destination belt comes from the hub, so the observation, range and fuel checks
            // below use the hub's belt.
            belt = hub.belt();
            dest = hub.displayName();
        }

        if (!observed(player, belt.body()))
            return Component.translatable("message.galtafen.launch.not_observed");
        boolean assist = assist(player);
        if (!belt.inRange(assist))
            return Component.translatable("message.galtafen.launch.out_of_range");
        // Fuel needs come from the belt and assist state, not from a body target.
        if (!hasFuel(belt.hydrogen(assist), belt.oxygen(assist)))
            return Component.translatable("message.galtafen.launch.no_fuel");

        // The raw asteroidTarget is passed on, so the rocket receives the belt code or the hub id.
        rocket.startAsteroid(getBlockPos(), belt, asteroidTarget, player.getUUID());
        return Component.translatable("message.galtafen.launch.started", dest);
    }

    /** Megastructure launch: silo built, design researched and not yet launched, aimed at its body, empty rocket, full silo, fuel. */
    private Component launchMegastructure(ServerPlayer player)
    {
        // Checks run in this order and the first failure is returned, so a player sees one problem
        // at a time.
        if (!siloBuilt)
        {
            return Component.translatable("message.galtafen.launch.no_silo");
        }
        var megastructure = SiloStorage.STRUCTURE;
        if (!ResearchHelper.isCompleted(player.server, player.getUUID(), megastructure.research()))
        {
            return Component.translatable("message.galtafen.launch.megastructure_locked", Component.translatable(megastructure.nameKey()));
        }
        if (target != megastructure.body())
        {
            return Component.translatable("message.galtafen.launch.megastructure_target", Component.translatable(megastructure.body().nameKey()));
        }
        if (Megastructures.isLaunched(player.server, player.getUUID(), megastructure))
        {
            return Component.translatable("message.galtafen.launch.megastructure_done", Component.translatable(megastructure.nameKey()));
        }
        // The rocket must be empty, since the silo contents are what flies.
        if (rocket.hasPayload())
        {
            return Component.translatable("message.galtafen.launch.unload_satellite");
        }
        if (!silo.isFull())
        {
            // The message shows percent, per mille divided by 10; 873 shows as 87.
            return Component.translatable("message.galtafen.launch.silo_not_full", silo.fillPermille() / 10);
        }
        if (!hasFuel(target, assist(player)))
        {
            return Component.translatable("message.galtafen.launch.no_fuel");
        }
        // This overload passes the megastructure so payment through consumeLaunch also checks and
        // empties the silo.
        rocket.startCountdown(getBlockPos(), target, player.getUUID(), megastructure);
        return Component.translatable("message.galtafen.launch.started", Component.translatable(target.nameKey()));
    }
    
    /** Pays for a launch: a megastructure launch needs a full silo of the matching design, which is emptied; fuel is drained. */
    public boolean consumeLaunch(Bodies.Body body, boolean assist, @Nullable Megastructure megastructure)
    {
        // The silo checks are repeated at payment time, so a silo that changed after the countdown
        // started makes payment fail.
        if (megastructure != null && (!siloBuilt || SiloStorage.STRUCTURE != megastructure || !silo.isFull())) return false;
        // Fuel is drained before the silo is cleared, so a fuel failure leaves the silo contents
        // untouched.
        if (!consumeFuel(body, assist)) return false;
        if (megastructure != null) silo.clear();
        return true;
    }

    /** Drains the fuel a mission to the given body needs. */
    public boolean consumeFuel(Bodies.Body body, boolean assist)
    {
        return consumeFuel(LaunchTargets.hydrogen(body, assist), LaunchTargets.oxygen(body, assist));
    }

    /** Drains the given amounts only if both tanks hold enough. */
    public boolean consumeFuel(long needHydrogen, long needOxygen)
    {
        // Checking both tanks first means either both amounts are drained or neither is.
        if (!hasFuel(needHydrogen, needOxygen)) return false;
        // INTERNAL marks the extraction as the block's own use rather than external automation.
        hydrogen.extract(needHydrogen, Action.EXECUTE, AutomationType.INTERNAL);
        oxygen.extract(needOxygen, Action.EXECUTE, AutomationType.INTERNAL);
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries)
    {
        super.saveAdditional(tag, registries);
        tag.put("hydrogen", hydrogen.serializeNBT(registries));
        tag.put("oxygen", oxygen.serializeNBT(registries));
        // No target key is written when no target is set, so loading restores null.
        if (target != null) tag.putString("target", target.id());
        tag.putInt("mode", mode);
        tag.putInt("asteroid_target", asteroidTarget);
        tag.put("silo", silo.save());
        if (siloOrigin != null) tag.putLong("silo_origin", siloOrigin.asLong());
        // Save and load use the same keys as the update tag for the silo and its origin.
        ports.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries)
    {
        super.loadAdditional(tag, registries);
        hydrogen.deserializeNBT(registries, tag.getCompound("hydrogen"));
        oxygen.deserializeNBT(registries, tag.getCompound("oxygen"));
        target = tag.contains("target") ? Bodies.get(tag.getString("target")) : null;
        // without a stored mode, fall back to the boolean mega flag
        mode = tag.contains("mode") ? Math.floorMod(tag.getInt("mode"), MODE_IDS.length)
                : (tag.getBoolean("mega") ? MODE_MEGA : MODE_SATELLITE);
        // A missing key reads as 0, meaning no asteroid target.
        asteroidTarget = tag.getInt("asteroid_target");
        silo.load(tag.getCompound("silo"));
        // A missing key restores an unlinked silo.
        siloOrigin = tag.contains("silo_origin") ? BlockPos.of(tag.getLong("silo_origin")) : null;
        ports.load(tag);
    }

    // Clients receive the silo contents, the silo origin and the port setup.
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries)
    {
        // Tanks, target and mode are not added here; the client update carries only silo contents,
        // origin and ports.
        CompoundTag tag = super.getUpdateTag(registries);
        tag.put("silo", silo.save());
        if (siloOrigin != null) tag.putLong("silo_origin", siloOrigin.asLong());
        ports.save(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket()
    {
        // The packet is built from getUpdateTag, so it carries the same silo, origin and port
        // data.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries)
    {
        // Only the silo contents, origin and ports are read from the tag.
        silo.load(tag.getCompound("silo"));
        siloOrigin = tag.contains("silo_origin") ? BlockPos.of(tag.getLong("silo_origin")) : null;
        readPorts(tag);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries)
    {
        // A data packet refreshes the silo contents, silo origin and ports, as the update tag does.
        handleUpdateTag(packet.getTag(), registries);
    }

    @Override
    public Component getDisplayName()
    {
        // The menu title is the block's own name.
        return getBlockState().getBlock().getName();
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player)
    {
        if (player instanceof ServerPlayer sp)
        {
            // Asteroid data is synced to a server player before the menu is built.
            AsteroidMining.sync(sp);
        }
        // The menu gets the live ContainerData, so its values follow the controller without being
        // copied.
        return new LaunchControllerMenu(containerId, inventory, this, data);
    }

    /** Fluid view of the hydrogen and oxygen tanks: fill only, drains return nothing. */
    private class LiquidFuelHandler implements IFluidHandler
    {
        @Nullable
        private IChemicalTank tankFor(FluidStack stack)
        {
            // Only Mekanism hydrogen and oxygen fluids map to a tank; every other fluid gives null
            // and is refused.
            if (stack.getFluidType() == MekanismFluids.HYDROGEN.getFluidType()) return hydrogen;
            if (stack.getFluidType() == MekanismFluids.OXYGEN.getFluidType()) return oxygen;
            return null;
        }

        @Override public int getTanks() { return 2; }

        @Override
        public FluidStack getFluidInTank(int tank)
        {
            IChemicalTank chemical = tank == 0 ? hydrogen : oxygen;
            // Capped to the int range because FluidStack amounts are ints while chemical amounts
            // are longs.
            long stored = Math.min(Integer.MAX_VALUE, chemical.getStored());
            // An empty tank reports FluidStack.EMPTY rather than a zero-amount stack.
            return stored <= 0 ? FluidStack.EMPTY
                    : (tank == 0 ? MekanismFluids.HYDROGEN : MekanismFluids.OXYGEN).asStack((int) stored);
        }

        @Override
        public int getTankCapacity(int tank)
        {
            return (int) Math.min(Integer.MAX_VALUE, (tank == 0 ? hydrogen : oxygen).getCapacity());
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack)
        {
            IChemicalTank t = tankFor(stack);
            // Valid only when the fluid's own tank is the one at this index; an unknown fluid maps
            // to null and matches neither.
            return t == (tank == 0 ? hydrogen : oxygen);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action)
        {
            IChemicalTank tank = tankFor(resource);
            // Unknown fluids and empty stacks fill nothing.
            if (tank == null || resource.isEmpty()) return 0;
            // One unit of fluid becomes one unit of the matching chemical.
            ChemicalStack chemical = (tank == hydrogen ? MekanismChemicals.HYDROGEN : MekanismChemicals.OXYGEN).asStack(resource.getAmount());
            // Simulated fills become Action.SIMULATE, so a simulated fill leaves the tank
            // unchanged.
            ChemicalStack remainder = tank.insert(chemical, action.execute() ? Action.EXECUTE : Action.SIMULATE, AutomationType.EXTERNAL);
            // Accepted amount is what was offered minus what the tank sent back; 1,000 offered
            // with 200 left over returns 800.
            return (int) (resource.getAmount() - remainder.getAmount());
        }

        // intentionally no drain: fuel stays in the tanks until a launch consumes it
        @Override
        public FluidStack drain(FluidStack resource, FluidAction action)
        {
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action)
        {
            // Fuel leaves only through consumeFuel.
            return FluidStack.EMPTY;
        }
    }

    private class FuelHandler implements IChemicalHandler
    {
        private IChemicalTank tank(int index)
        {
            // Index 0 is hydrogen and every other index, including invalid ones, is oxygen.
            return index == 0 ? hydrogen : oxygen;
        }

        @Override
        public int getChemicalTanks()
        {
            return 2;
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank)
        {
            return tank(tank).getStack();
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack)
        {
            // Sets the tank's stack directly, without the insert path used by insertChemical.
            tank(tank).setStack(stack);
        }

        @Override
        public long getChemicalTankCapacity(int tank)
        {
            return tank(tank).getCapacity();
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack)
        {
            return tank(tank).isValid(stack);
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action)
        {
            // Marked EXTERNAL, unlike consumeFuel's INTERNAL use; the tank's own rules decide what
            // is accepted.
            return tank(tank).insert(stack, action, AutomationType.EXTERNAL);
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action)
        {
            // Extraction also goes through the tank as EXTERNAL, so the tank's rules decide what
            // is removed.
            return tank(tank).extract(amount, action, AutomationType.EXTERNAL);
        }
    }
}
