/*
 * A JEI recipe category that one class serves for several machine recipe types. A `multi` flag
 * switches between a compact layout and a wider one with a row of inputs. `setRecipe` places the
 * item inputs, an optional fluid input and the output slot. `draw` adds an animated arrow whose
 * speed follows the recipe's processing time, plus centred lines for duration, energy and low
 * gravity.
 */
package com.galtafen.mod.compat.jei;

import com.galtafen.mod.recipe.MachineRecipe;
import com.galtafen.mod.recipe.PressingRecipe;
import com.galtafen.mod.recipe.VacuumArcRecipe;
import com.galtafen.mod.util.EnergyDisplay;

import java.util.HashMap;
import java.util.Map;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.fluids.FluidStack;

public class MachineCategory<R extends MachineRecipe> implements IRecipeCategory<R> {

    /**
     * Shared recipe types; ResearchRecipeHider uses these same constants to hide locked vacuum arc
     * and pressing recipes.
     */
    public static final RecipeType<VacuumArcRecipe> VACUUM_ARC =
            RecipeType.create("galtafen", "vacuum_arc_smelting", VacuumArcRecipe.class);
    public static final RecipeType<PressingRecipe> PRESSING =
            RecipeType.create("galtafen", "pressing", PressingRecipe.class);

    private static final int HEIGHT = 46;
    private static final int TEXT_COLOR = 0xFF808080;

    private final IGuiHelper guiHelper;
    private final RecipeType<R> type;
    private final Block block;
    private final IDrawable icon;
    /**
     * When true, inputs sit side by side 18 pixels apart and the category is wider and taller.
     */
    private final boolean multi;
    /**
     * One animated arrow per distinct processing time, since an arrow's animation length is fixed
     * when it is created; it is filled lazily in `draw`.
     */
    private final Map<Integer, IDrawableAnimated> arrows = new HashMap<>();

    public MachineCategory(IGuiHelper guiHelper, RecipeType<R> type, Block block, boolean multi) {
        this.guiHelper = guiHelper;
        this.type = type;
        this.block = block;
        this.multi = multi;
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(block));
    }

    private int arrowX() {
        // In the wide layout the arrow sits past the input row and fluid slot (x=56), before the
        // output at x=106.
        return multi ? 76 : 46;
    }

    @Override
    public RecipeType<R> getRecipeType() {
        return type;
    }

    @Override
    public Component getTitle() {
        return block.getName();
    }

    @Override
    public int getWidth() {
        return multi ? 130 : 116;
    }

    @Override
    public int getHeight() {
        return multi ? 56 : HEIGHT;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, R recipe, IFocusGroup focuses) {
        for (int i = 0; i < recipe.getInputs().size(); i++) {
            // Wide layout: input i goes to x = 1 + i*18, so the third input (i=2) lands at x=37;
            // the compact layout uses x=25.
            builder.addSlot(RecipeIngredientRole.INPUT, multi ? 1 + i * 18 : 25, 5)
                    .setStandardSlotBackground()
                    .addItemStacks(recipe.getInputStacks(i));
        }

        FluidStack fluid = recipe.getFluid();
        if (!fluid.isEmpty()) {
            builder.addSlot(RecipeIngredientRole.INPUT, 56, 5)
                    .setStandardSlotBackground()
                    .setFluidRenderer(fluid.getAmount(), false, 16, 16)
                    .addFluidStack(fluid.getFluid(), fluid.getAmount());
        }

        builder.addSlot(RecipeIngredientRole.OUTPUT, multi ? 106 : 75, 5)
                .setStandardSlotBackground()
                .addItemStack(recipe.getResultItem(Minecraft.getInstance().level.registryAccess()));
    }

    @Override
    public void draw(R recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        // Processing time is in ticks; 150 ticks displays as "7.5" seconds via `time / 20.0`.
        int time = recipe.getProcessingTime();
        arrows.computeIfAbsent(time, guiHelper::createAnimatedRecipeArrow)
                .draw(graphics, arrowX(), 5);

        Font font = Minecraft.getInstance().font;
        drawCentered(graphics, font,
                Component.translatable("jei.galtafen.time",
                        String.format("%.1f", time / 20.0)), 26);
        drawCentered(graphics, font,
                Component.literal(EnergyDisplay.format((long) time * recipe.getEnergyPerTick())
                        + " (" + EnergyDisplay.format(recipe.getEnergyPerTick()) + "/t)"), 36);
        if (recipe.needsLowGravity()) {
            drawCentered(graphics, font, Component.translatable("jei.galtafen.low_gravity"), 46);
        }
    }

    private void drawCentered(GuiGraphics graphics, Font font, Component text, int y) {
        // Integer centring: with width 116 and text 60 wide, x = 28.
        graphics.drawString(font, text, (getWidth() - font.width(text)) / 2, y, TEXT_COLOR, false);
    }
}
