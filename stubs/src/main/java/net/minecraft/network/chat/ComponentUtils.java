// Stand-in for Minecraft: ComponentUtils, joins and brackets components.
package net.minecraft.network.chat;

import java.util.Collection;
import java.util.function.Function;

public class ComponentUtils {
	/**
	 * This stub uses literal brackets, while Minecraft builds them from the chat.square_brackets
	 * translation.
	 */
	public static MutableComponent wrapInSquareBrackets(Component inner) {
		return Component.literal("[").append(inner).append("]");
	}

	public static <T> MutableComponent formatList(Collection<? extends T> items, Function<T, Component> toComponent) {
		return formatList(items, Component.literal(", "), toComponent);
	}

	public static MutableComponent formatList(Collection<? extends Component> items, Component separator) {
		return formatList(items, separator, Function.identity());
	}

	public static <T> MutableComponent formatList(Collection<? extends T> items, Component separator, Function<T, Component> toComponent) {
		MutableComponent out = Component.empty();
		boolean first = true;
		for (T item : items) {
			if (!first) out.append(separator);
			out.append(toComponent.apply(item));
			first = false;
		}
		return out;
	}
}
