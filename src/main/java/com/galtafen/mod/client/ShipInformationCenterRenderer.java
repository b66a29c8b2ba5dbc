package com.galtafen.mod.client;

import com.galtafen.mod.block.ShipInformationCenterBlock;
import com.galtafen.mod.block.entity.ShipInformationCenterBlockEntity;
import com.galtafen.mod.ship.NavMode;
import com.galtafen.mod.ship.Navigator;
import com.galtafen.mod.space.CelestialBody;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * The ship-information center's screen: mode, target, distance, ETA, a range
 * bar, crew and the running state, drawn on the block's front face.
 */
public class ShipInformationCenterRenderer implements BlockEntityRenderer<ShipInformationCenterBlockEntity> {
	private static final String KEY = "sic.galtafen.";
	/** Text scale: 120 font units per block. */
	private static final float SCALE = 0.008333334f;
	/** Top-left corner of the text, in block units. */
	private static final float LEFT = 0.34375f;
	private static final float TOP = 1.75f;
	/** Offset in front of the block centre so the text sits on the screen face. */
	private static final float FRONT = 0.2525f;
	/** Characters per line before the text is cut. */
	private static final int COLUMNS = 13;
	/** Font units between rows. */
	private static final int LINE = 10;
	private static final int WHITE = 0xFFE6E8EE;
	private static final int DIM = 0xFF7C808C;
	private static final int GOOD = 0xFF7FE08A;
	private static final int ERROR = 0xFFFF6A5A;
	/** Color of the target line and the running-state blink. */
	private static final int VOICE = 0xFFBFD4FF;

	private final Font font;

	public ShipInformationCenterRenderer(BlockEntityRendererProvider.Context context) {
		font = context.getFont();
	}

	@Override
	public void render(ShipInformationCenterBlockEntity sic, float partial, PoseStack pose,
			MultiBufferSource buffers, int light, int overlay) {
		CompoundTag status = sic.status();
		// Without a level the time is 0, so the blinks hold their first color.
		long time = sic.getLevel() == null ? 0 : sic.getLevel().getGameTime();

		pose.pushPose();
		// The rotation happens about the block's centre, so the text follows the facing. The
		// offsets after it are therefore in the rotated frame.
		pose.translate(0.5, 0.0, 0.5);
		pose.mulPose(Axis.YP.rotationDegrees(-sic.getBlockState().getValue(ShipInformationCenterBlock.FACING).toYRot()));
		pose.translate(-LEFT, TOP, FRONT);
		// Y is negated because font units grow downward.
		pose.scale(SCALE, -SCALE, SCALE);
		Matrix4f matrix = pose.last().pose();

		// Row 1 — the mode, blinking; while a crossing runs, the active mode
		// from the status replaces the selected one.
		int phase = status.getInt("phase");
		boolean running = phase != Navigator.IDLE;
		NavMode mode = running ? NavMode.byId(status.getInt("active_mode")) : sic.mode();
		int row = 0;
		boolean flash = time / 10 % 2 == 0;
		line(matrix, buffers, "SIC " + I18n.get("sic.galtafen.mode." + mode.key()),
				row, flash ? WHITE : DIM);

		// Row 2 — the target: the active one while running, else the selected one.
		ResourceLocation target = running
				? ResourceLocation.tryParse(status.getString("active_target"))
				: sic.target();
		String bodyName = target == null ? I18n.get(KEY + "none")
				: I18n.get("body." + target.getNamespace() + "." + target.getPath() + ".name");
		// Locale.ROOT keeps the uppercasing independent of the player's locale rules.
		String title = "> " + bodyName.toUpperCase(Locale.ROOT);
		row += 12;
		line(matrix, buffers, title, row, VOICE);

		// Row 3 — reading: distance.
		double meters = status.contains("distance") ? status.getDouble("distance") : -1;
		String distance = I18n.get(KEY + "screen.distance",
				meters < 0 ? "--" : CelestialBody.shortKm(CelestialBody.toKm(meters)));
		row += LINE;
		line(matrix, buffers, distance, row, WHITE);

		// Row 4 — reading: ETA.
		int eta = status.contains("eta") ? status.getInt("eta") : -1;
		// Only minutes and seconds are shown, so 3725 reads 62:05. A missing ETA shows "--".
		String etaText = eta < 0 ? "--" : String.format(Locale.ROOT, "%d:%02d", eta / 60, eta % 60);
		row += LINE;
		line(matrix, buffers, I18n.get(KEY + "screen.eta", etaText), row, WHITE);

		// Row 5 — the range bar: how much of the distance the fuel range
		// covers, one segment per tenth. Green once the range reaches.
		double fuelRange = status.getDouble("range");
		// Example: range 300 against a distance of 1200 gives 0.25, which lights round(2.5) = 3
		// segments.
		float crossed = meters <= 0 ? 0 : (float) Mth.clamp(fuelRange / meters, 0.0, 1.0);
		// Green needs the full distance covered. A ratio of 0.96 lights all ten segments but stays
		// red.
		boolean reaches = meters > 0 && fuelRange >= meters;
		int segments = 10;
		int lit = Math.round(crossed * segments);
		String metre = "[" + "#".repeat(lit) + ".".repeat(segments - lit) + "]";
		row += LINE;
		line(matrix, buffers, metre, row, reaches ? GOOD : ERROR);

		// Row 6 — reading: crew; red while anyone is standing.
		int seated = status.getInt("seated");
		int passengers = status.getInt("crew");
		row += LINE;
		line(matrix, buffers, I18n.get(KEY + "screen.crew", seated, passengers), row,
				status.getList("standing", Tag.TAG_STRING).isEmpty() ? WHITE : ERROR);

		// Row 7 — the running state: the phase or warp countdown, the
		// reason on hold, else ready.
		String issue = status.getString("issue");
		String phaseText;
		int phaseColor;
		if (running) {
			int timer = status.getInt("timer");
			// A running warp timer replaces the phase name.
			if (timer > 0)
				phaseText = I18n.get(KEY + "phase.warp", timer);
			else
				phaseText = I18n.get(KEY + "phase." + phase);
			phaseColor = time / 6 % 2 == 0 ? WHITE : VOICE;
		} else if (!issue.isEmpty()) {
			phaseText = I18n.get(KEY + "issue." + issue);
			phaseColor = ERROR;
		} else {
			phaseText = I18n.get(KEY + "phase.ready");
			phaseColor = GOOD;
		}
		// The last row sits 2 units lower than the regular spacing.
		line(matrix, buffers, phaseText, row + LINE + 2, phaseColor);
		pose.popPose();
	}

	/** One row of the screen, cut to COLUMNS characters, drawn full bright. */
	private void line(Matrix4f matrix, MultiBufferSource buffers, String text, int y, int color) {
		// The cut counts characters, not rendered width.
		String shown = text.length() > COLUMNS ? text.substring(0, COLUMNS) : text;
		// Drawn full bright regardless of the block's light. The polygon offset keeps the text
		// from fighting the screen face.
		font.drawInBatch(shown, 0, y, color, false, matrix, buffers, Font.DisplayMode.POLYGON_OFFSET,
				0, LightTexture.FULL_BRIGHT);
	}
}
