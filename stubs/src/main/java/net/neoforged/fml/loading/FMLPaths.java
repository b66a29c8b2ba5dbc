// Stand-in for NeoForge FML: FMLPaths, the game's directories (the working directory is the game directory).
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
	GAMEDIR(""),
	CONFIGDIR("config");

	private final String relative;

	FMLPaths(String relative) {
		this.relative = relative;
	}

	public Path get() {
		return Paths.get("").resolve(relative).toAbsolutePath().normalize();
	}
}
