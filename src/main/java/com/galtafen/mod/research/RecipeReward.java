/*
 * Research reward naming one recipe by id. writeJson and fromJson share the "recipe" field, while
 * toNetwork and fromNetwork carry just the resource location, so each pair must stay in step.
 */
package com.galtafen.mod.research;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

/**
 * Récompense de recherche désignant une recette par son identifiant.
 */
public record RecipeReward(ResourceLocation recipe) implements ResearchReward {

    public static final String TYPE = "recipe";

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public void writeJson(JsonObject json) {
        json.addProperty("recipe", recipe.toString());
    }

    @Override
    public void toNetwork(FriendlyByteBuf buf) {
        buf.writeResourceLocation(recipe);
    }

    public static RecipeReward fromJson(JsonObject json) {
        // Throws if "recipe" is missing, is not a string, or is not a valid resource location.
        return new RecipeReward(ResourceLocation.parse(GsonHelper.getAsString(json, "recipe")));
    }

    public static RecipeReward fromNetwork(FriendlyByteBuf buf) {
        return new RecipeReward(buf.readResourceLocation());
    }
}
