// Stand-in for Minecraft: LootTable, pools of weighted entries, with its builder and JSON form.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft's LootTable, this stub cannot roll and has no table-wide functions or random
 * sequence; it only collects pools and writes JSON.
 */
public class LootTable {
	@Nullable
	private final LootContextParamSet paramSet;
	private final List<LootPool> pools;

	public LootTable(@Nullable LootContextParamSet paramSet, List<LootPool> pools) {
		this.paramSet = paramSet;
		this.pools = List.copyOf(pools);
	}

	public static Builder lootTable() {
		return new Builder();
	}

	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		if (paramSet != null) {
			json.addProperty("type", paramSet.name().toString());
		}
		JsonArray poolsJson = new JsonArray();
		pools.forEach(p -> poolsJson.add(p.toJson()));
		json.add("pools", poolsJson);
		return json;
	}

	public static class Builder {
		private final List<LootPool> pools = new ArrayList<>();
		@Nullable
		private LootContextParamSet paramSet;

		public Builder withPool(LootPool.Builder pool) {
			pools.add(pool.build());
			return this;
		}

		public Builder setParamSet(LootContextParamSet paramSet) {
			this.paramSet = paramSet;
			return this;
		}

		public LootTable build() {
			return new LootTable(paramSet, pools);
		}
	}
}
