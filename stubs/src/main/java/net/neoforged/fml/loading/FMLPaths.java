// Stand-in for NeoForge FML: FMLPaths.
package net.neoforged.fml.loading;

public class FMLPaths {
}
