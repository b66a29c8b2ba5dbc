// Stand-in for NeoForge SPI: IModInfo, a mod's metadata.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
	String getModId();

	String getVersion();
}
