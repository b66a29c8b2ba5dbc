// Stand-in for Minecraft: AttachFace.
package net.minecraft.world.level.block.state.properties;

public class AttachFace {
}
