// Stand-in for Minecraft: ProfilerFiller.
package net.minecraft.util.profiling;

public class ProfilerFiller {
}
