/*
 * A crafting recipe that sets a space suit's accent color. It scans the grid for one suit, one
 * glowstone dust, at least one dye and nothing else. `matches` calls `assemble` with null
 * registries and treats any non-empty result as a match, so both share one set of rules. The dyes
 * are mixed on a scratch copy of the suit, and the mixed RGB goes into the accent component of a
 * second copy whose dyed color is untouched.
 */
package com.galtafen.mod.suit;

import com.galtafen.mod.init.ModDataComponents;
import com.galtafen.mod.init.ModRecipes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Combines one space suit, one glowstone dust and any number of dyes to set the suit's
 * accent color. The suit's base (leather-dye) color is left untouched.
 */
public class SuitAccentDyeRecipe extends CustomRecipe {
    public SuitAccentDyeRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return !assemble(input, null).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack suit = ItemStack.EMPTY;
        boolean glowstone = false;
        List<DyeItem> dyes = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            // Only the first suit and the first glowstone are taken; a repeat falls through to the
            // later checks, and a second glowstone dust, not being a dye, returns EMPTY.
            if (stack.getItem() instanceof SpaceSuitItem && suit.isEmpty()) suit = stack;
            else if (stack.is(Items.GLOWSTONE_DUST) && !glowstone) glowstone = true;
            else if (stack.getItem() instanceof DyeItem dye) dyes.add(dye);
            else return ItemStack.EMPTY;
        }
        if (suit.isEmpty() || !glowstone || dyes.isEmpty()) return ItemStack.EMPTY;

        // Mix onto a SCRATCH copy seeded ONLY with the accent (strip any leftover base), so the
        // base color survives.
        ItemStack mix = suit.copyWithCount(1);
        Integer accent = suit.get(ModDataComponents.SUIT_ACCENT.get());
        // With no accent stored, the old dyed color is removed so the mix starts from the dyes
        // alone; otherwise it is seeded with the accent so the dyes blend with it.
        if (accent == null) mix.remove(DataComponents.DYED_COLOR);
        else mix.set(DataComponents.DYED_COLOR, new DyedItemColor(accent, false));
        DyedItemColor mixed = DyedItemColor.applyDyes(mix, dyes).get(DataComponents.DYED_COLOR);
        // No mixed color means no result, which also makes `matches` false.
        if (mixed == null) return ItemStack.EMPTY;

        // Copy the original suit, not `mix`, so its base dyed color survives and only the accent
        // is replaced.
        ItemStack result = suit.copyWithCount(1);
        result.set(ModDataComponents.SUIT_ACCENT.get(), mixed.rgb());
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // At least three slots are needed for a suit, a glowstone and one dye: 1x3 passes, 1x2
        // fails.
        return width * height >= 3;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.SUIT_ACCENT_DYE_SERIALIZER.get();
    }
}
