// Stand-in for NeoForge: AdvancementProvider.
package net.neoforged.neoforge.common.data;

public class AdvancementProvider {
}
