package com.galtafen.mod.research;

import com.galtafen.mod.init.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Which circuit runs which research. The Main Computer takes the five computing circuits
 * (TIER_0..AI); the Quantum Computer takes the quantum circuits, the precursor core (PRECURSOR,
 * usable once decrypted) and the enigmatic cube (ENIGMA).
 */
public final class ResearchCircuits {
    /** The research that makes a precursor core usable as a circuit. */
    public static final ResourceLocation DECRYPTION = ResourceLocation.fromNamespaceAndPath("galtafen", "precursor_decryption");

    private ResearchCircuits() {
    }

    /** Tier of a computing circuit, or null for anything else (quantum circuits included). */
    @Nullable
    public static ResearchTier computerTier(ItemStack stack) {
        if (stack.is(ModItems.COMPUTING_CIRCUIT.get())) return ResearchTier.TIER_0;
        if (stack.is(ModItems.XT_COMPUTING_CIRCUIT.get())) return ResearchTier.XT;
        if (stack.is(ModItems.AT_COMPUTING_CIRCUIT.get())) return ResearchTier.AT;
        if (stack.is(ModItems.ATX_COMPUTING_CIRCUIT.get())) return ResearchTier.ATX;
        if (stack.is(ModItems.AI_COMPUTING_CIRCUIT.get())) return ResearchTier.AI;
        return null;
    }

    /** What the Main Computer's circuit slot accepts; a quantum circuit fits but reads as garbled. */
    public static boolean isCircuit(ItemStack stack) {
        return computerTier(stack) != null || isQuantumCircuit(stack);
    }

    public static boolean isQuantumCircuit(ItemStack stack) {
        return stack.is(ModItems.PRECURSOR_CORE.get()) || stack.is(ModItems.ENIGMATIC_CUBE.get());
    }

    /** The tier a circuit stands for, whether usable or not; TIER_0 for anything that is no circuit. */
    public static ResearchTier tierOf(ItemStack stack) {
        if (stack.is(ModItems.ENIGMATIC_CUBE.get())) return ResearchTier.ENIGMA;
        if (stack.is(ModItems.PRECURSOR_CORE.get())) return ResearchTier.PRECURSOR;
        ResearchTier tier = computerTier(stack);
        return tier != null ? tier : ResearchTier.TIER_0;
    }

    /** The tier a circuit gives right now: a precursor core only once decryption is done. */
    @Nullable
    public static ResearchTier usableTier(ItemStack stack, boolean decrypted) {
        if (stack.is(ModItems.PRECURSOR_CORE.get()) && !decrypted) return null;
        return isCircuit(stack) ? tierOf(stack) : null;
    }

    /** Research at PRECURSOR tier and above runs on the Quantum Computer only. */
    public static boolean isQuantum(Research research) {
        return research.tier().covers(ResearchTier.PRECURSOR);
    }

    /**
     * The circuit tier a research needs. Decryption is what unlocks the precursor core, so it
     * asks for no more than an AI-tier computer; the core itself is checked where it starts.
     */
    public static ResearchTier requiredTier(Research research) {
        return research.id().equals(DECRYPTION) ? ResearchTier.AI : research.tier();
    }
}
