// Stand-in for Minecraft: SoundInstance.
package net.minecraft.client.resources.sounds;

public class SoundInstance {
	public static class Attenuation {
	}
}
