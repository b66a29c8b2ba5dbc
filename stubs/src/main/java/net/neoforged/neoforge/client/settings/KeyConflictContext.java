// Stand-in for NeoForge: KeyConflictContext, where a key binding is active.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
	UNIVERSAL, GUI, IN_GAME
}
