package com.galtafen.mod.client;

import com.galtafen.mod.block.RegolithBlock;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4fStack;

/**
 * Regolith dust remembers you. Players walking in dust leave shallow prints — small dark
 * squares drawn onto the top face of the block they walked on — that stay until they fade
 * out or a dust storm sweeps them away. Client-side only.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class Footprints {

	/** Ticks until a print has gone completely flat. */
	private static final int LIFETIME = 900;
	private static final int MAX_PRINTS = 1024;
	/** Print footprint: a SIZE x SIZE grid of texels within the block face. */
	private static final int SIZE = 5;
	/** Horizontal distance between steps. */
	private static final double STRIDE = 0.6;
	/** How far to either side of the player's centreline each foot lands. */
	private static final double FOOT_OFFSET = 0.15;
	/** Peak darkness of a fresh print (alpha) — a shadow in the dust, not mud. */
	private static final float DARKNESS = 0.14F;

	private record Print(BlockPos pos, int px, int pz, long time) { }

	private static final class Walker {
		double x;
		double z;
		/** Distance walked since the last print was laid. */
		double distance;
		/** Which foot lands next. */
		boolean left;
	}

	private static final ArrayDeque<Print> PRINTS = new ArrayDeque<>();
	private static final Map<UUID, Walker> WALKERS = new HashMap<>();
	private static ClientLevel lastLevel;

	private Footprints() {
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		ClientLevel level = Minecraft.getInstance().level;
		// A new level or a disconnect (null) discards all prints and walkers.
		if (level != lastLevel) {
			PRINTS.clear();
			WALKERS.clear();
			lastLevel = level;
		}
		if (level == null) {
			return;
		}

		long now = level.getGameTime();
		// Prints are appended in tick order, so the oldest sits at the head and pruning stops at
		// the first live one. A print stamped later than now means game time went backwards, so it
		// is dropped too.
		while (!PRINTS.isEmpty() && (now - PRINTS.peekFirst().time() > LIFETIME || now < PRINTS.peekFirst().time())) {
			PRINTS.pollFirst();
		}
		WALKERS.keySet().removeIf(id -> level.getPlayerByUUID(id) == null);

		for (Player player : level.players()) {
			Walker walker = WALKERS.computeIfAbsent(player.getUUID(), id -> {
				Walker w = new Walker();
				w.x = player.getX();
				w.z = player.getZ();
				return w;
			});
			double dx = player.getX() - walker.x;
			double dz = player.getZ() - walker.z;
			walker.x = player.getX();
			walker.z = player.getZ();

			double moved = Math.sqrt(dx * dx + dz * dz);
			// Bounded per-step delta: standing still or teleporting lays no prints.
			if (!player.onGround() || player.isSteppingCarefully() || moved < 1.0E-3 || moved > 2.0) {
				continue;
			}
			walker.distance += moved;
			if (walker.distance < STRIDE) {
				continue;
			}
			// Subtracting rather than resetting keeps the leftover distance, so prints average one
			// STRIDE apart.
			walker.distance -= STRIDE;
			// Feet alternate even when the step is off regolith, so the next print lands on the
			// other foot.
			walker.left = !walker.left;

			BlockPos pos = player.getOnPos();
			if (!(level.getBlockState(pos).getBlock() instanceof RegolithBlock)) {
				continue;
			}

			// Land one foot, to the side of the centreline.
			double side = walker.left ? FOOT_OFFSET : -FOOT_OFFSET;
			// (-dz, dx)/moved is the unit vector perpendicular to the motion. Moving along +x, the
			// left foot lands at z + 0.15.
			double fx = player.getX() - dz / moved * side;
			double fz = player.getZ() + dx / moved * side;

			// Sub-block texel offset, clamped so the print stays inside this block's top face.
			int px = Mth.clamp((int) Math.round((fx - pos.getX()) * 16.0) - SIZE / 2, 0, 16 - SIZE);
			int pz = Mth.clamp((int) Math.round((fz - pos.getZ()) * 16.0) - SIZE / 2, 0, 16 - SIZE);

			// Stored beyond this tick, so it must not be a mutable position.
			PRINTS.addLast(new Print(pos.immutable(), px, pz, now));
			if (PRINTS.size() > MAX_PRINTS) {
				PRINTS.pollFirst();
			}
		}
	}

	@SubscribeEvent
	public static void onRenderStage(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || PRINTS.isEmpty()) {
			return;
		}
		ClientLevel level = Minecraft.getInstance().level;
		if (level == null) {
			return;
		}
		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		double now = level.getGameTime() + (double) partialTick;
		Vec3 cam = event.getCamera().getPosition();
		// Prints fade with dust storm intensity; a strong storm sweeps them all away.
		float calm = 1.0F - MarsDust.intensity(partialTick);
		// Calm below 0.4 means dust intensity above 0.6. Cleared prints are gone for good and do
		// not return when the storm eases.
		if (calm < 0.4F) {
			PRINTS.clear();
			return;
		}

		float fogStart = RenderSystem.getShaderFogStart();
		float fogEnd = RenderSystem.getShaderFogEnd();

		BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
		boolean any = false;

		Iterator<Print> it = PRINTS.iterator();
		while (it.hasNext()) {
			Print print = it.next();
			BlockPos pos = print.pos();
			// Far prints are skipped but kept, so they reappear when the camera returns.
			if (pos.distToCenterSqr(cam) > 64.0 * 64.0) {
				continue;
			}
			// Buried, mined, or someone built on it: the print is gone.
			if (!(level.getBlockState(pos).getBlock() instanceof RegolithBlock) || !level.getBlockState(pos.above()).isAir()) {
				it.remove();
				continue;
			}

			float age = (float) ((now - print.time()) / LIFETIME);
			// Fades in over the first 4 ticks and out linearly over LIFETIME, scaled by calm
			// squared. For example, 450 ticks old under calm 0.5 gives 0.14 × 0.5 × 1 × 0.25 ≈
			// 0.0175.
			float alpha = DARKNESS * Mth.clamp(1.0F - age, 0.0F, 1.0F) * Mth.clamp(age * LIFETIME / 4.0F, 0.0F, 1.0F) * calm * calm;
			float distance = (float) Math.sqrt(pos.distToCenterSqr(cam));
			// Matches the world fog. Max(1, …) avoids dividing by zero when fog start equals fog
			// end.
			alpha *= 1.0F - Mth.clamp((distance - fogStart) / Math.max(1.0F, fogEnd - fogStart), 0.0F, 1.0F);
			if (alpha <= 0.004F) {
				continue;
			}

			float size = SIZE / 16.0F;
			// Coordinates are camera-relative to keep float precision far from the origin.
			float x0 = (float) (pos.getX() + print.px() / 16.0 - cam.x);
			float x1 = x0 + size;
			float z0 = (float) (pos.getZ() + print.pz() / 16.0 - cam.z);
			float z1 = z0 + size;
			// Just above the top face, so the quad never z-fights the block model.
			float y = (float) (pos.getY() + 1.002 - cam.y);

			buffer.addVertex(x0, y, z0).setColor(0.0F, 0.0F, 0.0F, alpha);
			buffer.addVertex(x0, y, z1).setColor(0.0F, 0.0F, 0.0F, alpha);
			buffer.addVertex(x1, y, z1).setColor(0.0F, 0.0F, 0.0F, alpha);
			buffer.addVertex(x1, y, z0).setColor(0.0F, 0.0F, 0.0F, alpha);
			any = true;
		}

		MeshData mesh = buffer.build();
		if (any && mesh != null) {
			Matrix4fStack stack = RenderSystem.getModelViewStack();
			stack.pushMatrix();
			// Vertices are already camera-relative, so only the event's view matrix is applied.
			stack.identity();
			stack.mul(event.getModelViewMatrix());
			RenderSystem.applyModelViewMatrix();
			RenderSystem.setShader(GameRenderer::getPositionColorShader);
			RenderSystem.enableBlend();
			RenderSystem.defaultBlendFunc();
			RenderSystem.enableDepthTest();
			RenderSystem.disableCull();
			// Prints must not hide behind each other.
			RenderSystem.depthMask(false);
			BufferUploader.drawWithShader(mesh);
			RenderSystem.depthMask(true);
			RenderSystem.enableCull();
			RenderSystem.disableBlend();
			stack.popMatrix();
			RenderSystem.applyModelViewMatrix();
		} else if (mesh != null) {
			mesh.close();
		}
	}
}
