// Stand-in for Minecraft: PackOutput, the output folder of a data run and its per-kind path providers.
package net.minecraft.data;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

public class PackOutput {
	private final Path outputFolder;

	public PackOutput(Path outputFolder) {
		this.outputFolder = outputFolder;
	}

	public Path getOutputFolder(Target target) {
		return outputFolder.resolve(target.directory);
	}

	public PathProvider createPathProvider(Target target, String kind) {
		return new PathProvider(this, target, kind);
	}

	public static class PathProvider {
		private final Path root;
		private final String kind;

		PathProvider(PackOutput output, Target target, String kind) {
			this.root = output.getOutputFolder(target);
			this.kind = kind;
		}

		public Path file(ResourceLocation location, String extension) {
			return root.resolve(location.getNamespace()).resolve(kind).resolve(location.getPath() + "." + extension);
		}

		public Path json(ResourceLocation location) {
			return file(location, "json");
		}
	}

	/**
	 * Lacks Minecraft's REPORTS target, which resolves to a reports folder.
	 */
	public enum Target {
		DATA_PACK("data"),
		RESOURCE_PACK("assets");

		final String directory;

		Target(String directory) {
			this.directory = directory;
		}
	}
}
