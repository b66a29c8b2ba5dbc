// Stand-in for Minecraft: EntityRendererProvider, makes an entity renderer from the client's render context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
	EntityRenderer<T> create(Context context);

	/**
	 * Minecraft's context also carries item and block renderers and model layers.
	 */
	class Context {
		private final EntityRenderDispatcher entityRenderDispatcher;
		private final Font font;

		public Context(EntityRenderDispatcher entityRenderDispatcher, Font font) {
			this.entityRenderDispatcher = entityRenderDispatcher;
			this.font = font;
		}

		public EntityRenderDispatcher getEntityRenderDispatcher() {
			return entityRenderDispatcher;
		}

		public Font getFont() {
			return font;
		}
	}
}
