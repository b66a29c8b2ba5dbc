/*
 * Draws the Enceladus vent plumes and falling ice dust as camera-facing quads once per frame, at
 * the after-weather render stage, and only while the client is in the Enceladus dimension with
 * terrain available. The vent list and each vent's ground height are cached and refetched only
 * when the terrain changes or the camera moves far enough. Each frame derives sun, shadow,
 * eclipse, Saturn-shine and activity values once and passes them to brightness for every plume
 * grain and snow flake. All quads go into one batch of the custom render type, drawn with the
 * event's model-view matrix pushed onto the shared stack and popped afterwards.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.environment.EnceladusPlume;
import com.galtafen.mod.environment.EnceladusSky;
import com.galtafen.mod.worldgen.EnceladusTerrain;
import com.galtafen.mod.worldgen.ModDimensions;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4fStack;
import org.joml.Vector3f;

/**
 * Renders the Enceladus vent plumes and the ice dust falling over fresh terrain as camera-facing
 * quads after the weather stage. Motion is driven by level game time plus the partial tick.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class EnceladusPlumes {
    /**
     * Used both as the vent query radius and as a per-frame horizontal cut-off in blocks.
     */
    private static final double RANGE = 800.0;
    /**
     * Only used to turn a negative sun elevation into a shadow height.
     */
    private static final double ENCELADUS_RADIUS = 252100.0;
    /**
     * Snowfall grid cell size in blocks.
     */
    private static final int SNOW_CELL = 8;
    /**
     * Cells on each side of the camera's cell, giving an 11 by 11 grid.
     */
    private static final int SNOW_CELLS = 5;
    /**
     * Blocks a flake falls from its top to the ground; also the period of the fall cycle.
     */
    private static final int SNOW_FALL = 36;

    /**
     * Scratch output of EnceladusPlume.grain, reused for every grain: indices 0-2 are the offset
     * from the vent base, 3 the quad size, 4 the alpha factor.
     */
    private static final float[] GRAIN = new float[5];
    /**
     * Parallel to heights: heights[i] belongs to vents.get(i).
     */
    private static List<EnceladusTerrain.Vent> vents = List.of();
    private static int[] heights = new int[0];
    /**
     * NaN makes the first distance test in refresh false, forcing a fetch on the first frame.
     */
    private static double cachedX = Double.NaN;
    private static double cachedZ = Double.NaN;
    private static EnceladusTerrain cached;

    private EnceladusPlumes() {
    }

    /**
     * Keeps the cache while the terrain is the same object and the camera is under 64 blocks away
     * on each axis; moving 70 blocks in x refetches the vents and rebuilds heights as the surface
     * height plus one at each floored vent position.
     */
    private static void refresh(EnceladusTerrain terrain, Vec3 camera) {
        if (terrain == cached && Math.abs(camera.x - cachedX) < 64 && Math.abs(camera.z - cachedZ) < 64) return;
        cached = terrain;
        cachedX = camera.x;
        cachedZ = camera.z;
        vents = terrain.vents(camera.x, camera.z, RANGE);
        heights = new int[vents.size()];
        for (int i = 0; i < heights.length; i++) {
            EnceladusTerrain.Vent v = vents.get(i);
            heights[i] = terrain.height(Mth.floor(v.x()), Mth.floor(v.z())) + 1;
        }
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // The event fires for several stages; drawing at any other stage would repeat the plumes.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        EnceladusTerrain terrain = ClientEnceladusTerrain.get();
        if (level == null || level.dimension() != ModDimensions.ENCELADUS || terrain == null) return;

        Vec3 camera = event.getCamera().getPosition();
        refresh(terrain, camera);
        // Fraction of the current tick, added to game time so motion stays smooth between ticks.
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        double time = level.getGameTime() + (double) partial;
        float timeOfDay = level.getTimeOfDay(partial);
        float[] sun = EnceladusSky.sun(timeOfDay);
        float eclipse = EnceladusSky.eclipse(sun);
        float saturnshine = 0.24F * EnceladusSky.saturnPhase(sun);
        float activity = EnceladusSky.plumeActivity(timeOfDay);
        float darkness = 1.0F - EnceladusSky.daylight(sun);
        // Clamping keeps asin from returning NaN if sun[1] rounds past 1; for elevation -0.1745
        // rad (about -10 degrees) the shadow below becomes 252100 * (1/0.9848 - 1), about 3890.
        float elevation = (float) Math.asin(Mth.clamp(sun[1], -1.0F, 1.0F));
        // height of the moon's shadow when the sun is below the horizon; -1 means fully lit
        float shadow = elevation >= 0
                ? -1.0F
                : (float) (ENCELADUS_RADIUS * (1 / Math.cos(elevation) - 1));

        // Draw with the level's model-view matrix; vertices are camera-relative
        Frustum frustum = event.getFrustum();
        Vector3f left = event.getCamera().getLeftVector();
        Vector3f up = event.getCamera().getUpVector();
        // Push, replace with the event's matrix and apply; the stack is popped and reapplied at
        // the end so later rendering sees the old matrix.
        Matrix4fStack stack = RenderSystem.getModelViewStack();
        stack.pushMatrix();
        stack.identity();
        stack.mul(event.getModelViewMatrix());
        RenderSystem.applyModelViewMatrix();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        // Every quad this frame, snowfall included, goes into this one consumer until endBatch.
        VertexConsumer consumer = buffers.getBuffer(Plume.TYPE);
        // Identity pose leaves the camera-relative coordinates as given; the view transform comes
        // from the model-view stack.
        org.joml.Matrix4f pose = new org.joml.Matrix4f();

        for (int v = 0; v < vents.size(); v++) {
            EnceladusTerrain.Vent vent = vents.get(v);
            double cdx = vent.x() - camera.x;
            double cdz = vent.z() - camera.z;
            float horizontalDist = (float) Math.sqrt(cdx * cdx + cdz * cdz);
            float plumeHeight = EnceladusPlume.reach(vent);
            // The box spans the plume's reach sideways and vent.height() upward from the cached
            // ground height.
            if (horizontalDist > RANGE
                    || !frustum.isVisible(new AABB(vent.x() - plumeHeight, heights[v], vent.z() - plumeHeight,
                    vent.x() + plumeHeight, heights[v] + vent.height(), vent.z() + plumeHeight))) continue;
            float ox = (float) cdx;
            float oy = (float) (heights[v] - camera.y);
            float oz = (float) cdz;
            // nearby vents render every grain; the distance budget thins the far ones
            float detail = Mth.clamp(380.0F / (horizontalDist + 120.0F), 0.25F, 1.0F);
            // Grains beyond 160 blocks grow linearly: at 480 blocks each quad is three times its
            // size.
            float grow = Math.max(1.0F, horizontalDist / 160.0F);
            // detail is 1 within 260 blocks, 0.5 at 640 blocks and bottoms out at 0.25 from 1400
            // blocks, so a far vent draws a quarter of its grains.
            int grains = (int) (EnceladusPlume.count(vent) * detail);
            for (int i = 0; i < grains; i++) {
                // A false return skips a grain that has no position at this time.
                if (!EnceladusPlume.grain(vent, i, time, GRAIN)) continue;
                float px = ox + GRAIN[0];
                float py = oy + GRAIN[1];
                float pz = oz + GRAIN[2];
                // Shifted by the same 112 used for the flakes so both are compared to the shadow
                // height on one scale.
                float worldY = heights[v] + GRAIN[1] - 112.0F;
                float alpha = Math.min(1.0F, GRAIN[4] * activity
                        * brightness(px, py, pz, worldY, sun, shadow, eclipse, saturnshine, darkness));
                if (alpha < 0.003F) continue;
                quad(consumer, pose, px, py, pz, GRAIN[3] * grow, left, up, 0.86F, 0.93F, 1.0F, alpha);
            }
        }

        // Drawn after the plumes into the same open consumer, before the batch is flushed.
        snowfall(consumer, pose, terrain, camera, time, activity, sun, shadow, eclipse, saturnshine,
                darkness, left, up);

        // Flush before popping, because the quads are drawn with the pushed model-view matrix.
        buffers.endBatch(Plume.TYPE);
        stack.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    /**
     * Grain brightness from direct sunlight (shadow and eclipse aware, strongest looking toward the
     * sun), Saturn-shine, and a small constant floor.
     */
    private static float brightness(float px, float py, float pz, float worldY, float[] sun,
                                    float shadow, float eclipse, float saturnshine, float darkness) {
        // The small bias keeps a point at the camera from dividing by zero.
        float distance = Mth.sqrt(px * px + py * py + pz * pz) + 0.001F;
        float dx = px / distance;
        float dy = py / distance;
        float dz = pz / distance;
        // A ramp 16 blocks wide around the shadow height: with shadow 100, worldY 92 gives 0, 100
        // gives 0.5 and 108 or more gives 1.
        float sunlight = shadow < 0 ? 1.0F
                : Mth.clamp((worldY - shadow + 8.0F) / 16.0F, 0.0F, 1.0F);
        sunlight *= 1.0F - eclipse;
        float sunward = Math.max(0.0F, dx * sun[0] + dy * sun[1] + dz * sun[2]);
        // Three squarings raise the cosine to the eighth power, narrowing the glow: 0.9 becomes
        // about 0.43.
        sunward *= sunward;
        sunward *= sunward;
        sunward *= sunward;
        float[] s = EnceladusSky.SATURN;
        float saturn = Math.max(0.0F, dx * s[0] + dy * s[1] + dz * s[2]);
        saturn *= saturn;
        saturn *= saturn;
        saturn *= saturn;
        // Darkness can triple the sunlit term, and 0.01 keeps every grain faintly visible.
        return sunlight * (0.30F + 2.4F * sunward) * (1.0F + 2.0F * darkness)
                + saturnshine * (0.20F + 2.0F * saturn) + 0.01F;
    }

    /**
     * Scatters flakes over a grid of cells around the camera, each cell seeded from its
     * coordinates so flakes keep their places as the camera moves.
     */
    private static void snowfall(VertexConsumer consumer, org.joml.Matrix4f pose, EnceladusTerrain terrain,
                                 Vec3 camera, double time, float activity, float[] sun, float shadow,
                                 float eclipse, float saturnshine, float darkness,
                                 Vector3f left, Vector3f up) {
        // dust falls only while the plumes are active and over fresh terrain
        float density = activity * Mth.clamp((terrain.freshness(camera.x, camera.z) - 0.35F) / 0.55F, 0.0F, 1.0F);
        // density reaches 1 at freshness 0.9 and is 0 at 0.35 or below; under 0.02 nothing is
        // drawn.
        if (density < 0.02F) return;
        int cx = Mth.floor(camera.x / SNOW_CELL);
        int cz = Mth.floor(camera.z / SNOW_CELL);
        // 8 * 5.5 = 44 blocks; flakes fade linearly to nothing at this horizontal distance.
        float span = SNOW_CELL * (SNOW_CELLS + 0.5F);
        for (int i = -SNOW_CELLS; i <= SNOW_CELLS; i++) {
            for (int j = -SNOW_CELLS; j <= SNOW_CELLS; j++) {
                int gx = cx + i;
                int gz = cz + j;
                long seed = gx * -7046029254386353131L ^ gz * -4417276706812531889L;
                // At most 10 flakes per cell, so at most 1210 per frame.
                int n = (int) (10 * density);
                for (int k = 0; k < n; k++) {
                    float phase = EnceladusPlume.hash(seed, k, 4);
                    // Hashed position inside the cell plus a slow sway of up to 0.6 blocks.
                    double sx = (gx + EnceladusPlume.hash(seed, k, 1)) * SNOW_CELL
                            + Math.sin(time * 0.013 + phase * 6.0F) * 0.6;
                    double sz = (gz + EnceladusPlume.hash(seed, k, 2)) * SNOW_CELL
                            + Math.cos(time * 0.011 + phase * 5.0F) * 0.6;
                    int ground = terrain.height(Mth.floor(sx), Mth.floor(sz)) + 1;
                    float speed = 0.04F + 0.04F * EnceladusPlume.hash(seed, k, 3);
                    // fall cycles from 0 to 36; a speed of 0.06 takes 600 ticks per drop, and
                    // phase staggers the flakes.
                    float fall = (float) ((time * speed + phase * SNOW_FALL) % SNOW_FALL);
                    float ox = (float) (sx - camera.x);
                    // fall 0 puts the flake 36 blocks above the ground; 36 puts it on the ground.
                    float oy = (float) (ground + SNOW_FALL - fall - camera.y);
                    float oz = (float) (sz - camera.z);
                    float inRange = 1.0F - Mth.sqrt(ox * ox + oz * oz) / span;
                    if (inRange <= 0) continue;
                    // Fades in over the first 3 blocks of the drop and out over the last 2.
                    float fade = inRange * Math.min(1.0F, fall / 3.0F) * Math.min(1.0F, (SNOW_FALL - fall) / 2.0F);
                    float worldY = ground + SNOW_FALL - fall - 112.0F;
                    float alpha = Math.min(1.0F, 0.35F * fade
                            * brightness(ox, oy, oz, worldY, sun, shadow, eclipse, saturnshine, darkness));
                    if (alpha < 0.01F) continue;
                    quad(consumer, pose, ox, oy, oz,
                            0.05F + 0.04F * EnceladusPlume.hash(seed, k, 5), left, up, 0.92F, 0.96F, 1.0F, alpha);
                }
            }
        }
    }

    /**
     * Corners lie at plus or minus left and up scaled by size, so the quad has side 2 * size and
     * always faces the camera.
     */
    private static void quad(VertexConsumer consumer, org.joml.Matrix4f pose, float x, float y, float z,
                             float size, Vector3f left, Vector3f up, float r, float g, float b, float a) {
        float lx = left.x * size;
        float ly = left.y * size;
        float lz = left.z * size;
        float ux = up.x * size;
        float uy = up.y * size;
        float uz = up.z * size;
        consumer.addVertex(pose, x - lx - ux, y - ly - uy, z - lz - uz).setColor(r, g, b, a);
        consumer.addVertex(pose, x + lx - ux, y + ly - uy, z + lz - uz).setColor(r, g, b, a);
        consumer.addVertex(pose, x + lx + ux, y + ly + uy, z + lz + uz).setColor(r, g, b, a);
        consumer.addVertex(pose, x - lx + ux, y - ly + uy, z - lz + uz).setColor(r, g, b, a);
    }

    // Subclass only to reach RenderType's protected render state shards
    private static final class Plume extends RenderType {
        /**
         * Position and color only, drawn as quads into a 262144-byte buffer, with lightning
         * blending, color writes only, no culling and the translucent target.
         */
        static final RenderType TYPE = create(
                "galtafen_enceladus_plume", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
                262144, false, false, RenderType.CompositeState.builder()
                        .setShaderState(POSITION_COLOR_SHADER)
                        .setTransparencyState(LIGHTNING_TRANSPARENCY)
                        .setWriteMaskState(COLOR_WRITE)
                        .setCullState(NO_CULL)
                        .setOutputState(TRANSLUCENT_TARGET)
                        .createCompositeState(false));

        /**
         * Not called in this class; the instance comes from create above.
         */
        private Plume(String name, VertexFormat format, VertexFormat.Mode mode, int size, boolean crumbling,
                      boolean sort, Runnable setup, Runnable clear) {
            super(name, format, mode, size, crumbling, sort, setup, clear);
        }
    }
}
