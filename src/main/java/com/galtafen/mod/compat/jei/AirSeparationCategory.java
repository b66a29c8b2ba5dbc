/*
 * Shows in JEI which gases an air separation unit can recover in each dimension's atmosphere, and
 * what share of the air each gas makes up. recipes() builds one Atmosphere entry for each entry of
 * AtmosphereManager.all(). setRecipe places one chemical output slot per share. draw writes the
 * dimension label on top and centres each share's percentage under its slot, using the same
 * 30-pixel column step as the slots so the text lines up with them.
 */
package com.galtafen.mod.compat.jei;

import com.galtafen.mod.block.entity.AirSeparationUnitBlockEntity;
import com.galtafen.mod.environment.AtmosphereManager;
import com.galtafen.mod.init.ModBlocks;

import java.util.List;
import java.util.Locale;

import mekanism.api.chemical.ChemicalStack;
import mekanism.client.recipe_viewer.jei.MekanismJEI;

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
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * 空气分离单元的 JEI 信息：各维度大气中可回收的气体及其占比。
 */
public class AirSeparationCategory implements IRecipeCategory<AirSeparationCategory.Atmosphere> {
    public static final RecipeType<Atmosphere> TYPE =
            RecipeType.create("galtafen", "air_separation", Atmosphere.class);

    private static final int TEXT_COLOR = 0xFF808080;

    /**
     * One display entry holds a dimension key and its gas shares; list order decides the column,
     * so the share at index i lands at x = 4 + 30i.
     */
    public record Atmosphere(ResourceLocation dimension,
                             List<AirSeparationUnitBlockEntity.Share> shares) {
    }

    private final IDrawable icon;

    public AirSeparationCategory(IGuiHelper guiHelper) {
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModBlocks.AIR_SEPARATION_UNIT.get()));
    }

    /** 每个已登记大气的维度对应一条展示条目。 */
    public static List<Atmosphere> recipes() {
        return AtmosphereManager.all().entrySet().stream()
                .map(entry -> new Atmosphere(entry.getKey(), entry.getValue()))
                .toList();
    }

    @Override
    public RecipeType<Atmosphere> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return ModBlocks.AIR_SEPARATION_UNIT.get().getName();
    }

    @Override
    public int getWidth() {
        return 130;
    }

    @Override
    public int getHeight() {
        return 44;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Atmosphere recipe, IFocusGroup focuses) {
        for (int i = 0; i < recipe.shares().size(); i++) {
            // Slots start at x = 4 and sit 30 pixels apart, so four shares fit in the 130-pixel
            // width, and a fifth would start at x = 124. The amount of 1000 is only what the slot
            // shows; the real proportion is drawn as text in draw.
            builder.addSlot(RecipeIngredientRole.OUTPUT, 4 + i * 30, 14)
                    .addIngredient(MekanismJEI.TYPE_CHEMICAL,
                            new ChemicalStack(recipe.shares().get(i).gas().get(), 1000L))
                    .setStandardSlotBackground();
        }
    }

    @Override
    public void draw(Atmosphere recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;
        // The key uses only the dimension's path, so dimensions in different namespaces with the
        // same path get the same label.
        Component where = Component.translatable("jei.galtafen.air_separation." + recipe.dimension().getPath());
        graphics.drawString(font, where, 0, 0, TEXT_COLOR, false);
        for (int i = 0; i < recipe.shares().size(); i++) {
            // Locale.ROOT keeps a dot as the decimal mark on every client locale; a fraction of
            // 0.2095 becomes "20.95%".
            String percent = String.format(Locale.ROOT, "%.2f%%", recipe.shares().get(i).fraction() * 100.0);
            // Centres the text on the slot: slot x, plus 9 (half the 18-pixel background), minus
            // half the text width. For i = 1, a 30-pixel string starts at 4 + 30 + 9 - 15 = 28.
            graphics.drawString(font, percent, 4 + i * 30 + 9 - font.width(percent) / 2, 34, TEXT_COLOR, false);
        }
    }
}
