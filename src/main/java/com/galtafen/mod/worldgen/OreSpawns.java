package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModItems;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/**
 * Custom ore spawns. Each member carries its spawn band (Y range), the biome
 * key used for its description, and the (ore + deepslate ore + raw item) set —
 * so placement and tooltip code read from one source.
 *
 * Y ranges:
 *   titanium  Y=-64..80   overworld
 *   silver    Y=-64..80   overworld
 *   platinum  Y=-64..32   overworld
 *   bauxite   Y=30..110   overworld
 *   tungsten  Y=-64..16   overworld
 *   coltan    Y=-24..48   jungle
 *   sylvite   Y=0..96     desert badlands
 */
public enum OreSpawns {
    /**
     * Arguments are minY, maxY, the biome suffix of the translation key, then the ore, deepslate
     * ore and raw item suppliers. Declaration order decides which entry of() returns if an item
     * appears twice.
     */
    TITANIUM(-64, 80, "overworld", ModBlocks.TITANIUM_ORE, ModBlocks.DEEPSLATE_TITANIUM_ORE, ModItems.RAW_TITANIUM),
    SILVER  (-64, 80, "overworld", ModBlocks.SILVER_ORE,   ModBlocks.DEEPSLATE_SILVER_ORE,   ModItems.RAW_SILVER),
    PLATINUM(-64, 32, "overworld", ModBlocks.PLATINUM_ORE, ModBlocks.DEEPSLATE_PLATINUM_ORE, ModItems.RAW_PLATINUM),
    BAUXITE ( 30,110, "overworld", ModBlocks.BAUXITE_ORE,  ModBlocks.DEEPSLATE_BAUXITE_ORE,  ModItems.RAW_BAUXITE),
    TUNGSTEN(-64, 16, "overworld", ModBlocks.TUNGSTEN_ORE, ModBlocks.DEEPSLATE_TUNGSTEN_ORE, ModItems.RAW_TUNGSTEN),
    COLTAN  (-24, 48, "jungle",         ModBlocks.COLTAN_ORE,  ModBlocks.DEEPSLATE_COLTAN_ORE,  ModItems.RAW_COLTAN),
    SYLVITE (  0, 96, "desert_badlands", ModBlocks.SYLVITE_ORE, ModBlocks.DEEPSLATE_SYLVITE_ORE, ModItems.SYLVITE);

    public final int minY;
    public final int maxY;
    private final String biome;
    private final List<Supplier<? extends ItemLike>> items;

    @SafeVarargs
    OreSpawns(final int minY, final int maxY, final String biome, final Supplier<? extends ItemLike>... items) {
        this.minY = minY;
        this.maxY = maxY;
        this.biome = biome;
        // List.of copies the array and throws on a null supplier.
        this.items = List.of(items);
    }

    /** The items belonging to this ore spawn (ore blocks and raw drop). */
    public List<Item> items() {
        // Suppliers resolve on every call, so this only works after registration. Each call builds
        // a new list.
        return items.stream().map(s -> s.get().asItem()).toList();
    }

    public Component biomeText() {
        // For SYLVITE the key is ore_spawn.galtafen.biome.desert_badlands.
        return Component.translatable("ore_spawn.galtafen.biome." + biome);
    }

    /** Tooltip line with biome and Y range. */
    public Component tooltip() {
        // Format arguments are, in order, the biome component, minY, maxY.
        return Component.translatable("ore_spawn.galtafen.tooltip", biomeText(), minY, maxY);
    }

    /** Detailed info line with biome and Y range. */
    public Component info() {
        return Component.translatable("ore_spawn.galtafen.info", biomeText(), minY, maxY);
    }

    /** Reverse lookup — the ore spawn an item belongs to, or null. */
    public static OreSpawns of(final Item item) {
        // Linear scan that rebuilds each entry's item list. It returns null for any item outside
        // every entry.
        for (final OreSpawns o : values()) {
            if (o.items().contains(item)) return o;
        }
        return null;
    }
}
