// Stand-in for Minecraft: Language, the en_us translations found on the classpath (assets/*/lang/en_us.json).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class Language {
	private static Language instance;

	private final Map<String, String> table;

	private Language(Map<String, String> table) {
		this.table = table;
	}

	/**
	 * The table is read from the classpath on the first call and then kept; unlike Minecraft, this
	 * stub has no way to swap in another language's table.
	 */
	public static synchronized Language getInstance() {
		if (instance == null) instance = new Language(loadClasspath());
		return instance;
	}

	public String getOrDefault(String key) {
		return table.getOrDefault(key, key);
	}

	public String getOrDefault(String key, String fallback) {
		return table.getOrDefault(key, fallback);
	}

	public boolean has(String key) {
		return table.containsKey(key);
	}

	private static Map<String, String> loadClasspath() {
		Map<String, String> table = new HashMap<>();
		try {
			Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
			while (roots.hasMoreElements()) {
				URL root = roots.nextElement();
				if ("file".equals(root.getProtocol())) {
					try (Stream<Path> files = Files.walk(Paths.get(root.toURI()))) {
						for (Path p : (Iterable<Path>) files::iterator) {
							if (p.endsWith(Paths.get("lang", "en_us.json"))) {
								try (InputStream in = Files.newInputStream(p)) {
									read(in, table);
								}
							}
						}
					}
				} else if ("jar".equals(root.getProtocol())) {
					JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
					for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
						JarEntry entry = e.nextElement();
						if (entry.getName().startsWith("assets/") && entry.getName().endsWith("/lang/en_us.json")) {
							try (InputStream in = jar.getInputStream(entry)) {
								read(in, table);
							}
						}
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return table;
	}

	/**
	 * Minecraft rewrites %d and %f style placeholders in each value to %s as it loads; this stub
	 * keeps every value exactly as written.
	 */
	private static void read(InputStream in, Map<String, String> table) {
		JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : json.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
	}
}
