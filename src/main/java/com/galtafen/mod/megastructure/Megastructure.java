package com.galtafen.mod.megastructure;

import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.observation.Bodies;

import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import mekanism.common.registries.MekanismItems;
import mekanism.common.resource.PrimaryResource;
import mekanism.common.resource.ResourceType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

/**
 * A megastructure built at a celestial body. Once launched it advances through
 * timed stages; {@link #parts} lists what it is made of.
 */
public enum Megastructure {

    /**
     * Stage 1 is reached after 48,000 ticks, stage 2 after 48,000 + 96,000 = 144,000, and stage 3
     * after 288,000 ticks.
     */
    IO_FLUX_RING(Bodies.IO,
            new int[] { 48_000, 96_000, 144_000 },
            () -> List.of(
                    new Part(MekanismItems.STEEL_INGOT, 150_000),
                    new Part(() -> MekanismItems.PROCESSED_RESOURCES.get(
                            ResourceType.INGOT, PrimaryResource.OSMIUM).get(), 70_000),
                    new Part(ModItems.PLATINUM_INGOT, 80_000),
                    new Part(ModItems.TITANIUM_PLATE, 30_000),
                    new Part(ModItems.TUNGSTEN_PLATE, 20_000),
                    new Part(ModItems.NANITES, 4_096),
                    new Part(ModItems.PRECURSOR_ALLOY, 512)));

    private final Bodies.Body body;
    /** Ticks each stage takes. */
    private final int[] stageTicks;
    private final Supplier<List<Part>> parts;

    /**
     * Filled on the first parts() call, so the item suppliers are only read then.
     */
    private List<Part> cached;

    /**
     * One thing the structure is made of, and how many of it.
     */
    public record Part(Supplier<? extends ItemLike> item, long count) {

        public Item asItem() {
            return item.get().asItem();
        }

        /** Whether the stack holds this part's item. */
        public boolean matches(ItemStack stack) {
            return stack.is(asItem());
        }
    }

    Megastructure(Bodies.Body body, int[] stageTicks, Supplier<List<Part>> parts) {
        this.body = body;
        this.stageTicks = stageTicks;
        this.parts = parts;
    }

    public String id() {
        // The lowercased constant name is the key in saves and sync packets. Renaming a constant
        // orphans its saved entries, because load skips unknown ids.
        return name().toLowerCase(Locale.ROOT);
    }

    public Bodies.Body body() {
        return body;
    }

    public ResourceLocation research() {
        return ResourceLocation.fromNamespaceAndPath("galtafen", id());
    }

    public String nameKey() {
        return "megastructure.galtafen." + id();
    }

    public int stages() {
        return stageTicks.length;
    }

    public List<Part> parts() {
        if (cached == null) {
            cached = parts.get();
        }
        return cached;
    }

    /** The stage a megastructure is at, given the ticks since it launched. */
    public int stageAt(long elapsed) {
        // With IO_FLUX_RING, elapsed 100,000 passes the 48,000 total and stops under 144,000,
        // giving stage 1. Negative elapsed gives 0. Elapsed of 288,000 or more returns stages(),
        // here 3.
        int stage = 0;
        long total = 0;
        for (int ticks : stageTicks) {
            total += ticks;
            if (elapsed < total) {
                return stage;
            }
            stage++;
        }
        return stage;
    }

    /** The ticks that have to pass before a stage is reached. */
    public long ticksForStage(int stage) {
        long total = 0;
        // Stages past the end count as the last one. Zero or negative stages give 0.
        for (int i = 0; i < Math.min(stage, stageTicks.length); i++) {
            total += stageTicks[i];
        }
        return total;
    }

    @Nullable
    public static Megastructure byId(String id) {
        for (Megastructure megastructure : values()) {
            if (megastructure.id().equals(id)) {
                return megastructure;
            }
        }
        return null;
    }
}
