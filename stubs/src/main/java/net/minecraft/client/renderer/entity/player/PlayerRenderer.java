// Stand-in for Minecraft: PlayerRenderer, draws players with their player model (drawing does nothing here).
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends EntityRenderer<AbstractClientPlayer> {
	private final PlayerModel<AbstractClientPlayer> model = new PlayerModel<>();

	public PlayerRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	public PlayerModel<AbstractClientPlayer> getModel() {
		return model;
	}

	public void renderRightHand(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player) {
	}

	public void renderLeftHand(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player) {
	}

	/**
	 * Always the default wide skin, unlike Minecraft, which returns the player's own skin texture.
	 */
	@Override
	public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
		return ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");
	}
}
