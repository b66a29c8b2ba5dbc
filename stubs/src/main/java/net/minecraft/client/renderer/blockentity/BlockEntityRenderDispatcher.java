// Stand-in for Minecraft: BlockEntityRenderDispatcher, the client's block entity renderers (none are drawn here).
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
