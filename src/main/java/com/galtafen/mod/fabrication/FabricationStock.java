/*
 * Presents a QIO frequency's stored items as one-item variants that match a recipe ingredient,
 * along with stored counts. of() wraps a frequency in a read-only view. The static extract and
 * insert helpers pass a simulate flag through to Mekanism's mass operations, so callers can
 * dry-run a transfer before executing it.
 */
package com.galtafen.mod.fabrication;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mekanism.api.Action;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.lib.inventory.HashedItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Read access to a QIO item stock.
 */
public interface FabricationStock {

    /** One matching stack variant for an ingredient: count 1, live stored count. */
    record Variant(ItemStack stack, long count) {
    }

    /** Every stock variant, largest-stored first. */
    List<Variant> variants(Ingredient ingredient);

    /**
     * In the view returned by of(), this is the frequency's stored amount for the given stack.
     */
    long count(ItemStack stack);

    static FabricationStock of(QIOFrequency frequency) {
        return new FabricationStock() {
            @Override
            public List<Variant> variants(Ingredient ingredient) {
                List<Variant> out = new ArrayList<>();
                // An ingredient can list several stacks of the same item, so each item's stored
                // entries are scanned only once and no variant is added twice.
                Set<Item> seen = new HashSet<>();

                for (ItemStack input : ingredient.getItems()) {
                    if (!seen.add(input.getItem())) continue;
                    Object2LongMap<HashedItem> stored = frequency.getStacksByItem(input.getItem());

                    for (var entry : stored.object2LongEntrySet()) {
                        ItemStack actual = entry.getKey().getInternalStack();
                        // getStacksByItem returns every stored variant of the item, for example
                        // with different data. ingredient.test rechecks each variant because the
                        // ingredient may accept only some of them, and empty entries are dropped.
                        // copyWithCount(1) turns the variant into a one-item template.
                        if (entry.getLongValue() > 0 && ingredient.test(actual)) out.add(new Variant(actual.copyWithCount(1), entry.getLongValue()));
                    }
                }
                // Sorts most plentiful first, and the stable sort keeps discovery order for ties.
                out.sort(Comparator.comparingLong(Variant::count).reversed());
                return out;
            }

            @Override
            public long count(ItemStack stack) {
                return frequency.getStored(stack);
            }
        };
    }

    /**
     * Simulate maps to Action.SIMULATE, so the same call can check an extraction without
     * performing it.
     */
    static long extract(QIOFrequency frequency, ItemStack variant, long amount, boolean simulate) {
        return frequency.massExtract(variant, amount, simulate ? Action.SIMULATE : Action.EXECUTE);
    }

    static long insert(QIOFrequency frequency, ItemStack stack, long amount, boolean simulate) {
        return frequency.massInsert(stack, amount, simulate ? Action.SIMULATE : Action.EXECUTE);
    }
}
