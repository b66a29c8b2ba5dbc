// Stand-in for Minecraft: ParticleType, a kind of particle and the options it is spawned with.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
