package com.galtafen.mod.mining;

import com.galtafen.mod.Config;
import com.galtafen.mod.observation.GeologicalSurvey;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the deep miner produces from bedrock, as a <em>flow</em>: each chosen ore
 * takes a share of the rock pulled out of the column every cycle.
 *
 * <p>The grades are fractions of the column's rock, by geological level.
 */
public final class DeepMineYield {

    /** Rock pulled out of the column per cycle. */
    public static final int ROCK_PER_CYCLE = 8;

    /** Ticks per cycle. */
    public static final int CYCLE_TICKS = 20;

    /** Rock a minute the machine pulls at one cycle every {@link #CYCLE_TICKS} ticks. */
    public static final int ROCK_PER_MINUTE = 480;

    // Grade by geological level; levels above the table use its last entry.
    private static final float[] GRADE = {0.005f, 0.0125f, 0.025f, 0.04f, 0.06f};

    // The most of the column that can be spent on ore at all; past this, the shares
    // are scaled down together rather than growing further.
    private static final float MAX_ORE_SHARE = 0.9f;

    private DeepMineYield() {}

    /** Energy per mined block, from the server config. */
    public static long fePerBlock() {
        return Config.server(Config.DEEP_MINE_ENERGY);
    }

    /**
     * Energy per tick: the cost of {@link #ROCK_PER_CYCLE} blocks spread over
     * {@link #CYCLE_TICKS} ticks.
     */
    public static long energyPerTick() {
        // Multiplying before dividing keeps precision, but the division still truncates: 7 FE per
        // block gives 7 * 8 / 20 = 2 FE a tick, not 2.8.
        return fePerBlock() * ROCK_PER_CYCLE / CYCLE_TICKS;
    }

    /**
     * The column's rock that each chosen ore takes per cycle, in column terms.
     *
     * <p>Each ore's share is its grade weighted by the survey's
     * {@link GeologicalSurvey#abundance abundance} for it. If the shares together
     * exceed {@link #MAX_ORE_SHARE}, they are scaled down proportionally to fit.
     *
     * <p>Ores with a negative level are omitted.
     */
    public static Map<String, Float> shares(Map<String, Integer> levels) {
        // Insertion order is kept, so the result lists ores in the same order as the input map.
        Map<String, Float> shares = new LinkedHashMap<>();
        float total = 0f;
        for (var e : levels.entrySet()) {
            if (e.getValue() < 0) continue;
            // Levels above the table are clamped to its last entry: level 9 reads GRADE[4] = 0.06.
            int level = Math.min(e.getValue(), GRADE.length - 1);
            // The 0.25 floor means an ore with zero abundance still gets a quarter of its grade.
            // For example, level 2 with abundance 0.5 gives 0.025 * 0.75 = 0.01875.
            float share = GRADE[level] * (0.25f + GeologicalSurvey.abundance(e.getKey()));
            shares.put(e.getKey(), share);
            total += share;
        }
        // The ores together never take more than the capped part of the column.
        if (total > MAX_ORE_SHARE) {
            // A total of 1.2 gives a scale of 0.75. Every share shrinks by the same factor, so
            // their ratios are kept and their sum becomes 0.9.
            float scale = MAX_ORE_SHARE / total;
            shares.replaceAll((k, v) -> v * scale);
        }
        return shares;
    }

}
