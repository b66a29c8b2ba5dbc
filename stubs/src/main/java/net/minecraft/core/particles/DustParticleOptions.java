// Stand-in for Minecraft: DustParticleOptions.
package net.minecraft.core.particles;

public class DustParticleOptions {
}
