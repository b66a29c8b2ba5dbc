// Stand-in for Minecraft: EntityRenderDispatcher, holds the camera orientation entity renderers billboard with.
package net.minecraft.client.renderer.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
	private final Quaternionf cameraOrientation = new Quaternionf();

	// No entity renderers are built here.
	@Nullable
	public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
		return null;
	}

	public Quaternionf cameraOrientation() {
		return cameraOrientation;
	}
}
