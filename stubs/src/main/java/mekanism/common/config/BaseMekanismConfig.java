// Stand-in for Mekanism: BaseMekanismConfig, one of Mekanism's config files.
package mekanism.common.config;

public abstract class BaseMekanismConfig {
	private boolean loaded = true;

	/** The stand-in's configs hold their defaults from the start. */
	public boolean isLoaded() {
		return loaded;
	}
}
