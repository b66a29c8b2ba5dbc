/*
 * Registers the recipe serializers and recipe types through two deferred registers. The vacuum-arc
 * and pressing entries reuse one generic serializer, each parameterized by its recipe's
 * constructor reference. Each machine type's id repeats its serializer's name, so a recipe's
 * serializer and its type share one id. register must attach both registers to the mod event bus
 * before registries are built.
 */
package com.galtafen.mod.init;

import com.galtafen.mod.recipe.FabricatingRecipe;
import com.galtafen.mod.recipe.MachineRecipe;
import com.galtafen.mod.recipe.PressingRecipe;
import com.galtafen.mod.recipe.VacuumArcRecipe;
import com.galtafen.mod.suit.SuitAccentDyeRecipe;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * {@link RecipeSerializer} and {@link RecipeType} registration. The vacuum-arc and pressing recipes share
 * the generic {@link MachineRecipe.Serializer}.
 */
public class ModRecipes {
    /**
     * Serializers decode recipe JSON and sync recipes to clients.
     */
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "galtafen");
    /**
     * Types are what machines look up recipes by.
     */
    public static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "galtafen");

    /**
     * The constructor reference tells the shared serializer which recipe class to build from the
     * common machine-recipe format.
     */
    public static final Supplier<RecipeSerializer<VacuumArcRecipe>> VACUUM_ARC_SERIALIZER =
            SERIALIZERS.register("vacuum_arc_smelting",
                    () -> new MachineRecipe.Serializer<>(VacuumArcRecipe::new));

    /**
     * The type id matches the serializer name, so recipes of this type are keyed
     * "galtafen:vacuum_arc_smelting".
     */
    public static final Supplier<RecipeType<VacuumArcRecipe>> VACUUM_ARC_TYPE = TYPES.register(
            "vacuum_arc_smelting",
            () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath("galtafen", "vacuum_arc_smelting")));

    /**
     * The same serializer class as the vacuum arc entry, differing only in the recipe class it
     * builds.
     */
    public static final Supplier<RecipeSerializer<PressingRecipe>> PRESSING_SERIALIZER =
            SERIALIZERS.register("pressing",
                    () -> new MachineRecipe.Serializer<>(PressingRecipe::new));

    /**
     * RecipeType.simple uses its id for naming only. The registry key comes from the register
     * call, so the two strings are kept identical.
     */
    public static final Supplier<RecipeType<PressingRecipe>> PRESSING_TYPE = TYPES.register(
            "pressing",
            () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath("galtafen", "pressing")));

    // Fabricator recipe, with its own serializer.
    public static final Supplier<RecipeSerializer<FabricatingRecipe>> FABRICATING_SERIALIZER =
            SERIALIZERS.register("fabricating", FabricatingRecipe.Serializer::new);

    /**
     * Fabricating recipes have their own serializer but follow the same type-id pattern.
     */
    public static final Supplier<RecipeType<FabricatingRecipe>> FABRICATING_TYPE = TYPES.register(
            "fabricating",
            () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath("galtafen", "fabricating")));

    // Special crafting recipe for dyeing suit accents.
    public static final Supplier<RecipeSerializer<SuitAccentDyeRecipe>> SUIT_ACCENT_DYE_SERIALIZER =
            SERIALIZERS.register("suit_accent_dye", () -> new SimpleCraftingRecipeSerializer<>(SuitAccentDyeRecipe::new));

    /**
     * The suit accent dye entry has a serializer but no type here.
     */
    public static void register(IEventBus modEventBus) {
        // Both registers are attached; a recipe whose type was never registered could not be
        // matched by any machine.
        SERIALIZERS.register(modEventBus);
        TYPES.register(modEventBus);
    }
}
