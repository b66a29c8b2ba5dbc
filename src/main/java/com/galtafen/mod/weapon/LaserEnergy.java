/*
 * Exposes a Laser Rifle stack's charge as a one-container Mekanism strict energy handler whose
 * state lives only in the stack's ENERGY data component, so a fresh wrapper per query sees the
 * same charge. Insertion is bounded by the rifle's receive rate and free space, and extraction
 * returns 0. forgeEnergy() wraps the same handler as a Forge IEnergyStorage, converting FE to
 * strict-energy units on the way in and back to int FE for every reported value.
 */
package com.galtafen.mod.weapon;

import com.galtafen.mod.init.ModDataComponents;

import mekanism.api.Action;
import mekanism.api.energy.IEnergyConversion;
import mekanism.api.energy.IEnergyConversionHelper;
import mekanism.api.energy.IStrictEnergyHandler;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Energy handler backing the Laser Rifle. Energy can be inserted but never extracted through it,
 * and the {@link #forgeEnergy() Forge energy} view is receive-only as well.
 */
final class LaserEnergy implements IStrictEnergyHandler {
    private final ItemStack stack;

    LaserEnergy(ItemStack stack) {
        this.stack = stack;
    }

    @Override
    public int getEnergyContainerCount() {
        return 1;
    }

    @Override
    public long getEnergy(int container) {
        return LaserRifleItem.energy(stack);
    }

    @Override
    public void setEnergy(int container, long energy) {
        // Clamps into [0, capacity], so a value above capacity is stored as the capacity and a
        // negative one as 0; the container index is ignored because there is only one container.
        stack.set(ModDataComponents.ENERGY.get(), Math.max(0, Math.min(energy, getMaxEnergy(container))));
    }

    @Override
    public long getMaxEnergy(int container) {
        return LaserRifleItem.capacity(stack);
    }

    @Override
    public long getNeededEnergy(int container) {
        return Math.max(0, getMaxEnergy(container) - getEnergy(container));
    }

    @Override
    public long insertEnergy(int container, long amount, Action action) {
        if (amount <= 0) {
            return amount;
        }
        // Takes the smallest of the offer, the per-call receive limit and the free space: offering
        // 1000 with a receive limit of 400 and 250 free accepts 250 and reports 750 left over.
        long accepted = Math.min(Math.min(amount, LaserRifleItem.receive(stack)), getNeededEnergy(container));
        // A simulated insert computes the same leftover but writes nothing.
        if (accepted > 0 && action.execute()) {
            setEnergy(container, getEnergy(container) + accepted);
        }
        return amount - accepted;
    }

    @Override
    public long extractEnergy(int container, long amount, Action action) {
        return 0; // extraction is not allowed
    }

    /** Receive-only Forge energy view of this handler. */
    IEnergyStorage forgeEnergy() {
        IEnergyConversion fe = IEnergyConversionHelper.INSTANCE.feConversion();
        return new IEnergyStorage() {
            @Override
            public int receiveEnergy(int toReceive, boolean simulate) {
                if (toReceive <= 0) {
                    return 0;
                }
                long joules = fe.convertFrom(toReceive);
                long leftover = insertEnergy(0, joules, simulate ? Action.SIMULATE : Action.EXECUTE);
                // Converts the accepted strict-energy amount back to FE, so the caller learns how
                // much of its FE offer was taken.
                return fe.convertToAsInt(joules - leftover);
            }

            @Override
            public int extractEnergy(int toExtract, boolean simulate) {
                return 0;
            }

            @Override
            public int getEnergyStored() {
                return fe.convertToAsInt(getEnergy(0));
            }

            @Override
            public int getMaxEnergyStored() {
                return fe.convertToAsInt(getMaxEnergy(0));
            }

            @Override
            public boolean canExtract() {
                return false;
            }

            @Override
            public boolean canReceive() {
                return true;
            }
        };
    }
}
