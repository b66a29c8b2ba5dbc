// Stand-in for Minecraft: NoopRenderer.
package net.minecraft.client.renderer.entity;

public class NoopRenderer {
}
