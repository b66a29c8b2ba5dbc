// Stand-in for Minecraft: TickableSoundInstance, a sound the sound manager ticks.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
	boolean isStopped();

	void tick();
}
