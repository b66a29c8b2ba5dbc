package com.galtafen.mod.asteroid;

import com.galtafen.mod.block.entity.LaunchControllerBlockEntity;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.rocket.LaunchTargets;

import java.util.List;

import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismItems;
import mekanism.common.resource.ore.OreType;

import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/**
 * Destinos de lavra: cinturões de asteroides, com delta-v fixo, e corpos
 * celestes, cujo delta-v e combustível vêm de {@link LaunchTargets}.
 * Cada destino define o mix de minérios, a taxa por drone e o desgaste.
 */
public enum Belt {

    /**
     * Ordinal fixes each launch target (target() = -(ordinal + 1)), so inserting or reordering
     * constants changes existing targets. Each mix's weights sum to 100.
     */
    ASTEROID_BELT("asteroid_belt", Bodies.CERES, 19.0, 12, 1, metals()),

    KUIPER_BELT("kuiper_belt", Bodies.PLUTO, 25.0, 48, 1, metals()),

    // Corpos-alvo: o delta-v vem do próprio corpo.
    MOON("moon", Bodies.MOON, Double.NaN, 12, 1,
            List.of(new SiteOre("REG", 30, ModBlocks.MOON_REGOLITH),
                    new SiteOre("MARE", 25, ModBlocks.MARE_REGOLITH),
                    new SiteOre("Ti", 25, ModBlocks.TITANIUM_ORE),
                    new SiteOre("Fe", 15, () -> Blocks.IRON_ORE),
                    new SiteOre("Pt", 5, ModBlocks.PLATINUM_ORE))),
    MARS("mars", Bodies.MARS, Double.NaN, 12, 1,
            List.of(new SiteOre("Fe", 45, () -> Blocks.IRON_ORE),
                    new SiteOre("KCl", 25, ModBlocks.SYLVITE_ORE),
                    new SiteOre("S", 15, MekanismItems.SULFUR_DUST),
                    new SiteOre("Ti", 15, ModBlocks.TITANIUM_ORE))),
    VENUS("venus", Bodies.VENUS, Double.NaN, 12, 1,
            List.of(new SiteOre("Pb", 35, () -> MekanismBlocks.ORES.get(OreType.LEAD).stone()),
                    new SiteOre("S", 35, MekanismItems.SULFUR_DUST),
                    new SiteOre("Fe", 15, () -> Blocks.IRON_ORE),
                    new SiteOre("Ti", 15, ModBlocks.TITANIUM_ORE))),
    /**
     * Wear 3 makes drone loss three times faster than the belts. The doubled rate of 24 matches
     * the Kuiper belt's 48 only halfway.
     */
    IO("io", Bodies.IO, Double.NaN, 24, 3,
            List.of(new SiteOre("S", 60, MekanismItems.SULFUR_DUST),
                    new SiteOre("Fe", 30, () -> Blocks.IRON_ORE),
                    new SiteOre("KCl", 10, ModBlocks.SYLVITE_ORE)));

    private static final Belt[] VALUES = values();

    /** Máximo de minérios por destino. */
    public static final int MAX_ORES = 7;

    private final String id;
    private final Bodies.Body body;
    /** Delta-v fixo do cinturão; {@link Double#NaN} = alvo é um corpo celeste. */
    private final double deltaV;
    private final int rate;
    private final int wear;
    private final List<SiteOre> ores;

    Belt(String id, Bodies.Body body, double deltaV, int rate, int wear, List<SiteOre> ores) {
        this.id = id;
        this.body = body;
        this.deltaV = deltaV;
        this.rate = rate;
        this.wear = wear;
        this.ores = ores;
    }

    /** Mix de metais dos cinturões. */
    private static List<SiteOre> metals() {
        // Seven entries, exactly MAX_ORES. A longer mix would overrun the hub's per-ore arrays.
        return List.of(
                new SiteOre("Fe", 55, () -> Blocks.IRON_ORE),
                new SiteOre("Os", 15, () -> MekanismBlocks.ORES.get(OreType.OSMIUM).stone()),
                new SiteOre("Pt", 10, ModBlocks.PLATINUM_ORE),
                new SiteOre("Ti", 8, ModBlocks.TITANIUM_ORE),
                new SiteOre("W", 5, ModBlocks.TUNGSTEN_ORE),
                new SiteOre("Au", 5, () -> Blocks.GOLD_ORE),
                new SiteOre("Ag", 2, ModBlocks.SILVER_ORE));
    }

    public String id() {
        return id;
    }

    public Bodies.Body body() {
        return body;
    }

    public int rate() {
        return rate;
    }

    public int wear() {
        return wear;
    }

    public List<SiteOre> ores() {
        return ores;
    }

    /** {@code false} para os corpos celestes. */
    public boolean isBelt() {
        // NaN never equals itself, so isNaN is the only test that works for the body marker.
        return !Double.isNaN(deltaV);
    }

    /** Lang key do nome: a do cinturão ou a do corpo celeste. */
    public String nameKey() {
        return isBelt() ? "asteroid.galtafen." + id : body.nameKey();
    }

    /** Alvo de lançamento: negativo, a partir de -1. */
    public int target() {
        // Example: ASTEROID_BELT gives -1, MOON gives -3, IO gives -6.
        return -(ordinal() + 1);
    }

    public double deltaV(boolean aligned) {
        return isBelt() ? LaunchTargets.assisted(deltaV, aligned) : LaunchTargets.deltaV(body, aligned);
    }

    public long hydrogen(boolean aligned) {
        return isBelt() ? LaunchTargets.hydrogen(deltaV(aligned)) : LaunchTargets.hydrogen(body, aligned);
    }

    public long oxygen(boolean aligned) {
        long h = hydrogen(aligned);
        // Long.MAX_VALUE is passed through unhalved so it still fails inRange.
        return h == Long.MAX_VALUE ? Long.MAX_VALUE : h / 2;
    }

    public boolean inRange(boolean aligned) {
        // Reachable only when hydrogen is at most 1,000,000,000.
        return hydrogen(aligned) <= LaunchControllerBlockEntity.HYDROGEN_CAPACITY;
    }

    @Nullable
    public static Belt byTarget(int target) {
        // Accepts -1 down to -VALUES.length. Zero, positives and anything lower give null; e.g. -3
        // gives MOON.
        return target < 0 && -target - 1 < VALUES.length ? VALUES[-target - 1] : null;
    }

    @Nullable
    public static Belt byId(String id) {
        for (Belt belt : VALUES) {
            if (belt.id.equals(id)) {
                return belt;
            }
        }
        return null;
    }

    /** O destino cujo corpo é o pedido. */
    @Nullable
    public static Belt byBody(Bodies.Body body) {
        for (Belt belt : VALUES) {
            // Compared by identity; the first destination with that body wins.
            if (belt.body == body) {
                return belt;
            }
        }
        return null;
    }

    /** Destino pelo índice, limitado à faixa válida. */
    public static Belt byIndex(int index) {
        // Out-of-range indexes clamp to the ends: -5 gives ASTEROID_BELT, 99 gives IO.
        return VALUES[Math.max(0, Math.min(VALUES.length - 1, index))];
    }
}
