// Stand-in for NeoForge: KeyConflictContext.
package net.neoforged.neoforge.client.settings;

public class KeyConflictContext {
}
