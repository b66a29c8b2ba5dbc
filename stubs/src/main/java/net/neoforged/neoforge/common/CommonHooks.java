// Stand-in for NeoForge: CommonHooks.
package net.neoforged.neoforge.common;

public class CommonHooks {
}
