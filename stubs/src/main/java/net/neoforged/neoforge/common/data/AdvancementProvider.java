// Stand-in for NeoForge: AdvancementProvider, runs advancement generators and writes data/<ns>/advancement/.
package net.neoforged.neoforge.common.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

public class AdvancementProvider implements DataProvider {
	private final PackOutput.PathProvider pathProvider;
	private final CompletableFuture<HolderLookup.Provider> registries;
	private final ExistingFileHelper existingFileHelper;
	private final List<AdvancementGenerator> generators;

	public AdvancementProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
			ExistingFileHelper existingFileHelper, List<AdvancementGenerator> generators) {
		this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "advancement");
		this.registries = registries;
		this.existingFileHelper = existingFileHelper;
		this.generators = List.copyOf(generators);
	}

	@Override
	public CompletableFuture<?> run(CachedOutput output) {
		return registries.thenCompose(lookup -> {
			Set<ResourceLocation> ids = new HashSet<>();
			List<CompletableFuture<?>> writes = new ArrayList<>();
			Consumer<AdvancementHolder> saver = holder -> {
				if (!ids.add(holder.id())) {
					throw new IllegalStateException("Duplicate advancement " + holder.id());
				}
				writes.add(DataProvider.saveStable(output, holder.value().toJson(), pathProvider.json(holder.id())));
			};
			for (AdvancementGenerator generator : generators) {
				generator.generate(lookup, saver, existingFileHelper);
			}
			return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
		});
	}

	@Override
	public String getName() {
		return "Advancements";
	}

	@FunctionalInterface
	public interface AdvancementGenerator {
		void generate(HolderLookup.Provider registries, Consumer<AdvancementHolder> saver, ExistingFileHelper existingFileHelper);
	}
}
