package com.galtafen.mod.block.entity;

import com.galtafen.mod.block.LargeBlock;
import com.galtafen.mod.block.PortConfig;
import com.galtafen.mod.block.PortHolder;
import com.galtafen.mod.block.PortMode;
import com.galtafen.mod.block.VacuumArcFurnaceBlock;
import com.galtafen.mod.client.VacuumArcFurnaceSound;
import com.galtafen.mod.environment.SurfaceGravity;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModFluids;
import com.galtafen.mod.init.ModMenuTypes;
import com.galtafen.mod.init.ModRecipes;
import com.galtafen.mod.menu.MachineMenu;
import com.galtafen.mod.recipe.MachineRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The vacuum arc furnace. It implements {@link PortHolder} directly: each of its four floor-level
 * ports has its own configurable mode, and some of its recipes only run in low gravity.
 */
public class VacuumArcFurnaceBlockEntity extends MachineBlockEntity implements PortHolder {

    /**
     * Spin state for the fans; it is held on the entity so it persists between frames.
     */
    public final FanSpin fans = new FanSpin();

    /** Liquid-helium tank capacity, mB. */
    public static final int FLUID_CAPACITY = 4000;

    /** Low-gravity recipes only run when the surface gravity is at or below this. */
    public static final double LOW_GRAVITY = 0.2;

    /**
     * Port offsets relative to the anchor, one block below it, rotated with the facing. A negative
     * first value puts the port on the counter-clockwise side, otherwise on the clockwise side.
     */
    private static final int[][] PORTS = {
            {-1,  0},
            {-1,  1},
            { 1,  0},
            { 1,  1},
    };

    /** Configurable mode per port. */
    private final PortConfig ports = new PortConfig(PORTS.length,
            PortMode.ALL, PortMode.ENERGY, PortMode.INPUT, PortMode.OUTPUT, PortMode.OFF);

    public VacuumArcFurnaceBlockEntity(BlockPos pos, BlockState state) {
        // The fluid tank is sized by FLUID_CAPACITY, so changing that constant resizes the tank.
        super(ModBlockEntities.VACUUM_ARC_FURNACE.get(), pos, state,
                9, 9, FLUID_CAPACITY);
    }

    @Override
    public RecipeType<? extends MachineRecipe> recipeType() {
        return ModRecipes.VACUUM_ARC_TYPE.get();
    }

    @Override
    protected boolean isFluidValid(FluidStack stack) {
        // Any fluid other than this one is refused by the tank.
        return stack.is(ModFluids.LIQUID_HELIUM_3.get());
    }

    @Override
    protected boolean canRun(MachineRecipe recipe) {
        // Recipes without the low-gravity flag always run; flagged ones run only while
        // lowGravity() holds.
        return !recipe.needsLowGravity() || lowGravity();
    }

    // --- Port configuration ------------------------------------------------

    /** The ports' config. */
    @Override
    public PortConfig ports() {
        return ports;
    }

    /** The port index at {@code cell}/{@code side}, or -1; ignores the side's configured mode. */
    @Override
    public int portAt(BlockPos cell, @Nullable Direction side) {
        for (int i = 0; i < PORTS.length; i++) {
            // Both cell and side must match. portSide never returns null, so a null side always
            // gives -1.
            if (cell.equals(portCell(i)) && side == portSide(i)) return i;
        }
        return -1;
    }

    /** The world cell of the port {@code port}, one block below the anchor. */
    @Override
    public BlockPos portCell(int port) {
        // The offset is turned with the facing so the ports follow the block's rotation. The y of
        // -1 puts them one block below the anchor.
        int[] rot = LargeBlock.rotate(facing(), PORTS[port][0], PORTS[port][1]);
        return worldPosition.offset(rot[0], -1, rot[1]);
    }

    private net.minecraft.core.Direction portSide(int port) {
        // A port faces sideways from the facing, out of the flank it sits on. A first value of 0
        // would count as the clockwise side.
        return PORTS[port][0] < 0
                ? facing().getCounterClockWise()
                : facing().getClockWise();
    }

    private Direction facing() {
        // getValue throws if the state lacks FACING, so this needs the furnace's own block state.
        return getBlockState().getValue(VacuumArcFurnaceBlock.FACING);
    }

    // --- Capability dispatch -----------------------------------------------
    //
    // Each tile's port mode picks the handler, so a pipe or wire gets whatever its specific port
    // is configured for.

    /** Fluid IO through the port on this tile and side, by its mode. */
    @Nullable
    public IFluidHandler getFluidPort(BlockPos cell, @Nullable Direction side) {
        // A null mode means no port at this cell and side, so no handler is exposed.
        PortMode mode = portMode(cell, side);
        return mode == null ? null : mode.fluids(getFluidTank());
    }

    /** Item IO through the port on this tile and side, by its mode. */
    @Nullable
    public IItemHandler getItemPort(BlockPos cell, @Nullable Direction side) {
        PortMode mode = portMode(cell, side);
        // The item handler is still chosen by side before the port mode wraps it.
        return mode == null ? null : mode.items(getItemHandler(side));
    }

    /** Energy through the port on this tile and side, by its mode. */
    @Nullable
    public IEnergyStorage getEnergyPort(BlockPos cell, @Nullable Direction side) {
        PortMode mode = portMode(cell, side);
        return mode == null ? null : mode.energy(getEnergy());
    }

    // --- Persistence + client sync -----------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Port modes share the tag with the superclass data, so their keys must not clash with the
        // keys it writes.
        ports.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ports.load(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Sending the modes in the update tag lets clients see the configured ports when the chunk
        // loads.
        ports.save(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.handleUpdateTag(tag, registries);
        readPorts(tag);
    }

    /**
     * True only when the surface gravity is at or below {@link #LOW_GRAVITY}; recipes that need
     * low gravity are gated on this.
     */
    public boolean lowGravity() {
        // Before the entity has a level this is false, so gated recipes cannot start. Exactly 0.2
        // counts as low.
        return level != null && SurfaceGravity.of(level) <= LOW_GRAVITY;
    }

    @Override
    protected net.minecraft.world.inventory.MenuType<MachineMenu> menuType() {
        return ModMenuTypes.VACUUM_ARC_FURNACE.get();
    }

    /** Ticks the furnace sound on the physical client. */
    @Override
    public void clientTick() {
        super.clientTick();
        // On a dedicated server this call never runs, so the client-only sound class is never
        // touched there.
        if (net.neoforged.fml.loading.FMLEnvironment.dist == net.neoforged.api.distmarker.Dist.CLIENT) {
            VacuumArcFurnaceSound.tick(this);
        }
    }
}
