// Stand-in for Minecraft: TextureAtlasSprite, a sprite's place (u/v bounds) in its atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
	private final ResourceLocation atlasLocation;
	private final ResourceLocation name;
	private final float u0;
	private final float u1;
	private final float v0;
	private final float v1;

	/**
	 * Takes its bounds as given, unlike Minecraft, which derives them from the atlas and sprite
	 * sizes.
	 */
	public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name, float u0, float u1, float v0, float v1) {
		this.atlasLocation = atlasLocation;
		this.name = name;
		this.u0 = u0;
		this.u1 = u1;
		this.v0 = v0;
		this.v1 = v1;
	}

	public ResourceLocation atlasLocation() {
		return atlasLocation;
	}

	public ResourceLocation name() {
		return name;
	}

	public float getU0() {
		return u0;
	}

	public float getU1() {
		return u1;
	}

	public float getV0() {
		return v0;
	}

	public float getV1() {
		return v1;
	}

	public float getU(float fraction) {
		return u0 + (u1 - u0) * fraction;
	}

	public float getV(float fraction) {
		return v0 + (v1 - v0) * fraction;
	}
}
