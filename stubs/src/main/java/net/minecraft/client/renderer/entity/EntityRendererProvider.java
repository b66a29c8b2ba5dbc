// Stand-in for Minecraft: EntityRendererProvider.
package net.minecraft.client.renderer.entity;

public class EntityRendererProvider {
	public static class Context {
	}
}
