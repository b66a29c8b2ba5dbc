// Stand-in for Minecraft: BakedQuad, one baked face of a model (no model is baked here, so none exists).
package net.minecraft.client.renderer.block.model;

public class BakedQuad {
}
