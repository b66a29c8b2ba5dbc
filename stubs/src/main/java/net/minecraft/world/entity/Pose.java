// Stand-in for Minecraft: Pose.
package net.minecraft.world.entity;

public class Pose {
}
