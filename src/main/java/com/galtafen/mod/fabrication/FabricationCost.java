package com.galtafen.mod.fabrication;

/**
 * What a craft costs: ticks and energy per tick.
 *
 * Fabricating recipes bring their own time and power. Other recipes are priced by size:
 * 32 items per tick, 8 energy per item spread across that time.
 */
public record FabricationCost(int ticks, int energyPerTick) {

    /** Highest overclock level. */
    public static final int MAX_OVERCLOCK = 7;

    private static final int INSTANT_ITEMS_PER_TICK = 32;
    private static final int INSTANT_ENERGY_PER_ITEM = 8;
    /** Scale between base energy units and FE per tick. */
    private static final int ENERGY_SCALE = 10;

    /**
     * A cost before overclock. Adding two sums their ticks and averages the power weighted by
     * time, so the total energy is kept.
     */
    public record Base(long ticks, long energyPerTick) {

        public Base plus(Base other) {
            long ticks = this.ticks + other.ticks;
            long energy = this.ticks * this.energyPerTick + other.ticks * other.energyPerTick;
            // Total energy is kept up to integer rounding. For example, 10 ticks at 5 plus 30
            // ticks at 1 gives 40 ticks at 2. Power never drops below 1.
            return new Base(ticks, Math.max(1, energy / Math.max(1, ticks)));
        }
    }

    /** A machine recipe's base: its own time, with its energy spread across that time. */
    public static Base machine(long ticks, double energy) {
        return new Base(ticks, Math.max(1, (long) Math.ceil(energy / ticks / ENERGY_SCALE)));
    }

    public static Base base(FabricationRecipes.Entry entry, long crafts) {
        if (entry.fabricating()) {
            return new Base(Math.max(1, entry.processingTime() * crafts), entry.energyPerTick());
        }
        long items = entry.totalItems() * crafts;
        // Ceiling division. 100 items take 4 ticks, at 800 / 4 = 200 per tick.
        long ticks = Math.max(1, (items + INSTANT_ITEMS_PER_TICK - 1) / INSTANT_ITEMS_PER_TICK);
        return new Base(ticks, Math.max(1, items * INSTANT_ENERGY_PER_ITEM / ticks));
    }

    /**
     * The cost of one base at an overclock level. Each level adds one to the speed factor:
     * the time divides by it and the power per tick grows with its square, so the total
     * energy grows with the speed.
     */
    public static FabricationCost of(Base base, int overclock) {
        // Overclock is clamped to 0..7, giving a factor of 1 to 8.
        int factor = 1 + Math.max(0, Math.min(MAX_OVERCLOCK, overclock));
        int ticks = (int) Math.max(1, Math.min(Integer.MAX_VALUE, (base.ticks() + factor - 1) / factor));
        // The product is computed in long, then capped to int. A base of 4 ticks at 200 with
        // factor 2 gives 2 ticks at 8000 FE, twice the energy of factor 1.
        int energy = (int) Math.min(Integer.MAX_VALUE, base.energyPerTick() * ENERGY_SCALE * factor * factor);
        return new FabricationCost(ticks, energy);
    }

    public static FabricationCost of(FabricationRecipes.Entry entry, long crafts, int overclock) {
        return of(base(entry, crafts), overclock);
    }

    /** The FE the craft draws over its whole run. */
    public long totalEnergy() {
        // Widened before multiplying, so a long run cannot overflow int.
        return (long) ticks * energyPerTick;
    }
}
