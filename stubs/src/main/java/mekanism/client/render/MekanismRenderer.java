// Stand-in for Mekanism: MekanismRenderer, Mekanism's render helpers (rendering is not rebuilt here).
package mekanism.client.render;

import mekanism.api.chemical.ChemicalStack;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import org.jetbrains.annotations.Nullable;

public class MekanismRenderer {
	private MekanismRenderer() {
	}

	/** The chemical's sprite from the block atlas; no atlas is stitched here, so none. */
	@Nullable
	public static TextureAtlasSprite getChemicalTexture(ChemicalStack stack) {
		return null;
	}
}
