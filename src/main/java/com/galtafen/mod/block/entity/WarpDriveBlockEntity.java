package com.galtafen.mod.block.entity;

import com.galtafen.mod.init.ModBlockEntities;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The warp drive's fuel storage. It holds two fuels:
 *
 * <ul>
 *   <li><b>Antimatter</b> — a Mekanism {@link IChemicalTank} restricted to antimatter, exposed as
 *       an {@link IChemicalHandler}.</li>
 *   <li><b>Exotic fuel</b> — a plain counter of charges with no capability of its own.</li>
 * </ul>
 */
public class WarpDriveBlockEntity extends BlockEntity implements BlockEntitySubLevelActor {

    /** The NBT keys this block stores its levels under: antimatter, then exotic charges. */
    public static final String[] SAVED_KEYS = {"antimatter", "exotic"};

    /** Antimatter tank capacity, mB. */
    public static final long CAPACITY = 800_000L;

    /** mB of antimatter one pellet adds. */
    public static final long PELLET = 1000L;

    /** Exotic-fuel capacity, in charges. */
    public static final int EXOTIC_CAPACITY = 800;

    /** Charges one exotic fuel item adds. */
    public static final int EXOTIC_ITEM = 100;

    /** Antimatter stored; accepts only the antimatter chemical. */
    private final IChemicalTank tank =
            BasicChemicalTank.input(CAPACITY, chem -> chem == MekanismChemicals.ANTIMATTER.get(), this::setChanged);

    /** The antimatter capability — just the {@link #tank}, exposed as an {@link IChemicalHandler}. */
    private final IChemicalHandler handler = new FuelHandler();

    /** Exotic charges stored (0–{@value #EXOTIC_CAPACITY}). */
    private int exotic;

    public WarpDriveBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WARP_DRIVE.get(), pos, state);
    }

    /** The warp drive's fuel capability. */
    public IChemicalHandler getHandler() {
        return handler;
    }

    /** Stored antimatter, mB. */
    public long antimatter() {
        return tank.getStored();
    }

    /** Stored exotic charges. */
    public int exotic() {
        return exotic;
    }

    /** Drains up to {@code amount} mB of antimatter, returning how much it actually took. */
    public long drainAntimatter(long amount) {
        // Zero or negative requests return 0 without touching the tank.
        if (amount <= 0) return 0;
        // INTERNAL automation is used because a tank built with input() refuses extraction marked
        // EXTERNAL.
        return tank.extract(amount, Action.EXECUTE, AutomationType.INTERNAL).getAmount();
    }

    /** Leaks up to {@code amount} charges of exotic fuel, returning how much it actually leaked. */
    public int leakExotic(int amount) {
        // Clamps the request to 0..exotic. For example, with 30 stored, asking for 50 leaks 30,
        // and asking for -5 leaks 0.
        int left = Math.min(Math.max(0, amount), exotic);
        // The entity is marked dirty only when something actually leaked.
        if (left > 0) { exotic -= left; setChanged(); }
        return left;
    }

    /** Adds one antimatter pellet ({@link #PELLET} mB), or does nothing if it won't fit whole.
     *  Returns {@code true} if the pellet landed. */
    public boolean loadPellet() {
        ChemicalStack pellet = new ChemicalStack(MekanismChemicals.ANTIMATTER.get(), PELLET);
        // Insert returns the part that did not fit. Any remainder rejects the whole pellet. For
        // example, at 799,500 mB only 500 would fit, so nothing goes in.
        if (!tank.insert(pellet, Action.SIMULATE, AutomationType.MANUAL).isEmpty()) return false;
        tank.insert(pellet, Action.EXECUTE, AutomationType.MANUAL);
        return true;
    }

    /** Adds {@link #EXOTIC_ITEM} charges of exotic fuel, or does nothing if they won't all fit.
     *  Returns {@code true} if the fuel landed. */
    public boolean loadExotic() {
        // With 700 stored, the item fills to exactly 800. With 750 it is refused. Stored values
        // stay at or below 800, so the sum cannot overflow.
        if (exotic + EXOTIC_ITEM > EXOTIC_CAPACITY) return false;
        exotic += EXOTIC_ITEM;
        setChanged();
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // These keys must stay in step with SAVED_KEYS.
        tag.put("antimatter", tank.serializeNBT(registries));
        tag.putInt("exotic", exotic);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as an empty compound here, and as 0 for the exotic count.
        tank.deserializeNBT(registries, tag.getCompound("antimatter"));
        exotic = tag.getInt("exotic");
    }

    /**
     * Exposes the single antimatter tank; every tank index maps to it, and external inserts and
     * extracts go through the tank's own rules.
     */
    private class FuelHandler implements IChemicalHandler {
        @Override public int getChemicalTanks() { return 1; }
        /**
         * The parameter named tank shadows the field, hence the qualified access. The index is
         * ignored.
         */
        @Override public ChemicalStack getChemicalInTank(int tank) { return WarpDriveBlockEntity.this.tank.getStack(); }
        @Override public void setChemicalInTank(int tank, ChemicalStack stack) { WarpDriveBlockEntity.this.tank.setStack(stack); }
        @Override public long getChemicalTankCapacity(int tank) { return WarpDriveBlockEntity.this.tank.getCapacity(); }
        @Override public boolean isValid(int tank, ChemicalStack stack) { return WarpDriveBlockEntity.this.tank.isValid(stack); }
        @Override public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            return WarpDriveBlockEntity.this.tank.insert(stack, action, AutomationType.EXTERNAL);
        }
        @Override public ChemicalStack extractChemical(int tank, long amount, Action action) {
            // External extraction follows the input tank's rules, so outside handlers cannot drain
            // antimatter this way.
            return WarpDriveBlockEntity.this.tank.extract(amount, action, AutomationType.EXTERNAL);
        }
    }
}
