/*
 * Lays out fabricating recipes in JEI as a grid of input part slots, at most six per row, with the
 * product on the right and the time and energy text below the grid. rows() is shared by getHeight
 * and draw. getHeight sizes the whole category for the recipe with the most rows in the client's
 * recipe manager. draw places the text just under the current recipe's own rows. Each part's
 * ingredient is expanded into stacks that carry the part's required count.
 */
package com.galtafen.mod.compat.jei;

import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModRecipes;
import com.galtafen.mod.recipe.FabricatingRecipe;
import com.galtafen.mod.util.EnergyDisplay;

import java.util.Arrays;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * 加工单元的 JEI 展示：部件槽按每行最多 6 个排列，带成品与耗能信息。
 */
public class FabricationCategory implements IRecipeCategory<FabricatingRecipe> {
    public static final RecipeType<FabricatingRecipe> TYPE = RecipeType.create("galtafen", "fabricating",
            FabricatingRecipe.class);

    /**
     * Six 18-pixel columns span x = 1 to 109, leaving room for the output slot at x = 131 inside
     * the 150-pixel width.
     */
    private static final int COLUMNS = 6;
    private static final int WIDTH = 150;
    private static final int TEXT_COLOR = 0xFF808080;

    private final IDrawable icon;

    public FabricationCategory(IGuiHelper guiHelper) {
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModBlocks.FABRICATION_UNIT.get()));
    }

    @Override
    public RecipeType<FabricatingRecipe> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return ModBlocks.FABRICATION_UNIT.get().getName();
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        // JEI uses one height for every recipe in a category, so it is taken from the tallest
        // recipe; with no client level the height falls back to one row.
        ClientLevel level = Minecraft.getInstance().level;
        int maxRows = 1;
        if (level != null) {
            for (RecipeHolder<FabricatingRecipe> recipe : level.getRecipeManager()
                    .getAllRecipesFor(ModRecipes.FABRICATING_TYPE.get())) {
                maxRows = Math.max(maxRows, rows(recipe.value()));
            }
        }
        // Three rows give 24 + 54 + 16 = 94 pixels, leaving room under the grid for the two text
        // lines that draw places at 6 + rows * 18 and 10 pixels below that.
        return 24 + maxRows * 18 + 16;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    private static int rows(FabricatingRecipe recipe) {
        // Ceiling division by six, with a floor of one so a recipe without parts still reserves a
        // row: 7 parts give (7 + 5) / 6 = 2 rows, and 0 parts give 1.
        return Math.max(1, (recipe.getParts().size() + COLUMNS - 1) / COLUMNS);
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, FabricatingRecipe recipe, IFocusGroup focuses) {
        List<FabricatingRecipe.Part> parts = recipe.getParts();
        for (int i = 0; i < parts.size(); i++) {
            FabricatingRecipe.Part part = parts.get(i);
            // Every item that matches the ingredient becomes an alternative in the slot, copied
            // with the part's count so the slot shows how many are needed.
            List<ItemStack> variants = Arrays.stream(part.ingredient().getItems())
                    .map(stack -> stack.copyWithCount(part.count()))
                    .toList();
            // Index i goes to column i % 6 and row i / 6; for example, i = 7 lands at x = 19, y =
            // 19.
            builder.addSlot(RecipeIngredientRole.INPUT, 1 + i % COLUMNS * 18, 1 + i / COLUMNS * 18)
                    .setStandardSlotBackground()
                    .addItemStacks(variants);
        }
        builder.addSlot(RecipeIngredientRole.OUTPUT, 131, 1)
                .setStandardSlotBackground()
                .addItemStack(recipe.getResultItem(Minecraft.getInstance().level.registryAccess()));
    }

    @Override
    public void draw(FabricatingRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX,
                     double mouseY) {
        Font font = Minecraft.getInstance().font;
        // Measured from this recipe's own rows, not the tallest recipe's, so the text of a short
        // recipe sits right under its grid.
        int line = 6 + rows(recipe) * 18;
        int time = recipe.getProcessingTime();
        // Processing time is in ticks, shown as seconds at 20 ticks per second; 150 ticks displays
        // as 7.5.
        graphics.drawString(font, Component.translatable("jei.galtafen.time",
                String.format("%.1f", time / 20.0)), 1, line, TEXT_COLOR, false);
        // The cast makes the multiplication happen in long, so large totals do not wrap around in
        // int; 200 ticks at 50 per tick gives a total of 10000, shown next to the per-tick rate.
        graphics.drawString(font,
                Component.literal(EnergyDisplay.format((long) time * recipe.getEnergyPerTick())
                        + " (" + EnergyDisplay.format(recipe.getEnergyPerTick()) + "/t)"), 1, line + 10, TEXT_COLOR, false);
    }
}
