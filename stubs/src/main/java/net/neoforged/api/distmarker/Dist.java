// Stand-in for NeoForge: Dist, the physical side the code runs on.
package net.neoforged.api.distmarker;

public enum Dist {
	CLIENT,
	DEDICATED_SERVER
}
