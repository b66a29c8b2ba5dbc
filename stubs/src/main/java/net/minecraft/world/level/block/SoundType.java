// Stand-in for Minecraft: SoundType, the sounds a block makes and how loud.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Keeps only a volume, a pitch and a place sound named block.<material>.place. Minecraft's
 * SoundType also carries break, step, hit and fall sounds.
 */
public class SoundType {
	public static final SoundType STONE = of("stone");
	public static final SoundType METAL = new SoundType(1.0F, 1.5F, "metal");
	public static final SoundType GLASS = of("glass");
	public static final SoundType SAND = of("sand");
	public static final SoundType GRAVEL = of("gravel");
	public static final SoundType SNOW = of("snow");
	public static final SoundType AMETHYST = of("amethyst_block");
	public static final SoundType DEEPSLATE = of("deepslate");
	public static final SoundType DEEPSLATE_BRICKS = of("deepslate_bricks");
	public static final SoundType DEEPSLATE_TILES = of("deepslate_tiles");
	public static final SoundType POLISHED_DEEPSLATE = of("polished_deepslate");

	private final float volume;
	private final float pitch;
	private final SoundEvent placeSound;

	private SoundType(float volume, float pitch, String material) {
		this.volume = volume;
		this.pitch = pitch;
		this.placeSound = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + material + ".place"));
	}

	private static SoundType of(String material) {
		return new SoundType(1.0F, 1.0F, material);
	}

	public float getVolume() {
		return volume;
	}

	public float getPitch() {
		return pitch;
	}

	public SoundEvent getPlaceSound() {
		return placeSound;
	}
}
