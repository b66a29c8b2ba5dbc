// Stand-in for Minecraft: ClientLevel, the client's copy of a level, with its recipes, sky light and star brightness.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
	private final RecipeManager recipeManager;

	// The recipe manager is the client's copy of the recipes the server sent.
	public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess,
			RecipeManager recipeManager) {
		super(dimension, dimensionType, registryAccess, true);
		this.recipeManager = recipeManager;
	}

	public RecipeManager getRecipeManager() {
		return recipeManager;
	}

	// 1 at noon, -1 at midnight.
	private float sunHeight(float partialTick) {
		return (float) Math.cos(getTimeOfDay(partialTick) * 2 * Math.PI);
	}

	// Sky brightness: 1 by day, down to 0.2 at night, dimmed by rain and thunder.
	public float getSkyDarken(float partialTick) {
		float daylight = Math.max(0, Math.min(1, sunHeight(partialTick) * 2 + 0.5F));
		daylight *= 1 - getRainLevel(partialTick) * 5 / 16;
		daylight *= 1 - getThunderLevel(partialTick) * 5 / 16;
		return 0.2F + 0.8F * daylight;
	}

	// Stars show as the sun goes down, at most half bright.
	public float getStarBrightness(float partialTick) {
		float night = Math.max(0, Math.min(1, 0.25F - sunHeight(partialTick) * 2));
		return night * night * 0.5F;
	}
}
