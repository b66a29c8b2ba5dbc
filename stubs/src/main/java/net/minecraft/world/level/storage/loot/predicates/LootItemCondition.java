// Stand-in for Minecraft: LootItemCondition, a condition on a loot pool, entry or function.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

public interface LootItemCondition {
	JsonObject toJson();

	interface Builder {
		LootItemCondition build();
	}
}
