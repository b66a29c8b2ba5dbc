// Stand-in for Minecraft: DamageType, a data-driven kind of damage (message id and exhaustion).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
