// Stand-in for Minecraft: KeyMapping, a named key binding with its held state and pending clicks.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
	private static final List<KeyMapping> ALL = new ArrayList<>();
	private static final Map<InputConstants.Key, KeyMapping> BY_KEY = new HashMap<>();

	private final String name;
	private final String category;
	private InputConstants.Key key;
	private boolean down;
	private int clickCount;

	public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
		this.name = name;
		this.category = category;
		this.key = type.getOrCreate(keyCode);
		ALL.add(this);
		// Only one mapping is kept per key, so the last one made wins. NeoForge keeps them all and
		// tells them apart by conflict context.
		BY_KEY.put(key, this);
	}

	public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
		this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
	}

	// Rebuilds the key lookup after bindings changed.
	public static void resetMapping() {
		BY_KEY.clear();
		for (KeyMapping mapping : ALL) {
			if (!mapping.key.equals(InputConstants.UNKNOWN)) {
				BY_KEY.put(mapping.key, mapping);
			}
		}
	}

	// The input path: a press or release of a physical key reaches the mapping bound to it.
	public static void set(InputConstants.Key key, boolean held) {
		KeyMapping mapping = BY_KEY.get(key);
		if (mapping != null) {
			mapping.setDown(held);
		}
	}

	public void setDown(boolean held) {
		// Here a press counts as a click. Minecraft counts clicks in a separate static click call.
		if (held && !down) {
			clickCount++;
		}
		down = held;
	}

	public boolean isDown() {
		return down;
	}

	public boolean consumeClick() {
		if (clickCount == 0) {
			return false;
		}
		clickCount--;
		return true;
	}

	public String getName() {
		return name;
	}

	public InputConstants.Key getKey() {
		return key;
	}

	public void setKey(InputConstants.Key key) {
		this.key = key;
	}

	public boolean same(KeyMapping other) {
		return key.equals(other.key);
	}

	public boolean matches(int keyCode, int scanCode) {
		return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode
				&& !key.equals(InputConstants.UNKNOWN);
	}

	public Component getTranslatedKeyMessage() {
		return key.getDisplayName();
	}
}
