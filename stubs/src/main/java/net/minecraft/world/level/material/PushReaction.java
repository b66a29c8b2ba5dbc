// Stand-in for Minecraft: PushReaction.
package net.minecraft.world.level.material;

public class PushReaction {
}
