// Stand-in for Minecraft: Component, a piece of chat text (literal or translatable) with style and siblings.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import java.util.List;
import net.minecraft.ChatFormatting;

public interface Component extends Message {
	Style getStyle();

	List<Component> getSiblings();

	String getString();

	MutableComponent plainCopy();

	MutableComponent copy();

	default MutableComponent withStyle(ChatFormatting... formats) {
		return copy().withStyle(formats);
	}

	static MutableComponent empty() {
		return literal("");
	}

	static MutableComponent literal(String text) {
		return new MutableComponent(text, null, new Object[0]);
	}

	static MutableComponent translatable(String key) {
		return new MutableComponent(null, key, new Object[0]);
	}

	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(null, key, args);
	}
}
