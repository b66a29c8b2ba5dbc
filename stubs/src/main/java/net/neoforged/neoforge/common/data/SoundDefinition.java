// Stand-in for NeoForge: SoundDefinition.
package net.neoforged.neoforge.common.data;

public class SoundDefinition {
}
