// Stand-in for Minecraft: MobCategory.
package net.minecraft.world.entity;

public class MobCategory {
}
