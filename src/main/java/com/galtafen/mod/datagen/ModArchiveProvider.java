/*
 * Writes a fixed list of archive entries as JSON data files under the pack's "archive" folder.
 * Each entry supplies its own JSON through toJson(), and its id decides the file path. One write
 * is started per entry, and run finishes only when all of them are done.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.research.ArchiveEntry;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

public class ModArchiveProvider implements DataProvider {
	private final PackOutput.PathProvider pathProvider;

	public ModArchiveProvider(PackOutput output) {
		// A path provider maps an id to data/<namespace>/archive/<path>.json, so galtafen:log_001
		// becomes data/galtafen/archive/log_001.json.
		this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "archive");
	}

	private static List<ArchiveEntry> entries() {
		return List.of(
				new ArchiveEntry(id("log_001"), Optional.empty(), Optional.empty()),
				new ArchiveEntry(id("log_002"), Optional.empty(), Optional.empty()),
				new ArchiveEntry(id("log_003"), Optional.of(id("vacuum_metallurgy")), Optional.empty()));
	}

	private static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath("galtafen", path);
	}

	@Override
	public CompletableFuture<?> run(CachedOutput output) {
		// saveStable writes each file through the cached output, and allOf completes once every
		// save has completed.
		return CompletableFuture.allOf(entries().stream()
				.map(e -> DataProvider.saveStable(output, e.toJson(), pathProvider.json(e.id())))
				.toArray(CompletableFuture[]::new));
	}

	@Override
	public String getName() {
		// This name identifies the provider in data-generation output.
		return "Galtafen Archive";
	}
}
