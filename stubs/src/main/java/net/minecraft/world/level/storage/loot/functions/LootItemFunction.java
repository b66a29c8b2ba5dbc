// Stand-in for Minecraft: LootItemFunction, a change applied to a dropped stack.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

public interface LootItemFunction {
	JsonObject toJson();

	interface Builder {
		LootItemFunction build();
	}
}
