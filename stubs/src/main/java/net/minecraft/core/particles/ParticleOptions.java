// Stand-in for Minecraft: ParticleOptions, what a particle spawn names (particles are not rendered here).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
