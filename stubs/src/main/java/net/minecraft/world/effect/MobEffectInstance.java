// Stand-in for Minecraft: MobEffectInstance.
package net.minecraft.world.effect;

public class MobEffectInstance {
}
