// Stand-in for Minecraft: MutableComponent, a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
	private final String text;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.EMPTY;

	MutableComponent(String text, String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	// Literal text, or null for a translatable component.
	String literalText() {
		return text;
	}

	public String getKey() {
		return key;
	}

	public Object[] getArgs() {
		return args;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	@Override
	public List<Component> getSiblings() {
		return siblings;
	}

	public MutableComponent setStyle(Style style) {
		this.style = style;
		return this;
	}

	public MutableComponent withStyle(Style style) {
		return setStyle(style);
	}

	public MutableComponent withStyle(UnaryOperator<Style> change) {
		return setStyle(change.apply(style));
	}

	@Override
	public MutableComponent withStyle(ChatFormatting... formats) {
		return setStyle(style.applyFormats(formats));
	}

	public MutableComponent withColor(int rgb) {
		return setStyle(style.withColor(rgb));
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent append(String literal) {
		return append(Component.literal(literal));
	}

	@Override
	public MutableComponent plainCopy() {
		return new MutableComponent(text, key, args);
	}

	@Override
	public MutableComponent copy() {
		MutableComponent copy = plainCopy();
		copy.style = style;
		copy.siblings.addAll(siblings);
		return copy;
	}

	@Override
	public String getString() {
		StringBuilder sb = new StringBuilder(text != null ? text : translate());
		for (Component sibling : siblings) sb.append(sibling.getString());
		return sb.toString();
	}

	// Fills %s and %n$s in the translated pattern with the arguments; a broken pattern shows the key.
	private String translate() {
		String pattern = Language.getInstance().getOrDefault(key);
		StringBuilder out = new StringBuilder();
		int next = 0;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c != '%') {
				out.append(c);
				continue;
			}
			if (i + 1 >= pattern.length()) return key;
			char d = pattern.charAt(i + 1);
			if (d == '%') {
				out.append('%');
				i++;
			} else if (d == 's') {
				out.append(arg(next++));
				i++;
			} else {
				int dollar = pattern.indexOf("$s", i);
				if (dollar < 0) return key;
				try {
					out.append(arg(Integer.parseInt(pattern.substring(i + 1, dollar)) - 1));
				} catch (NumberFormatException e) {
					return key;
				}
				i = dollar + 1;
			}
		}
		return out.toString();
	}

	private String arg(int index) {
		if (index < 0 || index >= args.length) return "";
		Object arg = args[index];
		return arg instanceof Component c ? c.getString() : String.valueOf(arg);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key) && Arrays.equals(args, m.args)
				&& style.equals(m.style) && siblings.equals(m.siblings);
	}

	@Override
	public int hashCode() {
		return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
	}

	/**
	 * This stub gives the plain text, while Minecraft's toString prints the contents with style
	 * and siblings for debugging.
	 */
	@Override
	public String toString() {
		return getString();
	}
}
