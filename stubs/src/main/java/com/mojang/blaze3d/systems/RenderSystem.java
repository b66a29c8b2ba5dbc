// Stand-in for Blaze3D: RenderSystem, the render state (the matrices are held; GL calls do nothing).
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.VertexSorting;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public class RenderSystem {
	private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
	private static Matrix4f projection = new Matrix4f();
	private static Matrix4f savedProjection = new Matrix4f();
	private static VertexSorting sorting = VertexSorting.DISTANCE_TO_ORIGIN;
	private static VertexSorting savedSorting = VertexSorting.DISTANCE_TO_ORIGIN;
	/**
	 * Fog is fixed at an all-zero color, start 0 and end 1, with no setters; the color getter
	 * returns a copy, where the game returns its own array.
	 */
	private static final float[] FOG_COLOR = {0, 0, 0, 0};
	private static final float FOG_START = 0;
	private static final float FOG_END = 1;

	public static Matrix4fStack getModelViewStack() {
		return MODEL_VIEW;
	}

	/**
	 * Does nothing here; the game copies the stack into the model-view matrix that shaders use.
	 */
	public static void applyModelViewMatrix() {
	}

	public static Matrix4f getProjectionMatrix() {
		return projection;
	}

	public static VertexSorting getVertexSorting() {
		return sorting;
	}

	public static void setProjectionMatrix(Matrix4f matrix, VertexSorting vertexSorting) {
		projection = new Matrix4f(matrix);
		sorting = vertexSorting;
	}

	public static void backupProjectionMatrix() {
		savedProjection = projection;
		savedSorting = sorting;
	}

	public static void restoreProjectionMatrix() {
		projection = savedProjection;
		sorting = savedSorting;
	}

	public static void setShader(Supplier<ShaderInstance> supplier) {
	}

	public static void setShaderTexture(int unit, ResourceLocation texture) {
	}

	public static void setShaderTexture(int unit, int textureId) {
	}

	public static void setShaderColor(float r, float g, float b, float a) {
	}

	public static float[] getShaderFogColor() {
		return FOG_COLOR.clone();
	}

	public static float getShaderFogStart() {
		return FOG_START;
	}

	public static float getShaderFogEnd() {
		return FOG_END;
	}

	public static void enableBlend() {
	}

	public static void disableBlend() {
	}

	public static void defaultBlendFunc() {
	}

	public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
	}

	public static void enableDepthTest() {
	}

	public static void disableDepthTest() {
	}

	public static void depthMask(boolean write) {
	}

	public static void depthFunc(int func) {
	}

	public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
	}

	public static void enableCull() {
	}

	public static void disableCull() {
	}

	public static void clear(int mask, boolean onOsx) {
	}
}
