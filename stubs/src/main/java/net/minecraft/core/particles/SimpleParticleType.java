// Stand-in for Minecraft: SimpleParticleType, a particle kind without parameters, which is its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
