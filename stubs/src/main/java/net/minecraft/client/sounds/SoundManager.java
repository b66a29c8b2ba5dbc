// Stand-in for Minecraft: SoundManager (no sound engine here: playing does nothing).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
	public void play(SoundInstance sound) {
	}
}
