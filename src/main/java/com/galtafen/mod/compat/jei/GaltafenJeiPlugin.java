/*
 * Registers the mod's JEI integration. It adds categories for the vacuum arc furnace, the
 * industrial press, the fabrication unit and the air separation unit. It fills them with recipes
 * read from the client level's recipe manager, along with ore info pages and built-in crafting
 * recipes that show space suit dyeing. It ties each category to its block as a catalyst and routes
 * the transfer button for crafting and fabricating recipes to the fabrication unit menu. It hands
 * the JEI runtime to ResearchRecipeHider while JEI is running, and tells JEI which screen areas to
 * leave free or to treat as recipe links.
 */
package com.galtafen.mod.compat.jei;

import com.galtafen.mod.block.entity.IndustrialPressBlockEntity;
import com.galtafen.mod.client.MachineScreen;
import com.galtafen.mod.client.MainComputerScreen;
import com.galtafen.mod.client.SpaceObservationAntennaScreen;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModDataComponents;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.init.ModRecipes;
import com.galtafen.mod.worldgen.OreSpawns;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;

/**
 * Galtafen 的 JEI 插件：注册真空电弧炉冶炼、工业压机压制、加工单元、空气分离、太空服染色配方与矿物图鉴。
 */
@JeiPlugin
public class GaltafenJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("galtafen", "jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper guiHelper = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(
                new MachineCategory<>(guiHelper, MachineCategory.VACUUM_ARC, ModBlocks.VACUUM_ARC_FURNACE.get(), true),
                new MachineCategory<>(guiHelper, MachineCategory.PRESSING, ModBlocks.INDUSTRIAL_PRESS.get(), false),
                new FabricationCategory(guiHelper),
                new AirSeparationCategory(guiHelper));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Recipes are read through Minecraft.getInstance().level, so a client level must already
        // be loaded when JEI calls this.
        registration.addRecipes(MachineCategory.PRESSING, Minecraft.getInstance().level.getRecipeManager()
                .getAllRecipesFor(ModRecipes.PRESSING_TYPE.get()).stream().map(RecipeHolder::value).toList());
        registration.addRecipes(MachineCategory.VACUUM_ARC, Minecraft.getInstance().level.getRecipeManager()
                .getAllRecipesFor(ModRecipes.VACUUM_ARC_TYPE.get()).stream().map(RecipeHolder::value).toList());
        registration.addRecipes(AirSeparationCategory.TYPE, AirSeparationCategory.recipes());

        // Each ore spawn entry gets one info page, attached to every item listed for it.
        for (OreSpawns ore : OreSpawns.values()) {
            registration.addIngredientInfo(
                    ore.items().stream().map(ItemStack::new).toList(),
                    VanillaTypes.ITEM_STACK,
                    ore.info());
        }

        registration.addRecipes(FabricationCategory.TYPE, Minecraft.getInstance().level.getRecipeManager()
                .getAllRecipesFor(ModRecipes.FABRICATING_TYPE.get()).stream().map(RecipeHolder::value).toList());

        // The suit dyeing recipes are built in code and added under the vanilla crafting category.
        registration.addRecipes(RecipeTypes.CRAFTING, suitDyeRecipes());
    }

    /**
     * Builds two shapeless recipes for each suit piece and dye colour: 4 pieces × 16 colours × 2 =
     * 128 recipes.
     */
    private static List<RecipeHolder<CraftingRecipe>> suitDyeRecipes() {
        List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>();
        List<Item> pieces = List.of(ModItems.SPACE_SUIT_HELMET.get(), ModItems.SPACE_SUIT_CHESTPLATE.get(),
                ModItems.SPACE_SUIT_LEGGINGS.get(), ModItems.SPACE_SUIT_BOOTS.get());
        for (Item piece : pieces) {
            String path = BuiltInRegistries.ITEM.getKey(piece).getPath();
            for (DyeColor color : DyeColor.values()) {
                DyeItem dye = DyeItem.byColor(color);
                // The body variant is the piece dyed with this single dye.
                ItemStack body = DyedItemColor.applyDyes(new ItemStack(piece), List.of(dye));
                ItemStack accent = new ItemStack(piece);
                // The accent stores the RGB value that the body variant got for this colour, so
                // both variants of one colour show the same tint.
                accent.set(ModDataComponents.SUIT_ACCENT.get(),
                        body.get(DataComponents.DYED_COLOR).rgb());
                // Ids take the form galtafen:jei/<path>_body_<colour> or
                // <path>_accent_<colour>, so they are unique per piece, colour and variant.
                recipes.add(shapeless(path + "_body_" + color.getName(), body,
                        Ingredient.of(piece), Ingredient.of(dye)));
                // Glowstone dust is the one ingredient that sets the accent recipe apart from the
                // body recipe of the same colour.
                recipes.add(shapeless(path + "_accent_" + color.getName(), accent,
                        Ingredient.of(piece), Ingredient.of(Items.GLOWSTONE_DUST), Ingredient.of(dye)));
            }
        }
        return recipes;
    }

    /**
     * Every recipe made here has an empty group and the EQUIPMENT book category; NonNullList.of
     * gives a fixed-size list whose default element is Ingredient.EMPTY.
     */
    private static RecipeHolder<CraftingRecipe> shapeless(String name, ItemStack result, Ingredient... ingredients) {
        return new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("galtafen", "jei/" + name),
                new ShapelessRecipe("", CraftingBookCategory.EQUIPMENT, result,
                        NonNullList.of(Ingredient.EMPTY, ingredients)));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(new ItemStack(ModBlocks.VACUUM_ARC_FURNACE.get()), MachineCategory.VACUUM_ARC);
        registration.addRecipeCatalyst(new ItemStack(ModBlocks.INDUSTRIAL_PRESS.get()), MachineCategory.PRESSING);
        registration.addRecipeCatalyst(new ItemStack(ModBlocks.AIR_SEPARATION_UNIT.get()), AirSeparationCategory.TYPE);
        // The fabrication unit is also a catalyst for vanilla crafting, matching the crafting
        // transfer handler registered below.
        registration.addRecipeCatalyst(new ItemStack(ModBlocks.FABRICATION_UNIT.get()), FabricationCategory.TYPE,
                RecipeTypes.CRAFTING);
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // Crafting recipes arrive as holders, so the id is read straight from the holder.
        registration.addRecipeTransferHandler(
                new FabricationTransferHandler<>(RecipeTypes.CRAFTING, RecipeHolder::id), RecipeTypes.CRAFTING);
        // Fabricating recipes were registered as bare values, so the id is found by scanning the
        // recipe manager for the holder that wraps this very instance; if none matches, the id is
        // null and nothing is selected.
        registration.addRecipeTransferHandler(new FabricationTransferHandler<>(FabricationCategory.TYPE,
                recipe -> Minecraft.getInstance().level.getRecipeManager()
                        .getAllRecipesFor(ModRecipes.FABRICATING_TYPE.get()).stream()
                        .filter(holder -> holder.value() == recipe).findFirst()
                        .map(RecipeHolder::id).orElse(null)), FabricationCategory.TYPE);
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        // Stays set until onRuntimeUnavailable clears it, so ResearchRecipeHider only holds a
        // runtime while JEI is running.
        ResearchRecipeHider.setRuntime(jeiRuntime);
        // Hides the mine energy port item from JEI's ingredient list.
        jeiRuntime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK,
                List.of(new ItemStack(ModItems.MINE_ENERGY_PORT_ITEM.get())));
    }

    @Override
    public void onRuntimeUnavailable() {
        ResearchRecipeHider.setRuntime(null);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        registration.addGuiContainerHandler(MainComputerScreen.class, new IGuiContainerHandler<MainComputerScreen>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(MainComputerScreen screen) {
                // Marks the whole screen as taken, so JEI keeps its overlay off the main computer
                // screen.
                return List.of(new Rect2i(0, 0, screen.width, screen.height));
            }
        });
        registration.addGuiContainerHandler(SpaceObservationAntennaScreen.class,
                new IGuiContainerHandler<SpaceObservationAntennaScreen>() {
                    @Override
                    public List<Rect2i> getGuiExtraAreas(SpaceObservationAntennaScreen screen) {
                        // Same full-screen area as the main computer screen, for the observation
                        // antenna screen.
                        return List.of(new Rect2i(0, 0, screen.width, screen.height));
                    }
                });
        registration.addGuiContainerHandler(MachineScreen.class, new IGuiContainerHandler<MachineScreen>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(MachineScreen screen) {
                // Each machine screen reports its own areas for JEI to avoid.
                return screen.getExtraAreas();
            }

            @Override
            public Collection<IGuiClickableArea> getGuiClickableAreas(
                    MachineScreen screen, double mouseX, double mouseY) {
                // 菜单锁定时不提供进度条的配方点击区域
                if (screen.getMenu().isLocked()) {
                    return List.of();
                }
                // Clicking the progress bar opens the pressing category for an industrial press
                // block entity, and the vacuum arc category for any other machine.
                return List.of(IGuiClickableArea.createBasic(
                        screen.progressArea().getX(), screen.progressArea().getY(),
                        screen.progressArea().getWidth(), screen.progressArea().getHeight(),
                        screen.getMenu().getBlockEntity() instanceof IndustrialPressBlockEntity
                                ? MachineCategory.PRESSING : MachineCategory.VACUUM_ARC));
            }
        });
    }
}
