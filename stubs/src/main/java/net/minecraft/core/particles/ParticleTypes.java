// Stand-in for Minecraft: ParticleTypes, the vanilla particle kinds the mod spawns.
package net.minecraft.core.particles;

/**
 * These kinds are not registered in any registry here, unlike Minecraft, which registers each
 * particle type under its id.
 */
public final class ParticleTypes {
	public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>();
	public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = new SimpleParticleType();
	public static final SimpleParticleType CAMPFIRE_SIGNAL_SMOKE = new SimpleParticleType();
	public static final SimpleParticleType CLOUD = new SimpleParticleType();
	public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType();
	public static final SimpleParticleType END_ROD = new SimpleParticleType();
	public static final SimpleParticleType EXPLOSION = new SimpleParticleType();
	public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType();
	public static final SimpleParticleType FLAME = new SimpleParticleType();
	public static final SimpleParticleType FLASH = new SimpleParticleType();
	public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType();
	public static final SimpleParticleType POOF = new SimpleParticleType();
	public static final SimpleParticleType REVERSE_PORTAL = new SimpleParticleType();
	public static final SimpleParticleType SMALL_FLAME = new SimpleParticleType();
	public static final SimpleParticleType SMOKE = new SimpleParticleType();
	public static final SimpleParticleType SOUL_FIRE_FLAME = new SimpleParticleType();

	private ParticleTypes() {
	}
}
