// Stand-in for Minecraft: GameRenderer, the main camera, view distance and the built-in shaders (none loaded here).
package net.minecraft.client.renderer;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;

public class GameRenderer {
	private final Camera mainCamera = new Camera();
	private final float renderDistance = 12 * 16;

	public Camera getMainCamera() {
		return mainCamera;
	}

	public float getDepthFar() {
		return renderDistance * 4;
	}

	@Nullable
	public static ShaderInstance getPositionColorShader() {
		return null;
	}

	@Nullable
	public static ShaderInstance getPositionTexShader() {
		return null;
	}

	@Nullable
	public static ShaderInstance getPositionTexColorShader() {
		return null;
	}
}
