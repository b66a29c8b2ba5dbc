// Stand-in for NeoForge: NeoForgeStreamCodecs.
package net.neoforged.neoforge.network.codec;

public class NeoForgeStreamCodecs {
}
