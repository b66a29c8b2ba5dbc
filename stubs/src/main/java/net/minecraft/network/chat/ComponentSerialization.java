// Stand-in for Minecraft: ComponentSerialization, the network form of components (contents, style, siblings).
package net.minecraft.network.chat;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class ComponentSerialization {
	public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
			StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);
	/**
	 * In this stub the trusted codec is the same object as STREAM_CODEC, while Minecraft keeps
	 * them apart and only the trusted one reads without a size limit.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = STREAM_CODEC;

	/**
	 * This stub writes its own binary layout instead of Minecraft's NBT form of the component
	 * codec.
	 */
	private static void write(FriendlyByteBuf buf, Component component) {
		// A component that is not a MutableComponent is sent as a literal of its plain string, so
		// its style and siblings are lost.
		MutableComponent m = component instanceof MutableComponent c ? c : Component.literal(component.getString());
		buf.writeBoolean(m.literalText() != null);
		if (m.literalText() != null) {
			buf.writeUtf(m.literalText());
		} else {
			buf.writeUtf(m.getKey());
			buf.writeVarInt(m.getArgs().length);
			for (Object arg : m.getArgs()) writeArg(buf, arg);
		}
		writeStyle(buf, m.getStyle());
		buf.writeVarInt(m.getSiblings().size());
		for (Component sibling : m.getSiblings()) write(buf, sibling);
	}

	private static Component read(FriendlyByteBuf buf) {
		MutableComponent m;
		if (buf.readBoolean()) {
			m = Component.literal(buf.readUtf());
		} else {
			String key = buf.readUtf();
			Object[] args = new Object[buf.readVarInt()];
			for (int i = 0; i < args.length; i++) args[i] = readArg(buf);
			m = Component.translatable(key, args);
		}
		m.setStyle(readStyle(buf));
		int siblings = buf.readVarInt();
		for (int i = 0; i < siblings; i++) m.append(read(buf));
		return m;
	}

	private static void writeArg(FriendlyByteBuf buf, Object arg) {
		if (arg instanceof Component c) {
			buf.writeByte(0);
			write(buf, c);
		} else if (arg instanceof Integer i) {
			buf.writeByte(2);
			buf.writeVarInt(i);
		} else if (arg instanceof Long l) {
			buf.writeByte(3);
			buf.writeVarLong(l);
		} else if (arg instanceof Float f) {
			buf.writeByte(4);
			buf.writeFloat(f);
		} else if (arg instanceof Double d) {
			buf.writeByte(5);
			buf.writeDouble(d);
		} else {
			buf.writeByte(1);
			buf.writeUtf(String.valueOf(arg));
		}
	}

	private static Object readArg(FriendlyByteBuf buf) {
		return switch (buf.readByte()) {
			case 0 -> read(buf);
			case 2 -> buf.readVarInt();
			case 3 -> buf.readVarLong();
			case 4 -> buf.readFloat();
			case 5 -> buf.readDouble();
			default -> buf.readUtf();
		};
	}

	/**
	 * Only the color, five format flags, click event and show_text hover are written; a Minecraft
	 * style's font and insertion are dropped.
	 */
	private static void writeStyle(FriendlyByteBuf buf, Style style) {
		buf.writeBoolean(style.getColor() != null);
		if (style.getColor() != null) buf.writeInt(style.getColor().getValue());
		buf.writeBoolean(style.isBold());
		buf.writeBoolean(style.isItalic());
		buf.writeBoolean(style.isUnderlined());
		buf.writeBoolean(style.isStrikethrough());
		buf.writeBoolean(style.isObfuscated());
		ClickEvent click = style.getClickEvent();
		buf.writeBoolean(click != null);
		if (click != null) {
			buf.writeEnum(click.getAction());
			buf.writeUtf(click.getValue());
		}
		Component hover = style.getHoverEvent() == null ? null : style.getHoverEvent().getValue(HoverEvent.Action.SHOW_TEXT);
		buf.writeBoolean(hover != null);
		if (hover != null) write(buf, hover);
	}

	private static Style readStyle(FriendlyByteBuf buf) {
		Style style = Style.EMPTY;
		if (buf.readBoolean()) style = style.withColor(buf.readInt());
		if (buf.readBoolean()) style = style.withBold(true);
		if (buf.readBoolean()) style = style.withItalic(true);
		if (buf.readBoolean()) style = style.withUnderlined(true);
		if (buf.readBoolean()) style = style.withStrikethrough(true);
		if (buf.readBoolean()) style = style.withObfuscated(true);
		if (buf.readBoolean()) style = style.withClickEvent(new ClickEvent(buf.readEnum(ClickEvent.Action.class), buf.readUtf()));
		if (buf.readBoolean()) style = style.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, read(buf)));
		return style;
	}
}
