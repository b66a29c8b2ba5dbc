/*
 * Defines the rifle's fire modes as an enum carrying per-mode stats and Mekanism radial-menu data
 * (label, icon, color), plus codecs for saving and syncing the selected mode. Saved data uses the
 * lowercase constant name, while the network codec and the installed-modes bitmask in
 * LaserRadialData use the ordinal, so renaming a constant breaks saved stacks and reordering
 * constants changes network ids and mask bits. module() ties each non-SINGLE mode to the module
 * that unlocks it.
 */
package com.galtafen.mod.weapon;

import com.galtafen.mod.init.ModModules;
import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.Locale;
import java.util.function.IntFunction;

import mekanism.api.gear.ModuleData;
import mekanism.api.radial.mode.IRadialMode;
import mekanism.api.text.EnumColor;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ByIdMap;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The seven laser fire modes; every mode except SINGLE is gated behind a Mekanism module. */
public enum LaserFireMode implements IRadialMode, StringRepresentable {
    /**
     * Columns follow the constructor: color, energy, heat, damage, range, pierce, beams, cooldown
     * in ticks.
     */
    SINGLE (EnumColor.AQUA,         8_000_000,  8f,  7f, 64,   1, 1, 5),
    AUTO   (EnumColor.ORANGE,       4_000_000,  5f,  4f, 48,   1, 1, 3),
    CHARGED(EnumColor.YELLOW,      96_000_000, 30f, 48f, 256,  4, 1, 10),
    SCATTER(EnumColor.PINK,        32_000_000, 18f,  3f, 20,   1, 8, 8),
    GRENADE(EnumColor.RED,         96_000_000, 100f, 0f, 0,    0, 0, 24),
    ARC    (EnumColor.PURPLE,      24_000_000, 14f, 12f, 40,   1, 1, 12),
    BEAM   (EnumColor.DARK_RED,       960_000,  1.6f, 2f, 24,  1, 1, 4);

    // Per-mode stats.
    final EnumColor color;
    final long energy;
    final float heat, damage;
    final double range;
    /** Pierce count of a shot. */
    final int pierce;
    /** Number of pellets/rays per shot (1 = normal, 8 = scatter fan). */
    final int beams;
    /** Ticks between shots. */
    final int cooldown;

    private final String name;
    /** Radial-slice icon of this mode. */
    private final ResourceLocation icon;

    LaserFireMode(EnumColor color, long energy, float heat, float damage, double range, int pierce, int beams, int cooldown) {
        this.color = color;
        this.energy = energy;
        this.heat = heat;
        this.damage = damage;
        this.range = range;
        this.pierce = pierce;
        this.beams = beams;
        this.cooldown = cooldown;
        // The lowercase name is the one key for the codec string, the translation key and the icon
        // path; CHARGED gives "charged", "laser_mode.galtafen.charged" and
        // galtafen:gui/radial/laser_charged.png.
        this.name = name().toLowerCase(Locale.ROOT);
        this.icon = ResourceLocation.fromNamespaceAndPath("galtafen", "gui/radial/laser_" + name + ".png");
    }

    /**
     * Decoding an unknown name does not fail, because byName falls back to SINGLE.
     */
    public static final Codec<LaserFireMode> CODEC = Codec.STRING.xmap(LaserFireMode::byName, LaserFireMode::getSerializedName);
    /**
     * Out-of-range ids wrap around the seven constants instead of failing: id 9 maps to ordinal 2,
     * CHARGED.
     */
    public static final IntFunction<LaserFireMode> BY_ID = ByIdMap.continuous(Enum::ordinal, values(), ByIdMap.OutOfBoundsStrategy.WRAP);
    public static final StreamCodec<ByteBuf, LaserFireMode> STREAM_CODEC = ByteBufCodecs.idMapper(BY_ID, Enum::ordinal);

    /** The Mekanism module whose unit this mode is gated behind (null for the always-available base mode). */
    @Nullable
    public Holder<ModuleData<?>> module() {
        // The switch expression has a case for every constant and no default, so adding a mode
        // without a case here stops it compiling.
        return switch (this) {
            case SINGLE -> null;
            case AUTO -> ModModules.AUTO_FIRE_UNIT;
            case CHARGED -> ModModules.CAPACITOR_DISCHARGE_UNIT;
            case SCATTER -> ModModules.SCATTER_LENS_UNIT;
            case GRENADE -> ModModules.PLASMA_GRENADE_UNIT;
            case ARC -> ModModules.TESLA_ARC_UNIT;
            case BEAM -> ModModules.CUTTING_BEAM_UNIT;
        };
    }

    /**
     * Linear scan over the seven constants, comparing against the lowercase name rather than the
     * enum constant name.
     */
    static LaserFireMode byName(String name) {
        for (var m : values()) {
            if (m.name.equals(name)) return m;
        }
        return SINGLE;
    }

    public Component label() {
        return Component.translatable("laser_mode.galtafen." + name);
    }

    @NotNull
    @Override
    public Component sliceName() {
        return label();
    }

    @NotNull
    @Override
    public ResourceLocation icon() {
        return icon;
    }

    @Override
    public EnumColor color() {
        return color;
    }

    @NotNull
    @Override
    public String getSerializedName() {
        return name;
    }
}
