/*
 * Draws Io's sky and sets its lightmap colour in place of the vanilla sky, fog, sunrise colour and
 * weather. On its first call renderSky builds the star, Milky Way and Jupiter buffers. It then
 * draws in layers: Milky Way and stars in a frame turned by latitude, time of day and star
 * longitude, then the tilted band, the sun and the Galilean moons. After a depth clear it draws
 * Jupiter, its lightning and limb glow, and the flux ring once that is launched.
 * adjustLightmapColors takes a light colour from light, which is cached per tick and partial tick
 * in shared fields.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.environment.IoSky;
import com.galtafen.mod.megastructure.ClientMegastructures;
import com.galtafen.mod.megastructure.Megastructure;
import com.galtafen.mod.megastructure.Megastructures;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.Arrays;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Io's sky: stars and the Milky Way, the sun, the Galilean moons, Jupiter with
 * its moons' shadows and lightning, and the flux ring once it is built.
 */
public class IoSkyEffects extends DimensionSpecialEffects {

  private static final ResourceLocation SUN = ResourceLocation.fromNamespaceAndPath(
      "galtafen", "textures/environment/sun.png");
  private static final ResourceLocation MILKY_WAY = ResourceLocation.fromNamespaceAndPath(
      "galtafen", "textures/environment/milky_way.png");

  /** Half-width of the sun billboard drawn at depth 100. */
  private static final float SUN_SIZE = (float) Math.tan(IoSky.SUN_RADIUS) * 100.0F * 48.0F / 5.8F;

  /**
   * Fewest game ticks between Jupiter mesh refreshes in renderSky.
   */
  private static final int UPDATE_TICKS = 10;

  /**
   * These three are null until the first renderSky call builds them together, so the stars null
   * check stands for all three.
   */
  @Nullable private VertexBuffer stars;
  @Nullable private VertexBuffer milkyWay;
  @Nullable private JupiterSky jupiter;

  /**
   * The light cache: lightPartial starts as NaN, and NaN compares unequal to any value, so the
   * first call to light always recomputes.
   */
  private final Vector3f light = new Vector3f();
  private long lightTick = Long.MIN_VALUE;
  private float lightPartial = Float.NaN;

  public IoSkyEffects() {
    // A NaN cloud height keeps vanilla clouds from being drawn, and SkyType.NONE leaves the sky to
    // renderSky.
    super(Float.NaN, true, SkyType.NONE, false, false);
  }

  @Override
  public Vec3 getBrightnessDependentFogColor(Vec3 color, float brightness) {
    // Fog is black whatever colour and brightness come in.
    return Vec3.ZERO;
  }

  @Override
  public boolean isFoggyAt(int x, int y) {
    return false;
  }

  @Override
  public float @Nullable [] getSunriseColor(float timeOfDay, float partialTicks) {
    // null means no sunrise or sunset glow is drawn.
    return null;
  }

  // Weather is suppressed entirely.

  @Override
  public boolean renderSnowAndRain(
      ClientLevel level, int ticks, float partialTick, LightTexture lightTexture,
      double camX, double camY, double camZ) {
    // Returning true reports the weather render as handled, so no rain or snow is drawn.
    return true;
  }

  @Override
  public boolean tickRain(ClientLevel level, int ticks, Camera camera) {
    // true likewise takes over rain ticking, so nothing happens each tick.
    return true;
  }

  /**
   * Draws the sun texture as a square of half-width s in the plane y = 100 of the matrix, centred
   * on that frame's +y axis.
   */
  private static void quad(Matrix4f matrix, float s) {
    RenderSystem.setShader(GameRenderer::getPositionTexShader);
    RenderSystem.setShaderTexture(0, SUN);
    BufferBuilder buffer = Tesselator.getInstance()
        .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
    buffer.addVertex(matrix, -s, 100.0F, -s).setUv(0.0F, 0.0F);
    buffer.addVertex(matrix, s, 100.0F, -s).setUv(1.0F, 0.0F);
    buffer.addVertex(matrix, s, 100.0F, s).setUv(1.0F, 1.0F);
    buffer.addVertex(matrix, -s, 100.0F, s).setUv(0.0F, 1.0F);
    BufferUploader.drawWithShader(buffer.buildOrThrow());
  }

