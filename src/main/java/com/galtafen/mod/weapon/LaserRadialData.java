/*
 * Builds Mekanism radial-menu data limited to the fire modes whose ordinal bits are set in a mask,
 * cached per mask in a concurrent map so the same mask yields the same instance and radial id.
 */
package com.galtafen.mod.weapon;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mekanism.api.radial.ClassBasedRadialData;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Radial data restricted to the modes *installed* in a rifle.
 * One instance per installed-modes bitmask (cached) so each radial screen shows exactly what the player built.
 */
final class LaserRadialData extends ClassBasedRadialData<LaserFireMode> {
    private static final Map<Integer, LaserRadialData> CACHE = new ConcurrentHashMap<>();

    private final List<LaserFireMode> modes;

    private LaserRadialData(int mask) {
        super(ResourceLocation.fromNamespaceAndPath("galtafen", "laser_mode_" + mask), LaserFireMode.class);
        // Bit i selects the mode with ordinal i: mask 5 (binary 101) keeps SINGLE and CHARGED,
        // with id galtafen:laser_mode_5.
        this.modes = Arrays.stream(LaserFireMode.values()).filter(m -> (mask & (1 << m.ordinal())) != 0).toList();
    }

    static LaserRadialData of(int mask) {
        return CACHE.computeIfAbsent(mask, LaserRadialData::new);
    }

    @Override
    public @NotNull List<LaserFireMode> getModes() {
        return modes;
    }

    @Override
    public LaserFireMode getDefaultMode(@NotNull List<LaserFireMode> modes) {
        return LaserFireMode.SINGLE;
    }

    @Override
    public int getNetworkRepresentation(@NotNull LaserFireMode mode) {
        return mode.ordinal();
    }

    @Override
    public LaserFireMode fromNetworkRepresentation(int networkRepresentation) {
        var mode = LaserFireMode.BY_ID.apply(networkRepresentation);
        // An id for a mode not in the mask falls back to SINGLE, even when SINGLE's bit is not
        // set.
        return modes.contains(mode) ? mode : LaserFireMode.SINGLE;
    }
}
