// Stand-in for Sable: DimensionPhysicsData, per-dimension gravity from data/<ns>/dimension_physics/*.json on the classpath.
package dev.ryanhcode.sable.physics.config.dimension_physics;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.world.level.Level;
import org.joml.Vector3d;

public final class DimensionPhysicsData {
	/** Gravity of a dimension without a data file. */
	private static final Vector3d DEFAULT_GRAVITY = new Vector3d(0, -11, 0);
	private static Map<String, Vector3d> gravity;

	private DimensionPhysicsData() {
	}

	/** The level's gravity vector (a fresh copy). */
	public static Vector3d getGravity(Level level) {
		Vector3d found = gravities().get(level.dimension().location().toString());
		return new Vector3d(found != null ? found : DEFAULT_GRAVITY);
	}

	private static synchronized Map<String, Vector3d> gravities() {
		if (gravity == null) {
			gravity = new HashMap<>();
			try {
				Enumeration<URL> roots = DimensionPhysicsData.class.getClassLoader().getResources("data");
				while (roots.hasMoreElements()) {
					scan(roots.nextElement());
				}
			} catch (IOException | URISyntaxException e) {
				throw new IllegalStateException("Reading dimension_physics data failed", e);
			}
		}
		return gravity;
	}

	private static void scan(URL root) throws IOException, URISyntaxException {
		if ("file".equals(root.getProtocol())) {
			try (Stream<Path> files = Files.walk(Path.of(root.toURI()), 3)) {
				for (Path file : files.filter(DimensionPhysicsData::isDataFile).toList()) {
					try (InputStream in = Files.newInputStream(file)) {
						read(in);
					}
				}
			}
		} else if ("jar".equals(root.getProtocol())) {
			JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
			for (JarEntry entry : jar.stream().toList()) {
				String[] parts = entry.getName().split("/");
				if (parts.length == 4 && parts[0].equals("data") && parts[2].equals("dimension_physics") && parts[3].endsWith(".json")) {
					try (InputStream in = jar.getInputStream(entry)) {
						read(in);
					}
				}
			}
		}
	}

	private static boolean isDataFile(Path file) {
		Path parent = file.getParent();
		return file.toString().endsWith(".json") && parent != null && parent.getFileName().toString().equals("dimension_physics");
	}

	private static void read(InputStream in) throws IOException {
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
			if (json.has("dimension") && json.has("base_gravity")) {
				JsonArray g = json.getAsJsonArray("base_gravity");
				gravity.put(json.get("dimension").getAsString(), new Vector3d(g.get(0).getAsDouble(), g.get(1).getAsDouble(), g.get(2).getAsDouble()));
			}
		}
	}
}
