// Stand-in for NeoForge FML: Mod.
package net.neoforged.fml.common;

public @interface Mod {
}
