// Stand-in for Minecraft: Stats.
package net.minecraft.stats;

public class Stats {
}
