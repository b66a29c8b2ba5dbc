// Stand-in for Minecraft: GuiGraphics, the GUI draw context: pose stack, GUI size and scissor stack are held; draw calls do nothing.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import com.mojang.blaze3d.vertex.PoseStack;

public class GuiGraphics {
	private final Minecraft minecraft;
	private final MultiBufferSource.BufferSource bufferSource;
	private final PoseStack pose = new PoseStack();
	private final Deque<Rect2i> scissors = new ArrayDeque<>();

	public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
		this.minecraft = minecraft;
		this.bufferSource = bufferSource;
	}

	public int guiWidth() {
		return minecraft.getWindow().getGuiScaledWidth();
	}

	public int guiHeight() {
		return minecraft.getWindow().getGuiScaledHeight();
	}

	public PoseStack pose() {
		return pose;
	}

	public MultiBufferSource.BufferSource bufferSource() {
		return bufferSource;
	}

	public void flush() {
		bufferSource.endBatch();
	}

	// Nested scissors clip to the overlap with the enclosing one.
	public void enableScissor(int minX, int minY, int maxX, int maxY) {
		Rect2i outer = scissors.peek();
		if (outer != null) {
			minX = Math.max(minX, outer.getX());
			minY = Math.max(minY, outer.getY());
			maxX = Math.min(maxX, outer.getX() + outer.getWidth());
			maxY = Math.min(maxY, outer.getY() + outer.getHeight());
		}
		// The rectangle is only recorded in this stub, unlike Minecraft, which also sets the GL
		// scissor to it so that later drawing is clipped.
		scissors.push(new Rect2i(minX, minY, Math.max(0, maxX - minX), Math.max(0, maxY - minY)));
	}

	public void disableScissor() {
		if (scissors.isEmpty()) {
			throw new IllegalStateException("Scissor stack underflow");
		}
		scissors.pop();
	}

	/**
	 * No tint is kept in this stub, unlike Minecraft, which sets the shader colour used by later
	 * draws.
	 */
	public void setColor(float red, float green, float blue, float alpha) {
	}

	public void fill(int minX, int minY, int maxX, int maxY, int color) {
	}

	public void fill(int minX, int minY, int maxX, int maxY, int z, int color) {
	}

	public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
	}

	public void renderOutline(int x, int y, int width, int height, int color) {
	}

	public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
			int textureWidth, int textureHeight) {
	}

	public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth,
			int vHeight, int textureWidth, int textureHeight) {
	}

	// The drawString family answers the x just past the drawn text, as callers lay out from it.
	public int drawString(Font font, String text, int x, int y, int color) {
		return drawString(font, text, x, y, color, true);
	}

	public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
		return x + font.width(text) + (shadow ? 1 : 0);
	}

	public int drawString(Font font, String text, float x, float y, int color, boolean shadow) {
		return (int) x + font.width(text) + (shadow ? 1 : 0);
	}

	public int drawString(Font font, Component text, int x, int y, int color) {
		return drawString(font, text, x, y, color, true);
	}

	public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
		return x + font.width(text) + (shadow ? 1 : 0);
	}

	public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
		// The text's width is not added in this stub, unlike Minecraft, which returns the x just
		// past the drawn sequence.
		return x + (shadow ? 1 : 0);
	}

	public void drawCenteredString(Font font, String text, int x, int y, int color) {
	}

	public void drawCenteredString(Font font, Component text, int x, int y, int color) {
	}

	public void renderItem(ItemStack stack, int x, int y) {
	}

	public void renderFakeItem(ItemStack stack, int x, int y) {
	}

	public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
	}

	public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
	}

	public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
	}

	public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
	}
}
