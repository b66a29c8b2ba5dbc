// Stand-in for NeoForge: NeoForgeMod.
package net.neoforged.neoforge.common;

public class NeoForgeMod {
}
