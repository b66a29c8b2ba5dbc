// Stand-in for NeoForge: SoundDefinitionsProvider.
package net.neoforged.neoforge.common.data;

public class SoundDefinitionsProvider {
}
