// Stand-in for Minecraft: AbstractTexture, a GL texture (no GL here: filtering and closing do nothing).
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
	public void setFilter(boolean blur, boolean mipmap) {
	}

	@Override
	public void close() {
	}
}
