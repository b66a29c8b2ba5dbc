// Stand-in for Minecraft: Vec2.
package net.minecraft.world.phys;

public class Vec2 {
}
