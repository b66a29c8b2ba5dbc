// Stand-in for Minecraft: DyedItemColor, the dyed RGB colour of a stack, and dye mixing.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.netty.buffer.ByteBuf;
import java.util.List;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;

public record DyedItemColor(int rgb, boolean showInTooltip) {
	public static final Codec<DyedItemColor> CODEC = RecordCodecBuilder.create(in -> in.group(
			Codec.INT.fieldOf("rgb").forGetter(DyedItemColor::rgb),
			Codec.BOOL.optionalFieldOf("show_in_tooltip", true).forGetter(DyedItemColor::showInTooltip)).apply(in, DyedItemColor::new));
	public static final StreamCodec<ByteBuf, DyedItemColor> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, DyedItemColor::rgb,
			ByteBufCodecs.BOOL, DyedItemColor::showInTooltip,
			DyedItemColor::new);

	// Mixes the dyes (and the stack's current colour, if any) by averaging their channels, keeping
	// the brightest channel's level so mixing does not darken the result.
	public static ItemStack applyDyes(ItemStack stack, List<DyeItem> dyes) {
		// The stack is copied and coloured whatever its item is, unlike Minecraft, which returns
		// an empty stack when the item is not in the dyeable tag.
		ItemStack result = stack.copyWithCount(1);
		int r = 0, g = 0, b = 0, peak = 0, n = 0;
		DyedItemColor current = stack.get(DataComponents.DYED_COLOR);
		if (current != null) {
			int c = current.rgb();
			r += c >> 16 & 0xFF;
			g += c >> 8 & 0xFF;
			b += c & 0xFF;
			peak += Math.max(c >> 16 & 0xFF, Math.max(c >> 8 & 0xFF, c & 0xFF));
			n++;
		}
		for (DyeItem dye : dyes) {
			int c = dye.getDyeColor().getTextureDiffuseColor();
			r += c >> 16 & 0xFF;
			g += c >> 8 & 0xFF;
			b += c & 0xFF;
			peak += Math.max(c >> 16 & 0xFF, Math.max(c >> 8 & 0xFF, c & 0xFF));
			n++;
		}
		if (n == 0) return result;
		r /= n;
		g /= n;
		b /= n;
		float avgPeak = (float) peak / n;
		float max = Math.max(r, Math.max(g, b));
		if (max > 0) {
			r = (int) (r * avgPeak / max);
			g = (int) (g * avgPeak / max);
			b = (int) (b * avgPeak / max);
		}
		boolean show = current == null || current.showInTooltip();
		result.set(DataComponents.DYED_COLOR, new DyedItemColor(r << 16 | g << 8 | b, show));
		return result;
	}
}
