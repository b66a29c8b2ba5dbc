// Stand-in for NeoForge FML: ModContainer.
package net.neoforged.fml;

public class ModContainer {
}
