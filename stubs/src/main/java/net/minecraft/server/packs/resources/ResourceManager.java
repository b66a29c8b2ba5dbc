// Stand-in for Minecraft: ResourceManager, finds pack files by id; here the packs are the classpath's assets/ or data/.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

public interface ResourceManager {
	Optional<Resource> getResource(ResourceLocation id);

	// Files under <namespace>/<path>/ whose id passes the filter, keyed by namespace:path/... ids.
	Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

	// Like listResources, but every copy of each file: one per classpath root that has it, the one that wins last.
	Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter);

	default InputStream open(ResourceLocation id) throws IOException {
		return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString())).open();
	}

	default BufferedReader openAsReader(ResourceLocation id) throws IOException {
		return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString())).openAsReader();
	}

	/**
	 * Not part of Minecraft's ResourceManager: here the packs are the classpath roots that hold
	 * assets/ or data/, with no pack repository behind them.
	 */
	static ResourceManager ofClasspath(PackType type) {
		return new Classpath(type.getDirectory(), ResourceManager.class.getClassLoader());
	}

	final class Classpath implements ResourceManager {
		// Each id's copies in classpath order: the first one is the file that getResource answers.
		private final Map<ResourceLocation, List<Resource>> files = new TreeMap<>();

		private Classpath(String root, ClassLoader loader) {
			try {
				Enumeration<URL> roots = loader.getResources(root);
				while (roots.hasMoreElements()) scan(roots.nextElement(), root);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (URISyntaxException e) {
				throw new IllegalStateException(e);
			}
		}

		private void scan(URL rootUrl, String root) throws IOException, URISyntaxException {
			if ("file".equals(rootUrl.getProtocol())) {
				Path base = Paths.get(rootUrl.toURI());
				try (Stream<Path> walk = Files.walk(base)) {
					for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
						add(base.relativize(p).toString().replace('\\', '/'), p.toUri().toURL());
					}
				}
			} else if ("jar".equals(rootUrl.getProtocol())) {
				JarURLConnection connection = (JarURLConnection) rootUrl.openConnection();
				JarFile jar = connection.getJarFile();
				String prefix = root + "/";
				String jarUrl = rootUrl.toString().substring(0, rootUrl.toString().indexOf("!/") + 2);
				for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
					JarEntry entry = e.nextElement();
					if (!entry.isDirectory() && entry.getName().startsWith(prefix)) {
						add(entry.getName().substring(prefix.length()), new URL(jarUrl + entry.getName()));
					}
				}
			}
		}

		// relative is "<namespace>/<path>"; files whose names are not valid ids are skipped.
		private void add(String relative, URL url) {
			int slash = relative.indexOf('/');
			if (slash <= 0) return;
			ResourceLocation id = ResourceLocation.tryParse(relative.substring(0, slash) + ":" + relative.substring(slash + 1));
			if (id != null) files.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(url));
		}

		@Override
		public Optional<Resource> getResource(ResourceLocation id) {
			List<Resource> copies = files.get(id);
			// The first classpath copy answers here, whereas in Minecraft the pack with the
			// highest priority, the one loaded last, supplies the file.
			return copies == null ? Optional.empty() : Optional.of(copies.get(0));
		}

		@Override
		public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
			Map<ResourceLocation, Resource> out = new TreeMap<>();
			String prefix = path.endsWith("/") ? path : path + "/";
			files.forEach((id, copies) -> {
				if (id.getPath().startsWith(prefix) && filter.test(id)) out.put(id, copies.get(0));
			});
			return out;
		}

		@Override
		public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
			Map<ResourceLocation, List<Resource>> out = new TreeMap<>();
			String prefix = path.endsWith("/") ? path : path + "/";
			files.forEach((id, copies) -> {
				if (id.getPath().startsWith(prefix) && filter.test(id)) {
					List<Resource> stack = new ArrayList<>(copies);
					java.util.Collections.reverse(stack);
					out.put(id, stack);
				}
			});
			return out;
		}
	}
}
