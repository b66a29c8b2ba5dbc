/*
 * Defines the port modes a block face can be set to, each carrying a serialized name, a port tint
 * and a label colour. The energy, insert and extract predicates decide what the filter methods
 * hand out. ALL passes a handler through unchanged, INPUT and OUTPUT wrap it in a one-way view,
 * and every other mode yields null for items, fluids and chemicals. ENERGY passes only energy
 * storage. cycle() steps a mode through a caller-supplied list such as BLOCK.
 */
package com.galtafen.mod.block;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/** Per-port mode; decides both the port's colour and what its capabilities let through. */
public enum PortMode implements StringRepresentable {
    /**
     * The second argument is the tint the port is drawn in and the third is the label colour used
     * by label().
     */
    ALL("all", 0xFFFFFF, 0xF0F5FA),     // white      - does everything its face can carry
    ENERGY("energy", 0xFEEA2C, 0xFEEA2C), // yellow    - energy only
    INPUT("input", 0x6CE05A, 0x6CE05A),  // green      - input only
    OUTPUT("output", 0xE85050, 0xE85050), // red        - output only
    OFF("off", 0x4A4D50, 0x9A9EA4),      // grey       - closed
    /**
     * None of energy(), insert() or extract() is true for AQUA, BLUE or ORANGE, so every filter
     * method returns null for them, just as for OFF.
     */
    AQUA("aqua", 0x2CF0FE, 0x2CF0FE),    // aqua
    BLUE("blue", 0x3C7BFF, 0x5A8FFF),    // blue
    ORANGE("orange", 0xFF9A2C, 0xFF9A2C); // orange

    /** Modes a default block port can take. */
    public static final PortMode[] BLOCK = {ALL, ENERGY, INPUT, OUTPUT, OFF};

    /**
     * Also the translation key suffix used by label(), as "port.galtafen.<name>".
     */
    private final String name;
    private final int tint;
    /**
     * Label colour; it equals tint except for ALL, OFF and BLUE.
     */
    private final int text;

    PortMode(String name, int tint, int text) {
        this.name = name;
        this.tint = tint;
        this.text = text;
    }

    @Override
    public String getSerializedName() {
        // Returns the constructor's name rather than the constant's ordinal, so the serialized
        // value does not depend on declaration order.
        return this.name;
    }

    /** Colour the port is drawn in. */
    public int tint() {
        return this.tint;
    }

    /** The mode's translated label, in its own colour. */
    public Component label() {
        return Component.translatable("port.galtafen." + this.name).withColor(this.text);
    }

    /**
     * True only for ALL and ENERGY, so INPUT and OUTPUT ports carry no energy at all.
     */
    public boolean energy() {
        return this == ALL || this == ENERGY;
    }

    /**
     * True only for ALL and INPUT.
     */
    public boolean insert() {
        return this == ALL || this == INPUT;
    }

    /**
     * True only for ALL and OUTPUT.
     */
    public boolean extract() {
        return this == ALL || this == OUTPUT;
    }

    /** Steps one through {@code allowed}, wrapping. */
    public static PortMode cycle(PortMode mode, PortMode[] allowed, boolean back) {
        // Starts at 0, so a mode missing from allowed is treated as if it stood first. If mode
        // appears twice, the last match wins.
        int at = 0;
        for (int i = 0; i < allowed.length; i++) {
            if (allowed[i] == mode) {
                at = i;
            }
        }
        // floorMod keeps the index non-negative when stepping back from 0. With BLOCK, OUTPUT (3)
        // forward gives OFF (4), OFF forward gives floorMod(5, 5) = 0, which is ALL, and ALL back
        // gives floorMod(-1, 5) = 4, which is OFF. An empty allowed array makes floorMod throw
        // ArithmeticException.
        return allowed[Math.floorMod(at + (back ? -1 : 1), allowed.length)];
    }

    /** Filters the storage by the mode: null when the mode carries no energy. */
    @Nullable
    public IEnergyStorage energy(@Nullable IEnergyStorage storage) {
        // The storage is passed through as is, with no direction gating, because only ALL and
        // ENERGY get here.
        return this.energy() ? storage : null;
    }

