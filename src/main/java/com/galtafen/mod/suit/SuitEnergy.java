package com.galtafen.mod.suit;

import com.galtafen.mod.init.ModDataComponents;

import java.util.List;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IMekanismStrictEnergyHandler;
import mekanism.common.config.MekanismConfig;
import mekanism.common.content.gear.shared.ModuleEnergyUnit;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A stored-energy battery for a single space suit piece. Energy lives in the piece's
 * {@link ModDataComponents#ENERGY}; capacity and charge rate scale with the piece's installed
 * Energy Units, so stored energy is re-capped whenever the capacity changes.
 *
 * <p>Automation charging is limited to the charge rate and automation cannot extract at all;
 * manual access is never limited, which is why insertion and extraction are gated per
 * {@link AutomationType}.
 */
public final class SuitEnergy implements IMekanismStrictEnergyHandler {
    private final List<IEnergyContainer> containers;

    SuitEnergy(ItemStack stack) {
        // One container is built per handler. It reads and writes the stack every time, so no
        // amount is cached and separate handlers for the same stack stay in step.
        this.containers = List.of(new Container(stack));
    }

    /** Capacity from the base MekaSuit capacity and the piece's Energy Units. */
    public static long capacity(ItemStack stack) {
        // Capacity is 0 until the Mekanism gear config is loaded, so energy() also reads 0 then.
        return MekanismConfig.gear.isLoaded()
                ? ModuleEnergyUnit.getEnergyCapacity(stack, MekanismConfig.gear.mekaSuitBaseEnergyCapacity) : 0L;
    }

    /** Charge rate from the base MekaSuit charge rate and the piece's Energy Units. */
    static long chargeRate(ItemStack stack) {
        return MekanismConfig.gear.isLoaded()
                ? ModuleEnergyUnit.getChargeRate(stack, MekanismConfig.gear.mekaSuitBaseChargeRate) : 0L;
    }

    /** Stored energy, clamped to the current (module-dependent) capacity. */
    public static long energy(ItemStack stack) {
        // The stored value can exceed capacity after Energy Units are removed. It is clamped on
        // read and never rewritten here.
        return Math.min(stack.getOrDefault(ModDataComponents.ENERGY.get(), 0L), capacity(stack));
    }

    @Override
    public List<IEnergyContainer> getEnergyContainers(@Nullable Direction side) {
        return containers;
    }

    /**
     * Writes go straight to the stack's component, so there is nothing further to persist.
     */
    @Override
    public void onContentsChanged() {
    }

    /** Energy container backed by the piece's data component. */
    private record Container(ItemStack stack) implements IEnergyContainer {
        @Override
        public long getEnergy() {
            return SuitEnergy.energy(stack);
        }

        @Override
        public void setEnergy(long energy) {
            // The value is clamped to [0, capacity]. Zero is stored as an absent component, which
            // energy() reads back as 0.
            energy = Math.max(0L, Math.min(energy, getMaxEnergy()));
            if (energy == 0L) {
                stack.remove(ModDataComponents.ENERGY.get());
            } else {
                stack.set(ModDataComponents.ENERGY.get(), energy);
            }
        }

        @Override
        public long getMaxEnergy() {
            return SuitEnergy.capacity(stack);
        }

        /** Automation charging is limited to the charge rate; the excess is returned. */
        @Override
        public long insert(long amount, Action action, AutomationType automationType) {
            long limited = automationType == AutomationType.MANUAL ? amount
                    : Math.min(amount, SuitEnergy.chargeRate(stack));
            // Automation offering 1000 at a charge rate of 400 passes 400 on. It returns 600 plus
            // whatever part of the 400 the container refused.
            return amount - limited + IEnergyContainer.super.insert(limited, action, automationType);
        }

        /** Only manual extraction is allowed. */
        @Override
        public long extract(long amount, Action action, AutomationType automationType) {
            // Any non-manual request extracts nothing.
            return automationType == AutomationType.MANUAL
                    ? IEnergyContainer.super.extract(amount, action, automationType) : 0L;
        }

        @Override
        public void onContentsChanged() {
        }

        /** Restores the stored amount, clamped by {@link #setEnergy}. */
        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            // A missing "stored" key reads as 0, which removes the component.
            setEnergy(nbt.getLong("stored"));
        }
    }
}
