// Stand-in for Blaze3D: InputConstants, input keys by type and code.
package com.mojang.blaze3d.platform;

import java.util.Objects;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
	public static final int KEY_N = GLFW.GLFW_KEY_N;
	public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_UNKNOWN);

	// No window exists here to ask, so no physical key reads as held.
	public static boolean isKeyDown(long window, int key) {
		return false;
	}

	public enum Type {
		KEYSYM, SCANCODE, MOUSE;

		/**
		 * A new Key is made on every call, where the game caches one per code; equality here rests
		 * on type and value.
		 */
		public Key getOrCreate(int value) {
			return new Key(this, value);
		}
	}

	public static final class Key {
		private final Type type;
		private final int value;

		Key(Type type, int value) {
			this.type = type;
			this.value = value;
		}

		public Type getType() {
			return type;
		}

		public int getValue() {
			return value;
		}

		public Component getDisplayName() {
			if (type == Type.KEYSYM && (value >= GLFW.GLFW_KEY_A && value <= GLFW.GLFW_KEY_Z
					|| value >= GLFW.GLFW_KEY_0 && value <= GLFW.GLFW_KEY_9)) {
				return Component.literal(String.valueOf((char) value));
			}
			return Component.translatable("key." + type.name().toLowerCase() + "." + value);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Key k && k.type == type && k.value == value;
		}

		@Override
		public int hashCode() {
			return Objects.hash(type, value);
		}
	}
}
