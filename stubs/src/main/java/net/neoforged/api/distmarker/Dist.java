// Stand-in for NeoForge: Dist.
package net.neoforged.api.distmarker;

public class Dist {
}
