// Stand-in for Minecraft: LootTableProvider, writes the loot tables its sub-providers make.
package net.minecraft.data.loot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootTableProvider implements DataProvider {
	private final PackOutput.PathProvider pathProvider;
	private final Set<ResourceKey<LootTable>> requiredTables;
	private final List<SubProviderEntry> subProviders;
	private final CompletableFuture<HolderLookup.Provider> registries;

	public LootTableProvider(PackOutput output, Set<ResourceKey<LootTable>> requiredTables, List<SubProviderEntry> subProviders,
			CompletableFuture<HolderLookup.Provider> registries) {
		this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "loot_table");
		this.requiredTables = requiredTables;
		this.subProviders = subProviders;
		this.registries = registries;
	}

	@Override
	public CompletableFuture<?> run(CachedOutput output) {
		return registries.thenCompose(lookup -> {
			Map<ResourceLocation, LootTable> tables = new LinkedHashMap<>();
			for (SubProviderEntry entry : subProviders) {
				entry.provider().apply(lookup).generate((key, builder) -> {
					LootTable table = builder.setParamSet(entry.paramSet()).build();
					if (tables.putIfAbsent(key.location(), table) != null) {
						throw new IllegalStateException("Duplicate loot table " + key.location());
					}
				});
			}
			// Only duplicate and missing required tables stop the run in this stub; Minecraft also
			// validates every table against its parameter set and fails the run on any problem it
			// reports.
			for (ResourceKey<LootTable> required : requiredTables) {
				if (!tables.containsKey(required.location())) {
					throw new IllegalStateException("Missing built-in loot table: " + required.location());
				}
			}
			List<CompletableFuture<?>> writes = new ArrayList<>();
			tables.forEach((id, table) -> writes.add(DataProvider.saveStable(output, table.toJson(), pathProvider.json(id))));
			return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
		});
	}

	@Override
	public String getName() {
		return "Loot Tables";
	}

	public record SubProviderEntry(Function<HolderLookup.Provider, LootTableSubProvider> provider, LootContextParamSet paramSet) {
	}
}
