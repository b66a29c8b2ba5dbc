// Stand-in for Minecraft: ThrowableProjectile.
package net.minecraft.world.entity.projectile;

public class ThrowableProjectile {
}
