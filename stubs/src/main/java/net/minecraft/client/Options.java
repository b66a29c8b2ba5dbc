// Stand-in for Minecraft: Options, the client settings and the vanilla key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public class Options {
	public final KeyMapping keyUp = vanilla("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
	public final KeyMapping keyLeft = vanilla("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
	public final KeyMapping keyDown = vanilla("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
	public final KeyMapping keyRight = vanilla("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
	public final KeyMapping keyJump = vanilla("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
	public final KeyMapping keyShift = vanilla("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
	public final KeyMapping keySocialInteractions = vanilla("key.socialInteractions", GLFW.GLFW_KEY_P, "key.categories.multiplayer");
	public boolean hideGui;
	private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
	private CameraType cameraType = CameraType.FIRST_PERSON;

	private static KeyMapping vanilla(String name, int key, String category) {
		return new KeyMapping(name, InputConstants.Type.KEYSYM, key, category);
	}

	public CameraType getCameraType() {
		return cameraType;
	}

	public void setCameraType(CameraType cameraType) {
		this.cameraType = cameraType;
	}

	public OptionInstance<ParticleStatus> particles() {
		return particles;
	}

	// No options file is kept here.
	public void save() {
	}
}
