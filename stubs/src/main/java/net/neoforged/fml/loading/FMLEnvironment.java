// Stand-in for NeoForge FML: FMLEnvironment.
package net.neoforged.fml.loading;

public class FMLEnvironment {
}
