// Stand-in for NeoForge: TriState.
package net.neoforged.neoforge.common.util;

public class TriState {
}
