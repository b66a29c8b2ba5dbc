// Stand-in for Minecraft: SoundEvents.
package net.minecraft.sounds;

public class SoundEvents {
}
