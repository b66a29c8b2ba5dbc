// Stand-in for NeoForge FML: IConfigSpec, a config layout that can be loaded.
package net.neoforged.fml.config;

public interface IConfigSpec {
	void load();

	void unload();

	boolean isLoaded();
}