    @Nullable
    public IItemHandler items(@Nullable IItemHandler handler) {
        // && binds tighter than ||, so this reads "no handler, or a mode that neither inserts nor
        // extracts".
        if (handler == null || !this.insert() && !this.extract()) {
            return null;
        }
        // Only INPUT and OUTPUT reach the wrap, so in is true for INPUT and false for OUTPUT.
        return this == ALL ? handler : new Items(handler, this == INPUT);
    }

    @Nullable
    public IFluidHandler fluids(@Nullable IFluidHandler handler) {
        if (handler == null || !this.insert() && !this.extract()) {
            return null;
        }
        return this == ALL ? handler : new Fluids(handler, this == INPUT);
    }

    @Nullable
    public IChemicalHandler chemicals(@Nullable IChemicalHandler handler) {
        if (handler == null || !this.insert() && !this.extract()) {
            return null;
        }
        // Same gate as items() and fluids(): ALL is unwrapped, and INPUT and OUTPUT get a one-way
        // view.
        return this == ALL ? handler : new Chemicals(handler, this == INPUT);
    }

    // An insert-only or extract-only view. `in` gates the direction the port allows; the other side
    // always answers as if nothing could move.
    private record Items(IItemHandler handler, boolean in) implements IItemHandler {
        /**
         * Reads such as slot count, contents and limits pass through in both directions, so the
         * other side can still see what an output port holds.
         */
        @Override
        public int getSlots() {
            return this.handler.getSlots();
        }
        @Override
        public ItemStack getStackInSlot(int slot) {
            return this.handler.getStackInSlot(slot);
        }
        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Handing the whole stack back as the remainder means nothing was accepted.
            return this.in ? this.handler.insertItem(slot, stack, simulate) : stack;
        }
        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // An input view never gives items out.
            return this.in ? ItemStack.EMPTY : this.handler.extractItem(slot, amount, simulate);
        }
        @Override
        public int getSlotLimit(int slot) {
            return this.handler.getSlotLimit(slot);
        }
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Reports false for every slot of an output view, consistent with insertItem refusing.
            return this.in && this.handler.isItemValid(slot, stack);
        }
    }

    /**
     * The fluid counterpart of Items: queries pass through, and fill, drain and isFluidValid
     * follow the direction.
     */
    private record Fluids(IFluidHandler handler, boolean in) implements IFluidHandler {
        @Override
        public int getTanks() {
            return this.handler.getTanks();
        }
        @Override
        public FluidStack getFluidInTank(int tank) {
            return this.handler.getFluidInTank(tank);
        }
        @Override
        public int getTankCapacity(int tank) {
            return this.handler.getTankCapacity(tank);
        }
        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return this.in && this.handler.isFluidValid(tank, stack);
        }
        @Override
        public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            // Zero means no fluid was accepted.
            return this.in ? this.handler.fill(resource, action) : 0;
        }
        @Override
        public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            // Both drain overloads are gated the same way, so an input view yields nothing either
            // way.
            return this.in ? FluidStack.EMPTY : this.handler.drain(resource, action);
        }
        @Override
        public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            return this.in ? FluidStack.EMPTY : this.handler.drain(maxDrain, action);
        }
    }

    private record Chemicals(IChemicalHandler handler, boolean in) implements IChemicalHandler {
        @Override
        public int getChemicalTanks() {
            return this.handler.getChemicalTanks();
        }
        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            return this.handler.getChemicalInTank(tank);
        }
        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            // Forwarded in both directions; only insertChemical, extractChemical and isValid look
            // at in.
            this.handler.setChemicalInTank(tank, stack);
        }
        @Override
        public long getChemicalTankCapacity(int tank) {
            return this.handler.getChemicalTankCapacity(tank);
        }
        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            return this.in && this.handler.isValid(tank, stack);
        }
        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            // Returning the stack unchanged reports that none of it was inserted.
            return this.in ? this.handler.insertChemical(tank, stack, action) : stack;
        }
        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            return this.in ? ChemicalStack.EMPTY : this.handler.extractChemical(tank, amount, action);
        }
    }
}
