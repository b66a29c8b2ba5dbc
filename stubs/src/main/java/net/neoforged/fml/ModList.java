// Stand-in for NeoForge FML: ModList.
package net.neoforged.fml;

public class ModList {
}
