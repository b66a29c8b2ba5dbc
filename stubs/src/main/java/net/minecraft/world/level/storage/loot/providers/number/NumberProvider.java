// Stand-in for Minecraft: NumberProvider, a number a loot table rolls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;

public interface NumberProvider {
	JsonElement toJson();
}
