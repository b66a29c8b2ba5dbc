// Stand-in for NeoForge: NeoForge.
package net.neoforged.neoforge.common;

public class NeoForge {
}