  /**
   * A faint additive band around the plane tilted 6.5 deg from the sky pole,
   * turning with Jupiter's spin; brightest along its centre line.
   */
  private static void torus(Matrix4f sky, double spin, float strength) {
    // strength is 0.09 * dark * dark in renderSky, so the band is skipped while dark is below
    // about 0.33.
    if (strength <= 0.01F) {
      return;
    }
    // m is the band's unit pole, tilted 6.5 deg off z and swung around it by spin; at spin 0 it is
    // about (0.113, 0, 0.994).
    double tilt = Math.toRadians(6.5);
    double mx = Math.sin(tilt) * Math.cos(spin);
    double my = Math.sin(tilt) * Math.sin(spin);
    double mz = Math.cos(tilt);
    // a is made perpendicular to m: a·m = mx + az*mz = 0. mz is cos 6.5 deg, so the division never
    // sees zero.
    double ax = 1.0;
    double ay = 0.0;
    double az = -mx / mz;
    double al = Math.sqrt(ax * ax + az * az);
    ax /= al;
    az /= al;
    // b = m × a, so a, b and m form an orthonormal frame for the band.
    double bx = my * az - mz * ay;
    double by = mz * ax - mx * az;
    double bz = mx * ay - my * ax;

    // With additive blending, alpha only scales how much colour is added, so zero-alpha vertices
    // add nothing.
    RenderSystem.blendFunc(
        GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
    RenderSystem.setShader(GameRenderer::getPositionColorShader);
    BufferBuilder buffer = Tesselator.getInstance()
        .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
    // 128 segments times two rows spanning -10 to +10 deg around the centre line gives 256 quads.
    int segments = 128;
    double[] rows = {-Math.toRadians(10.0), 0.0, Math.toRadians(10.0)};
    for (int i = 0; i < segments; i++) {
      for (int r = 0; r < 2; r++) {
        double[] a = {2.0 * Math.PI * i / segments, 2.0 * Math.PI * (i + 1) / segments};
        double[][] corners = {
            {a[0], rows[r]}, {a[1], rows[r]}, {a[1], rows[r + 1]}, {a[0], rows[r + 1]}
        };
        for (double[] c : corners) {
          double ca = Math.cos(c[0]);
          double sa = Math.sin(c[0]);
          double cb = Math.cos(c[1]);
          double sb = Math.sin(c[1]);
          // Unit direction at band longitude c[0] and latitude c[1]: cos(lat) times the in-plane
          // direction plus sin(lat) times the pole.
          double dx = cb * (ca * ax + sa * bx) + sb * mx;
          double dy = cb * (ca * ay + sa * by) + sb * my;
          double dz = cb * (ca * az + sa * bz) + sb * mz;
          float[] d = IoSky.local(dx, dy, dz);
          // Brighter where the band runs along the y axis.
          float along = (float) Math.abs(ca * ay + sa * by);
          // Only centre-line vertices are lit, so each row fades to nothing at its outer edge; at
          // strength 0.09 the centre alpha runs from 0.0405 to 0.09.
          float alpha = c[1] == 0.0 ? strength * (0.45F + 0.55F * along * along) : 0.0F;
          buffer.addVertex(sky, d[0] * 100.0F, d[1] * 100.0F, d[2] * 100.0F)
              .setColor(0.62F, 0.26F, 0.55F, alpha);
        }
      }
    }
    BufferUploader.drawWithShader(buffer.buildOrThrow());
  }

  /** Shadow discs on Jupiter's unit sphere, packed as (x, y, z, radius) per
   *  moon whose sun ray hits the near side. */
  private static float[] shadows(double days, float[] sun) {
    // Room for four moons of four floats; the copy at the end keeps only the 4 per moon that casts
    // a shadow.
    float[] out = new float[16];
    int n = 0;
    for (int k = 0; k < 4; k++) {
      double cy = 0.0;
      double cx;
      double cz;
      if (k == 0) {
        cx = 0.0;
        cz = IoSky.ORBIT[0];
      } else {
        double[] p = IoSky.moon(k, days);
        cx = p[1];
        cz = p[0] + IoSky.ORBIT[0];
      }
      // This solves |c - t*sun|² = 1 along the ray from the moon away from the sun, taking sun as
      // unit length. b <= 0 means the ray heads away from the sphere, and disc <= 0 means it
      // misses. For c = (0, 0, 5) and sun = (0, 0, 1): b = 5, disc = 1, t = 4, so the hit is at
      // (0, 0, 1).
      double b = cx * sun[0] + cy * sun[1] + cz * sun[2];
      double disc = b * b - (cx * cx + cy * cy + cz * cz - 1.0);
      if (b <= 0.0 || disc <= 0.0) {
        continue;
      }
      // The smaller root is the first hit, on the sunlit side.
      double t = b - Math.sqrt(disc);
      out[n++] = (float) (cx - t * sun[0]);
      out[n++] = (float) (cy - t * sun[1]);
      out[n++] = (float) (cz - t * sun[2]);
      out[n++] = (float) (IoSky.RADIUS[k] / IoSky.JUPITER_KM * 2.0);
    }
    return Arrays.copyOf(out, n);
  }

  @Override
  public boolean renderSky(ClientLevel level, int ticks, float partialTick,
      Matrix4f modelViewMatrix, Camera camera, Matrix4f projectionMatrix,
      boolean isFoggy, Runnable setupFog) {
    // With fluid or powder snow in front of the camera, nothing is drawn, but returning true still
    // stops the vanilla sky.
    if (camera.getFluidInCamera() != FogType.NONE) {
      return true;
    }
    if (stars == null) {
      stars = MoonStars.buildStars();
      milkyWay = MoonStars.buildMilkyWay();
      jupiter = new JupiterSky();
    }

    float timeOfDay = level.getTimeOfDay(partialTick);
    float[] sun = IoSky.sun(timeOfDay);
    float eclipse = IoSky.eclipse(sun);
    // dark runs from 0 in full, uneclipsed daylight to 1 at night; daylight 0.8 with eclipse 0.5
    // gives 0.6.
    float dark = 1.0F - IoSky.daylight(sun) * (1.0F - eclipse);

    long dayTime = level.getDayTime();
    long tick = level.getGameTime();
    double days = IoSky.days(dayTime, partialTick);

    float latitude = (float) IoSky.LATITUDE;

    // Seeded with the model-view matrix only, so the sky turns with the camera but does not move
    // with it.
    PoseStack poseStack = new PoseStack();
    poseStack.mulPose(modelViewMatrix);

    // Depth writes stay off so sky layers never hide one another or the world, and culling is off
    // so quads show from inside.
    RenderSystem.depthMask(false);
    RenderSystem.disableCull();
    RenderSystem.enableBlend();

    // Star frame: tilted by latitude and turned with the time of day plus the
    // star longitude.
    poseStack.pushPose();
    poseStack.mulPose(Axis.XP.rotation(latitude));
    poseStack.mulPose(Axis.YP.rotationDegrees(-90.0F));
    poseStack.mulPose(Axis.XP.rotationDegrees(
        timeOfDay * 360.0F + IoSky.starLongitude(dayTime)));

    // Additive ONE/ONE Milky Way at brightness 0.45 in full day, rising to 1 in full dark.
    float glow = 0.45F + 0.55F * dark;
    RenderSystem.blendFunc(
        GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
    RenderSystem.setShaderColor(glow, glow, glow, 1.0F);
    RenderSystem.setShaderTexture(0, MILKY_WAY);
    milkyWay.bind();
    milkyWay.drawWithShader(
        poseStack.last().pose(), projectionMatrix, GameRenderer.getPositionTexShader());

    RenderSystem.blendFunc(
        GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 0.6F + 0.4F * dark);
    stars.bind();
    stars.drawWithShader(
        poseStack.last().pose(), projectionMatrix, GameRenderer.getPositionColorShader());
    // The buffer is unbound and the shader colour reset so the glow does not tint later layers.
    VertexBuffer.unbind();
    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    poseStack.popPose();

    torus(poseStack.last().pose(), IoSky.jupiterSpin(days), 0.09F * dark * dark);

    // The sun follows the time of day.
    poseStack.pushPose();
    poseStack.mulPose(Axis.XP.rotation(latitude));
    poseStack.mulPose(Axis.YP.rotationDegrees(-90.0F));
    // The same frame as the stars, minus the star-longitude term.
    poseStack.mulPose(Axis.XP.rotationDegrees(timeOfDay * 360.0F));
    quad(poseStack.last().pose(), SUN_SIZE);
    poseStack.popPose();

    Matrix4f sky = poseStack.last().pose();
    GalileanMoons.render(sky, days, sun, 1.0F);

    RenderSystem.depthMask(true);
    // 256 is GL_DEPTH_BUFFER_BIT; clearing depth lets Jupiter depth-test only against itself.
    RenderSystem.clear(256, Minecraft.ON_OSX);

    // Jupiter, refreshed every UPDATE_TICKS with the moons' shadows; the
    // footprint brightens with each flux ring stage shown.
    float[] sunJ = JupiterSky.toJupiter(sun);
    int stage = ClientMegastructures.shownStage(Megastructure.IO_FLUX_RING);
    // The mesh is refreshed on first use, after UPDATE_TICKS ticks (last 100 means again at 110),
    // or when the clock goes backwards.
    if (jupiter.ready()
        && (jupiter.lastTick == Long.MIN_VALUE
            || tick - jupiter.lastTick >= UPDATE_TICKS
            || tick < jupiter.lastTick)) {
      jupiter.lastTick = tick;
      // footprint is 0.45, plus 0.15 per stage once launched; stage 2 gives 0.75.
      float footprint = 0.45F + (stage == Megastructures.NOT_LAUNCHED ? 0.0F : 0.15F * stage);
      jupiter.update(tick, sunJ, IoSky.jupiterSpin(days), shadows(days, sunJ), 0.6F, footprint);
    }
    Matrix4f frame = JupiterSky.frame(sky, 100.0F);
    RenderSystem.enableDepthTest();
    RenderSystem.depthMask(true);
    RenderSystem.disableBlend();
    // Jupiter is drawn opaque with depth writes on, so its near side hides its far side.
    jupiter.draw(frame, projectionMatrix);

    // Lightning goes on top without writing depth.
    RenderSystem.depthMask(false);
    JupiterSky.lightning(frame, tick, sunJ);

    // Limb glow fading in as the sun comes within 8 deg of Jupiter's edge.
    float separation = (float) Math.acos(Mth.clamp(IoSky.dot(sun, IoSky.JUPITER), -1.0F, 1.0F));
    // The glow is 0.85 with the sun at the limb or inside it, 0.425 at 4 deg beyond, and 0 from 8
    // deg out (0.13962634 rad).
    JupiterSky.limbGlow(
        frame, sunJ, Mth.clamp(1.0F - (separation - IoSky.JUPITER_RADIUS) / 0.13962634F, 0.0F, 1.0F) * 0.85F);

    if (stage != Megastructures.NOT_LAUNCHED) {
      FluxRingSky.render(
          sky, projectionMatrix, stage, Megastructure.IO_FLUX_RING.stages(), tick, sun, eclipse);
    }

    // Put the vanilla pipeline back where renderSky found it.
    RenderSystem.depthMask(true);
    RenderSystem.clear(256, Minecraft.ON_OSX);
    RenderSystem.defaultBlendFunc();
    RenderSystem.disableBlend();
    RenderSystem.enableCull();
    RenderSystem.depthMask(true);
    // true keeps the vanilla sky from drawing over this one.
    return true;
  }

  /**
   * Ground light colour from sunlight (dimmed by eclipses) and Jupiter shine,
   * cached per game tick and partial tick.
   */
  private Vector3f light(ClientLevel level, float partialTicks) {
    long tick = level.getGameTime();
    // adjustLightmapColors calls this for each lightmap pixel, so the colour is rebuilt only when
    // the tick or partial tick changes.
    if (tick != lightTick || partialTicks != lightPartial) {
      lightTick = tick;
      lightPartial = partialTicks;
      float[] sun = IoSky.sun(level.getTimeOfDay(partialTicks));
      float eclipse = IoSky.eclipse(sun);
      float sunlight = IoSky.daylight(sun) * (1.0F - eclipse) * 0.92F;
      float jupiter = 0.30F * IoSky.jupiterPhase(sun);
      // Full uneclipsed sun alone gives about (0.94, 0.914, 0.858); Jupiter at full phase alone
      // gives about (0.305, 0.262, 0.204).
      light.set(
          sunlight + jupiter * 0.95F + 0.02F,
          sunlight * 0.97F + jupiter * 0.80F + 0.022F,
          sunlight * 0.90F + jupiter * 0.58F + 0.03F);
    }
    return light;
  }

  @Override
  public void adjustLightmapColors(ClientLevel level, float partialTicks, float skyDarken,
      float blockLightRedFlicker, float skyLight, int pixelX, int pixelY, Vector3f colors) {
    Vector3f io = light(level, partialTicks);
    // skyLight scaled by this factor (1 at skyDarken 1, 0.35 at 0) is taken from red and green,
    // and skyLight alone from blue. Io's light, scaled by the dimension's brightness for this
    // pixel row, is added in its place, and the change is scaled by 0.96.
    float vanilla = skyDarken + (1.0F - skyDarken) * 0.35F;
    float brightness = LightTexture.getBrightness(level.dimensionType(), pixelY);
    colors.add(
        (io.x * brightness - vanilla * skyLight) * 0.96F,
        (io.y * brightness - vanilla * skyLight) * 0.96F,
        (io.z * brightness - skyLight) * 0.96F);
  }
}
