// Stand-in for Minecraft: Particle, a client particle's motion and lifetime.
package net.minecraft.client.particle;

public abstract class Particle {
	protected double xd;
	protected double yd;
	protected double zd;
	protected int lifetime;

	public void setParticleSpeed(double xd, double yd, double zd) {
		this.xd = xd;
		this.yd = yd;
		this.zd = zd;
	}

	public void setLifetime(int lifetime) {
		this.lifetime = lifetime;
	}
}
