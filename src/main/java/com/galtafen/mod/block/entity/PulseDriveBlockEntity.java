package com.galtafen.mod.block.entity;

import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.ship.PulseFuel;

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
 * A pulse engine holding a single chemical tank of pulse fuel. A <em>fragment</em>
 * is a fixed charge of Mekanism's fissile fuel loaded straight into the tank.
 */
public class PulseDriveBlockEntity extends BlockEntity implements BlockEntitySubLevelActor {

    /**
     * Tag key used by saveAdditional and loadAdditional.
     */
    public static final String[] SAVED_KEYS = {"fuel"};

    /** Tank capacity in mB. */
    public static final long CAPACITY = 4000L;

    /** Fissile fuel in one fragment, in mB. */
    public static final long FRAGMENT_FUEL = 2000L;

    /**
     * Only chemicals that PulseFuel.of recognises are accepted; every change marks the block
     * entity dirty.
     */
    private final IChemicalTank tank =
            BasicChemicalTank.input(CAPACITY, chemical -> PulseFuel.of(chemical) != null, this::setChanged);
    private final IChemicalHandler handler = new FuelHandler();

    public PulseDriveBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PULSE_DRIVE.get(), pos, state);
    }

    /** The external chemical view. */
    public IChemicalHandler getHandler() {
        return handler;
    }

    public ChemicalStack contents() {
        return tank.getStack();
    }

    /** Amount of the given fuel currently held, in mB. */
    public long stored(PulseFuel fuel) {
        // Returns 0 when the tank is empty or holds a different fuel.
        return !tank.isEmpty() && PulseFuel.of(tank.getStack().getChemical()) == fuel ? tank.getStored() : 0;
    }

    /**
     * Drain up to {@code amount} mB of {@code fuel}. A tank holding a different
     * fuel contributes nothing.
     */
    public long drain(PulseFuel fuel, long amount) {
        // The extract below does not check the fuel type, so this guard keeps a request for one
        // fuel from removing another.
        if (stored(fuel) <= 0) {
            return 0;
        }
        // May return less than amount when less is stored.
        return tank.extract(amount, Action.EXECUTE, AutomationType.INTERNAL).getAmount();
    }

    /** Load one fragment. Atomic: nothing moves unless the whole charge fits. */
    public boolean loadFragment() {
        ChemicalStack fragment = new ChemicalStack(MekanismChemicals.FISSILE_FUEL.get(), FRAGMENT_FUEL);
        // A non-empty remainder means the fragment would not fit whole or was rejected. With 2500
        // mB stored, only 1500 would fit, so nothing is loaded.
        if (!tank.insert(fragment, Action.SIMULATE, AutomationType.MANUAL).isEmpty()) {
            return false;
        }
        tank.insert(fragment, Action.EXECUTE, AutomationType.MANUAL);
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("fuel", tank.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Older saves stored the tank as "helium_3".
        tank.deserializeNBT(registries, tag.getCompound(tag.contains("fuel") ? "fuel" : "helium_3"));
    }

    /** Single-tank chemical view. */
    private class FuelHandler implements IChemicalHandler {
        @Override
        public int getChemicalTanks() {
            // One tank; the tank index is ignored by every method below.
            return 1;
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            return PulseDriveBlockEntity.this.tank.getStack();
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            PulseDriveBlockEntity.this.tank.setStack(stack);
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            return PulseDriveBlockEntity.this.tank.getCapacity();
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            return PulseDriveBlockEntity.this.tank.isValid(stack);
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            // Insertions and extractions through this view count as EXTERNAL automation.
            return PulseDriveBlockEntity.this.tank.insert(stack, action, AutomationType.EXTERNAL);
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            return PulseDriveBlockEntity.this.tank.extract(amount, action, AutomationType.EXTERNAL);
        }
    }
}
