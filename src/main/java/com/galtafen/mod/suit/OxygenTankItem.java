/*
 * Defines a single-stack oxygen canister whose fill lives on the OXYGEN data component and is read
 * through oxygen and written through setOxygen, which clamps every write to the range 0..CAPACITY.
 * The durability bar and tooltip render that fill. The nested Handler exposes the same stack as a
 * one-tank Mekanism chemical handler: each insert or extract reads the component, computes against
 * CAPACITY, and writes back only when the Action executes.
 */
package com.galtafen.mod.suit;

import com.galtafen.mod.init.ModDataComponents;

import java.util.List;
import java.util.Locale;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Portable compressed-oxygen canister carried inside space suit chest pieces. Amounts are
 * stored on a {@link ModDataComponents#OXYGEN} data component (millibuckets), so every tank
 * keeps its own fill. The nested {@link Handler} wraps a tank as a Mekanism chemical handler.
 */
public class OxygenTankItem extends Item {

    /** Tank capacity, in Mekanism's millibucket chemical units. */
    public static final long CAPACITY = 36_000L;

    public OxygenTankItem(Properties properties) {
        // Each tank carries its own fill, so tanks never stack.
        super(properties.stacksTo(1));
    }

    public static long oxygen(ItemStack tank) {
        // A stack without the component reads as 0, so a freshly created tank counts as empty.
        return tank.getOrDefault(ModDataComponents.OXYGEN.get(), 0L);
    }

    public static void setOxygen(ItemStack tank, long amount) {
        // Over- and under-runs are clamped rather than rejected, e.g. 40,000 stores 36,000 and a
        // drain that would go negative stores 0.
        tank.set(ModDataComponents.OXYGEN.get(), Math.max(0L, Math.min(CAPACITY, amount)));
    }

    public static ItemStack filled(Item item) {
        ItemStack tank = new ItemStack(item);
        setOxygen(tank, CAPACITY);
        return tank;
    }

    @Override
    public boolean isBarVisible(ItemStack tank) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack tank) {
        // The bar is 13 pixels wide, so 18,000 of 36,000 gives round(6.5) = 7.
        return Math.round(13f * oxygen(tank) / CAPACITY);
    }

    @Override
    public int getBarColor(ItemStack tank) {
        // The colour is fixed and does not change with the fill level.
        return Mth.hsvToRgb(0.55f, 0.6f, 1f);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Locale.ROOT with %,d gives comma grouping independent of the player's locale, e.g.
        // "36,000".
        tooltip.add(Component.translatable("tooltip.galtafen.oxygen_tank",
                String.format(Locale.ROOT, "%,d", oxygen(stack)), String.format(Locale.ROOT, "%,d", CAPACITY)));
    }

    /**
     * Chemical handler over the stack's own data component.
     */
    public static class Handler implements IChemicalHandler {

        /**
         * Reads and writes go straight to this stack's component, so changes show on the stack
         * that was wrapped.
         */
        private final ItemStack stack;

        public Handler(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public int getChemicalTanks() {
            // There is exactly one tank, so the tank index passed to the methods below is ignored.
            return 1;
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            long amount = oxygen(stack);
            return amount > 0 ? new ChemicalStack(MekanismChemicals.OXYGEN, amount) : ChemicalStack.EMPTY;
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack chemical) {
            // Setting any chemical other than oxygen empties the tank; oxygen amounts above
            // CAPACITY are clamped by setOxygen.
            setOxygen(stack, chemical.is(MekanismChemicals.OXYGEN) ? chemical.getAmount() : 0);
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            return CAPACITY;
        }

        @Override
        public boolean isValid(int tank, ChemicalStack chemical) {
            return chemical.is(MekanismChemicals.OXYGEN);
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack chemical, Action action) {
            if (chemical.isEmpty() || !isValid(tank, chemical)) {
                return chemical;
            }
            long stored = oxygen(stack);
            // Example: 30,000 stored and 10,000 offered accepts 6,000 and returns a 4,000
            // remainder.
            long accepted = Math.min(chemical.getAmount(), CAPACITY - stored);
            if (accepted <= 0) {
                return chemical;
            }
            // A simulated insert leaves the stack untouched but returns the same remainder as a
            // real one.
            if (action.execute()) {
                setOxygen(stack, stored + accepted);
            }
            return chemical.copyWithAmount(chemical.getAmount() - accepted);
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            long stored = oxygen(stack);
            // The result is always oxygen, whatever the caller wants; a zero or negative request
            // yields EMPTY.
            long taken = Math.min(amount, stored);
            if (taken <= 0) {
                return ChemicalStack.EMPTY;
            }
            if (action.execute()) {
                setOxygen(stack, stored - taken);
            }
            return new ChemicalStack(MekanismChemicals.OXYGEN, taken);
        }
    }
}
