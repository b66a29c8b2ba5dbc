// Stand-in for NeoForge FML: FMLEnvironment, the side this process runs as.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
	/** The stand-in host runs a dedicated server in process; it may set CLIENT before loading the mod. */
	public static Dist dist = Dist.DEDICATED_SERVER;
}
