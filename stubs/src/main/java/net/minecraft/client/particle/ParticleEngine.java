// Stand-in for Minecraft: ParticleEngine (no particle providers exist here, so none is created).
package net.minecraft.client.particle;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
	@Nullable
	public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
		return null;
	}
}
