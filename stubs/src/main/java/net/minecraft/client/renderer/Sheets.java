// Stand-in for Minecraft: Sheets, the render types over the block atlas.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class Sheets {
	private static final ResourceLocation BLOCK_ATLAS = TextureAtlas.LOCATION_BLOCKS;

	public static RenderType cutoutBlockSheet() {
		return RenderType.textured("entity_cutout", BLOCK_ATLAS, false);
	}

	public static RenderType translucentCullBlockSheet() {
		return RenderType.textured("item_entity_translucent_cull", BLOCK_ATLAS, true);
	}
}
