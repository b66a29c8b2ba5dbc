// Stand-in for Minecraft: DimensionSpecialEffects, a dimension's sky settings and the NeoForge hooks for custom sky, weather and light.
package net.minecraft.client.renderer;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public abstract class DimensionSpecialEffects {
	private final float cloudLevel;
	private final boolean hasGround;
	private final SkyType skyType;
	private final boolean forceBrightLightmap;
	private final boolean constantAmbientLight;

	public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap,
			boolean constantAmbientLight) {
		this.cloudLevel = cloudLevel;
		this.hasGround = hasGround;
		this.skyType = skyType;
		this.forceBrightLightmap = forceBrightLightmap;
		this.constantAmbientLight = constantAmbientLight;
	}

	public abstract Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness);

	public abstract boolean isFoggyAt(int x, int y);

	// A plain sunrise glow: none.
	@Nullable
	public float[] getSunriseColor(float timeOfDay, float partialTicks) {
		return null;
	}

	// NeoForge hooks: returning true means the effects drew it and vanilla skips its own pass.
	public boolean renderSky(ClientLevel level, int ticks, float partialTick, Matrix4f modelViewMatrix, Camera camera,
			Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
		return false;
	}

	public boolean renderSnowAndRain(ClientLevel level, int ticks, float partialTick, LightTexture lightTexture,
			double camX, double camY, double camZ) {
		return false;
	}

	public boolean tickRain(ClientLevel level, int ticks, Camera camera) {
		return false;
	}

	public void adjustLightmapColors(ClientLevel level, float partialTicks, float skyDarken, float blockLightRedFlicker,
			float skyLight, int pixelX, int pixelY, Vector3f colors) {
	}

	public enum SkyType {
		NONE, NORMAL, END
	}
}
