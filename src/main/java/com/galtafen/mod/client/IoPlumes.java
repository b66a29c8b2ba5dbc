package com.galtafen.mod.client;

import com.galtafen.mod.environment.IoSky;
import com.galtafen.mod.worldgen.IoTerrain;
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
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector3f;

/**
 * Eruption plume rendering for Io's vents near the camera.
 *
 * <p>Each vent draws a cloud of camera-facing particles launched ballistically
 * inside a cone and falling back under a fixed gravity. Pele-type vents are
 * wide, faint columns; other plumes are denser with varied particle sizes;
 * fissure vents are pulsing curtains of molten particles. Far vents use fewer,
 * bigger particles.
 *
 * <p>The vent list and their terrain heights are cached and rebuilt when the
 * camera moves 64 blocks away; all motion is computed from the world time,
 * so there is no per-frame simulation state.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class IoPlumes {
	private static final double RANGE = 900.0;
	private static final double IO_RADIUS = 1821.0;
	private static final float GRAVITY = 0.0025F;
	private static final float FOUNTAIN_GRAVITY = 0.012F;

	private static List<IoTerrain.Vent> vents = List.of();
	private static int[] heights = new int[0];
	private static double cachedX = Double.NaN;
	private static double cachedZ = Double.NaN;
	private static IoTerrain cached;

	private IoPlumes() {
	}

	/**
	 * Deterministic value in [0, 1) for one particle i and property k. The same inputs give the
	 * same particle every frame, which is why no simulation state is kept.
	 */
	private static float hash(long seed, int i, int k) {
		long h = seed + i * -7046029254386353131L + k * -4417276706812531889L;
		h = (h ^ (h >>> 30)) * -4658895280553007687L;
		h = (h ^ (h >>> 27)) * -7723592293110705685L;
		// The top 24 bits divided by 2^24 fit a float exactly, so the result never reaches 1.
		return ((h ^ (h >>> 31)) >>> 40) / 16_777_216F;
	}

	private static void refresh(IoTerrain terrain, Vec3 camera) {
		// The cached coordinates start as NaN, which fails both comparisons, so the first call
		// always rebuilds.
		if (terrain == cached && Math.abs(camera.x - cachedX) < 64.0 && Math.abs(camera.z - cachedZ) < 64.0) {
			return;
		}
		cached = terrain;
		cachedX = camera.x;
		cachedZ = camera.z;
		vents = terrain.vents(camera.x, camera.z, RANGE);
		heights = new int[vents.size()];
		for (int i = 0; i < heights.length; i++) {
			IoTerrain.Vent v = vents.get(i);
			// The +1 puts the plume base on top of the surface block.
			heights[i] = terrain.height(Mth.floor(v.x()), Mth.floor(v.z())) + 1;
		}
	}

	@SubscribeEvent
	public static void onRenderStage(RenderLevelStageEvent event) {
		// The event fires for every stage, so plumes are drawn once per frame here.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) {
			return;
		}
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		IoTerrain terrain = ClientIoTerrain.get();
		if (level == null || level.dimension() != ModDimensions.IO || terrain == null) {
			return;
		}
		var camera = event.getCamera().getPosition();
		refresh(terrain, camera);
		if (vents.isEmpty()) {
			return;
		}
		float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		double time = level.getGameTime() + (double) partial;
		float[] sun = IoSky.sun(level.getTimeOfDay(partial));
		float eclipse = IoSky.eclipse(sun);
		float shine = 0.2F * IoSky.jupiterPhase(sun);
		// Height of Io's shadow above the surface while the sun is below the
		// horizon; -1 when the sun is up and everything is lit.
		float elevation = (float) Math.asin(Mth.clamp(sun[1], -1.0F, 1.0F));
		// The shadow reaches IO_RADIUS·(sec e − 1) above the ground. At −5° that is about 7
		// blocks.
		float shadow = elevation >= 0.0F
				? -1.0F
				: (float) (IO_RADIUS * (1.0 / Math.cos(elevation) - 1.0));
		Vector3f left = event.getCamera().getLeftVector();
		Vector3f up = event.getCamera().getUpVector();
		// Draw camera-relative coordinates with the level's model-view matrix.
		Matrix4fStack stack = RenderSystem.getModelViewStack();
		stack.pushMatrix();
		stack.identity();
		stack.mul(event.getModelViewMatrix());
		RenderSystem.applyModelViewMatrix();

		MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = buffers.getBuffer(Plume.TYPE);
		// This is an identity matrix, because vertex positions are already camera-relative.
		Matrix4f pose = new Matrix4f();
		for (int v = 0; v < vents.size(); v++) {
			IoTerrain.Vent vent = vents.get(v);
			double dx = vent.x() - camera.x;
			double dz = vent.z() - camera.z;
			float distance = (float) Math.sqrt(dx * dx + dz * dz);
			if (distance > RANGE) {
				continue;
			}
			float ox = (float) dx;
			float oy = (float) (heights[v] - camera.y);
			float oz = (float) dz;
			// Far plumes use fewer but bigger particles.
			float lod = Mth.clamp(380.0F / (distance + 120.0F), 0.3F, 1.0F);
			float grow = Math.max(1.0F, distance / 160.0F);

			if (vent.type() == IoTerrain.FOUNTAIN) {
				fountain(consumer, pose, vent, ox, oy, oz, time, lod, grow, left, up);
			} else {
				plume(consumer, pose, vent, ox, oy, oz, time, lod, grow, left, up, shadow, eclipse, shine);
			}
		}
		// The vertices are drawn here, so this must come before the model-view matrix is popped
		// and reapplied for later rendering.
		buffers.endBatch(Plume.TYPE);
		stack.popMatrix();
		RenderSystem.applyModelViewMatrix();
	}

	private static void plume(
			VertexConsumer consumer,
			Matrix4f pose,
			IoTerrain.Vent vent,
			float ox,
			float oy,
			float oz,
			double time,
			float lod,
			float grow,
			Vector3f left,
			Vector3f up,
			float shadow,
			float eclipse,
			float shine
	) {
		boolean pele = vent.type() == IoTerrain.PELE;
		float height = vent.height();
		// A particle launched at angle θ lands 4·height·tan θ away, so this cone makes the
		// outermost particles land at vent.radius(). For example, radius 200 and height 100 give
		// about 26.6°.
		float cone = (float) Math.atan(vent.radius() / (4.0F * height));
		int count = (int) ((pele ? 2200 : 2600) * lod);
		float baseAlpha = pele ? 0.09F : 0.20F;
		for (int i = 0; i < count; i++) {
			long seed = vent.seed();
			// The 0.35 power pushes samples towards the cone edge, and the 0.12 floor leaves a
			// thin core empty, so the plume reads as an umbrella.
			float theta = cone * (0.12F + 0.88F * (float) Math.pow(hash(seed, i, 1), 0.35));
			float cos = Mth.cos(theta);
			float sin = Mth.sin(theta);
			// Launch speed is chosen so the vertical part peaks at the vent height, since apex =
			// (speed·cos)² / (2g). With height 100 this gives a vertical speed of about 0.71
			// blocks per tick and a flight of about 566 ticks.
			float speed = Mth.sqrt(2.0F * GRAVITY * height) / cos * (0.93F + 0.07F * hash(seed, i, 2));
			float azimuth = hash(seed, i, 3) * Mth.TWO_PI;
			// Time until the particle lands again.
			float flight = 2.0F * speed * cos / GRAVITY;
			// The per-particle phase spreads launches over the whole flight. The modulo relaunches
			// each particle forever from the game time in ticks.
			float age = (float) ((time + hash(seed, i, 4) * flight) % flight);
			float t = age / flight;
			float r = speed * sin * age;
			float y = speed * cos * age - 0.5F * GRAVITY * age * age;

			// Fade-in at launch, fade-out near landing.
			float fade = Mth.clamp(t / 0.04F, 0.0F, 1.0F) * Mth.clamp((1.0F - t) / 0.10F, 0.0F, 1.0F);
			// Sunlight only above the shadow height and dimmed by eclipse;
			// Jupiter shine and the eclipse glow tint every particle.
			float lit = shadow < 0.0F ? 1.0F : Mth.clamp((y - shadow + 8.0F) / 16.0F, 0.0F, 1.0F);
			lit *= 1.0F - eclipse;
			boolean dust = hash(seed, i, 5) < 0.30F;
			float cr = Mth.clamp((dust ? 0.95F : 0.82F) * lit + 0.95F * shine + 0.25F * eclipse, 0.0F, 1.0F);
			float cg = Mth.clamp(0.88F * lit + 0.80F * shine + 0.45F * eclipse, 0.0F, 1.0F);
			float cb = Mth.clamp((dust ? 0.68F : 1.0F) * lit + 0.60F * shine + 1.00F * eclipse, 0.0F, 1.0F);
			float alpha = baseAlpha * fade;
			// Skips particles that would be effectively invisible.
			if (alpha < 0.004F) {
				continue;
			}
			float size = (pele ? 1.4F : 0.45F + 0.40F * hash(seed, i, 6)) * grow;
			float px = ox + Mth.cos(azimuth) * r;
			float py = oy + y;
			float pz = oz + Mth.sin(azimuth) * r;
			quad(consumer, pose, px, py, pz, size, left, up, cr, cg, cb, alpha);
		}
	}

	/** Fissure fountain: a pulsing curtain of molten particles along the vent line. */
	private static void fountain(
			VertexConsumer consumer,
			Matrix4f pose,
			IoTerrain.Vent vent,
			float ox,
			float oy,
			float oz,
			double time,
			float lod,
			float grow,
			Vector3f left,
			Vector3f up
	) {
		int count = (int) (vent.length() * 7.0F * lod);
		long seed = vent.seed();
		for (int i = 0; i < count; i++) {
			float along = (hash(seed, i, 1) - 0.5F) * vent.length() * 0.92F;
			// Each fissure particle pulses between 0.1 and 1.0 of the vent height. The wave
			// travels along the fissure with a period of about 126 ticks.
			float pulse = 0.55F + 0.45F * Mth.sin((float) (time * 0.05 + along * 0.4F + hash(seed, i, 7) * 2.0F));
			float height = vent.height() * pulse * (0.35F + 0.65F * hash(seed, i, 2));
			float theta = 0.35F * hash(seed, i, 3);
			float azimuth = hash(seed, i, 4) * Mth.TWO_PI;
			float cos = Mth.cos(theta);
			float sin = Mth.sin(theta);
			float speed = Mth.sqrt(2.0F * FOUNTAIN_GRAVITY * height) / cos;
			float flight = 2.0F * speed * cos / FOUNTAIN_GRAVITY;
			float age = (float) ((time + hash(seed, i, 5) * flight) % flight);
			float t = age / flight;
			float r = speed * sin * age;
			float y = speed * cos * age - 0.5F * FOUNTAIN_GRAVITY * age * age;

			// Cools from yellow-white at launch towards dark red as it falls.
			float heat = 1.0F - t;
			float cr = Mth.clamp(0.75F + heat * 0.5F, 0.0F, 1.0F);
			float cg = Mth.clamp(heat * heat * 1.05F + 0.08F, 0.0F, 1.0F);
			float cb = Mth.clamp(heat * heat * heat * 0.7F, 0.0F, 1.0F);
			// There is no fade-in: molten particles appear at full strength and fade only over the
			// last 15% of flight.
			float alpha = 0.95F * Mth.clamp((1.0F - t) / 0.15F, 0.0F, 1.0F);
			float size = (0.22F + 0.20F * hash(seed, i, 6)) * grow;
			// Spread along the fissure direction, scattered around it by the launch angle.
			float px = ox + vent.dirX() * along + Mth.cos(azimuth) * r;
			// Particles start slightly below the surface so they rise out of the ground.
			float py = oy - 0.6F + y;
			float pz = oz + vent.dirZ() * along + Mth.sin(azimuth) * r;
			quad(consumer, pose, px, py, pz, size, left, up, cr, cg, cb, alpha);
		}
	}

	private static void quad(
			VertexConsumer consumer,
			Matrix4f pose,
			float x,
			float y,
			float z,
			float size,
			Vector3f left,
			Vector3f up,
			float r,
			float g,
			float b,
			float a
	) {
		// size is half the billboard width. The corners are visited in order around the quad, and
		// culling is off, so which face points at the camera does not matter.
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

	/** Translucent position-color quads without depth writes, drawn after weather. */
	private static final class Plume extends RenderType {
		static final RenderType TYPE = create(
				"galtafen_io_plume",
				DefaultVertexFormat.POSITION_COLOR,
				VertexFormat.Mode.QUADS,
				1 << 18,
				false,
				false,
				CompositeState.builder()
						.setShaderState(POSITION_COLOR_SHADER)
						.setTransparencyState(LIGHTNING_TRANSPARENCY)
						.setWriteMaskState(COLOR_WRITE)
						.setCullState(NO_CULL)
						.setOutputState(TRANSLUCENT_TARGET)
						.createCompositeState(false)
		);

		private Plume(String name, VertexFormat format, VertexFormat.Mode mode, int size, boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
			super(name, format, mode, size, crumbling, sort, setup, clear);
		}
	}
}
