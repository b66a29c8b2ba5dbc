/*
 * Handles JEI's recipe transfer button for the fabrication unit menu without moving any items. It
 * turns the shown recipe into a recipe id through the supplied function. On an actual transfer, it
 * stores that id in FabricationUnitScreen.pendingSelect for the screen to act on. The recipe type
 * and the id lookup are passed in, so one class serves both crafting and fabricating recipes.
 */
package com.galtafen.mod.compat.jei;

import com.galtafen.mod.client.FabricationUnitScreen;
import com.galtafen.mod.init.ModMenuTypes;
import com.galtafen.mod.menu.FabricationUnitMenu;

import java.util.Optional;
import java.util.function.Function;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

/**
 * 加工单元的 JEI「+」配方转移：把配方 id 记为加工单元界面待选中的配方。
 */
public class FabricationTransferHandler<R> implements IRecipeTransferHandler<FabricationUnitMenu, R> {
    private final RecipeType<R> type;
    /**
     * The function may return null when no id is found for the recipe; transferRecipe then records
     * nothing.
     */
    private final Function<R, ResourceLocation> idGetter;

    public FabricationTransferHandler(RecipeType<R> type, Function<R, ResourceLocation> idGetter) {
        this.type = type;
        this.idGetter = idGetter;
    }

    @Override
    public Class<? extends FabricationUnitMenu> getContainerClass() {
        return FabricationUnitMenu.class;
    }

    @Override
    public Optional<MenuType<FabricationUnitMenu>> getMenuType() {
        return Optional.of(ModMenuTypes.FABRICATION_UNIT.get());
    }

    @Override
    public RecipeType<R> getRecipeType() {
        return type;
    }

    @Override
    public @Nullable IRecipeTransferError transferRecipe(FabricationUnitMenu menu, R recipe, IRecipeSlotsView recipeSlots,
                                                         Player player, boolean maxTransfer, boolean doTransfer) {
        ResourceLocation id = idGetter.apply(recipe);
        // JEI also calls this with doTransfer false to decide how to show the button; only a real
        // transfer records the id.
        if (doTransfer && id != null) {
            FabricationUnitScreen.pendingSelect = id;
        }
        // Returning null reports no error, so the button is never refused for this menu, even when
        // no id was found.
        return null;
    }
}
