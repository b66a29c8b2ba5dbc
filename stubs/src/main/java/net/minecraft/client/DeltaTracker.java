// Stand-in for Minecraft: DeltaTracker.
package net.minecraft.client;

public class DeltaTracker {
}
