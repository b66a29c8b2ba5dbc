// Stand-in for Minecraft: ParticleStatus.
package net.minecraft.client;

public class ParticleStatus {
}
