// Stand-in for Minecraft: SoundInstance, one sound to be played.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
	ResourceLocation getLocation();

	static RandomSource createUnseededRandom() {
		return RandomSource.create();
	}

	default boolean canStartSilent() {
		return false;
	}

	enum Attenuation {
		NONE, LINEAR
	}
}
