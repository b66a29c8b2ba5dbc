// Stand-in for Minecraft: TextureManager, the registered textures by id; atlases are not stitched here.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;


import net.minecraft.resources.ResourceLocation;

public class TextureManager {
	private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

	public void register(ResourceLocation id, AbstractTexture texture) {
		AbstractTexture old = textures.put(id, texture);
		if (old != null && old != texture) {
			old.close();
		}
	}

	// With no stitching, each sprite is looked up as covering its whole atlas.
	public Function<ResourceLocation, TextureAtlasSprite> getAtlas(ResourceLocation atlas) {
		return sprite -> new TextureAtlasSprite(atlas, sprite, 0, 1, 0, 1);
	}
}
