package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.CockpitBlockEntity;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.ship.ShipMode;
import com.galtafen.mod.space.CelestialBody;
import com.galtafen.mod.worldgen.ModDimensions;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * The in-flight HUD: a flight-instruments readout drawn while the player is
 * piloting a ship. Passengers only see the drive's pulse or warp countdown.
 */
public final class ShipHud {

	private static final int TEXT = 0xFFE6E8EE;
	private static final int DIM = 0xFF8A8E9A;
	private static final int WARN = 0xFFFF6A5A;
	private static final int FRAME = 0xFF2A2D36;
	private static final int PANEL = 0xA0101018;
	private static final int EDGE = 0xFF3C3F4A;
	// Per-mode accents, used for the top edge and the mode name.
	private static final int OFF = 0xFFA0A4AE;
	private static final int HOVER = 0xFF6FC8FF;
	private static final int THRUST = 0xFFFFA040;

	private static final int HYDROGEN = 0xFFE8ECF4;
	private static final int OXYGEN = 0xFF6FA8FF;

	private static final int PULSE = 0xFF8FE8FF;

	private static final int WIDTH = 220;
	private static final int PAD = 6;
	private static final int LINE = 11;
	private static final int BAR_H = 5;
	private static final int KEY_GAP = 10;
	/** Minimum cosine between the nose and the direction to a body for it to count as ahead. */
	private static final double ETA_AIM = 0.995;

	private ShipHud() {
	}

	public static void render(GuiGraphics g, DeltaTracker delta) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null)
			return;
		// The climb hint is drawn even when the GUI is hidden.
		CockpitBlockEntity cockpit = ShipClient.pilotedCockpit(mc);
		// climbHint must run every frame while piloting, even with the GUI hidden, because it
		// updates lastPiloting before its own hideGui check. Skipping it would make un-hiding the
		// GUI look like a new piloting session.
		if (cockpit != null)
			climbHint(g, mc);
		if (mc.options.hideGui)
			return;
		if (cockpit == null) {
			// Not piloting: show only the ship's pulse or warp countdown.
			CockpitBlockEntity drive = ShipClient.shipCockpit(mc);
			if (drive != null && (drive.pulse() != 0 || drive.warp() > 0)) {
				int cx = g.guiWidth() / 2;
				panel(g, cx - 110, 4, cx + 110, 25);
				// A running warp countdown takes priority over the pulse. The fuel line replaces
				// the pulse countdown only while actually pulsing.
				Component line = drive.warp() > 0
						? Component.translatable("hud.galtafen.ship.warp_countdown", drive.warp())
						: drive.pulsing()
								? Component.translatable(drive.pulseFuel().hudKey())
								: Component.translatable("hud.galtafen.ship.pulse_countdown", drive.pulse());
				g.drawCenteredString(mc.font, line, cx, 10, PULSE);
			}
			return;
		}
		Font font = mc.font;
		int cx = g.guiWidth() / 2;
		int left = cx - WIDTH / 2;
		int right = cx + WIDTH / 2;

		SubLevel ship = Sable.HELPER.getVehicleSubLevel(mc.player);
		if (ship == null) {
			// Seated at a cockpit but not riding an assembled ship.
			panel(g, left, 4, right, 25);
			g.drawCenteredString(font, Component.translatable("hud.galtafen.ship.not_assembled",
					ShipClient.MODE_KEY.getTranslatedKeyMessage()), cx, 10, TEXT);
			return;
		}
		ShipMode mode = cockpit.mode();
		int accent = switch (mode) {
			case HOVER -> HOVER;
			case THRUST -> THRUST;
			default -> OFF;
		};

		// Panel rows: mode+title, the flight readings, the throttle line in
		// thrust mode, and the fuel/oxygen bars.
		int top = 4;
		int rows = mode == ShipMode.THRUST ? 4 : 3; // three always; thrust adds the throttle line
		// Example: three rows give 12 + 33 = 45, so the bottom is at 47. Thrust mode gives 56, so
		// the bottom is at 58.
		int height = 12 + LINE * rows;
		int bottom = top + height - 2;
		panel(g, left, top, right, bottom);
		// A line in the mode's own color over the top edge.
		g.fill(left, top, right, top + 1, accent);

		int y = top + 6;
		// The mode heads the panel; the ship's name, if any, rides the same line.
		Component modeName = Component.translatable(mode.translationKey());
		String title = cockpit.shipTitle();
		if (title.isEmpty()) {
			g.drawCenteredString(font, modeName, cx, y, accent);
		} else {
			g.drawString(font, modeName, left + PAD, y, accent);
			// Three pads: the left margin, the gap after the mode name, and the right margin.
			int room = WIDTH - PAD * 3 - font.width(modeName);
			String shownTitle = font.plainSubstrByWidth(title, room);
			// The title is right-aligned. When it is cut, its width is at most room, so the min
			// keeps the cut text flush with the right pad.
			g.drawString(font, shownTitle, right - PAD - Math.min(room, font.width(title)), y, DIM);
		}
		y += LINE;

		// In space the speed slot shows the time to reach the body ahead; an
		// hour or more reads h:mm:ss.
		boolean space = ModDimensions.isSpace(mc.level);
		Component speedText = space
				? eta(mc, ship, cockpit)
				: Component.translatable("hud.galtafen.ship.speed",
						String.format(Locale.ROOT, "%.0f", ShipClient.speed() * 3.6));
		String vsText = String.format(Locale.ROOT, "%+.1f", ShipClient.verticalSpeed());
		String altText = String.format(Locale.ROOT, "%.0f", ship.logicalPose().position().y());
		// Three fixed columns: left / centered / right, so the readings never
		// drift as their widths change. The vertical speed warns when its
		// magnitude exceeds 8.
		int third = (WIDTH - PAD * 2) / 3;
		g.drawCenteredString(font, speedText, left + PAD + third / 2, y, TEXT);
		g.drawCenteredString(font,
				Component.translatable("hud.galtafen.ship.vertical", vsText),
				cx, y, Math.abs(ShipClient.verticalSpeed()) > 8 ? WARN : TEXT);
		g.drawCenteredString(font, Component.translatable("hud.galtafen.ship.altitude", altText),
				right - PAD - third / 2, y, TEXT);
		y += LINE;

		// The throttle only means something with thrust.
		if (mode == ShipMode.THRUST) {
			// One line, three meanings: the warp countdown, the pulse countdown
			// (or the pulse fuel line while pulsing), else the throttle gauge.
			if (cockpit.warp() > 0) {
				g.drawCenteredString(font, Component.translatable("hud.galtafen.ship.warp_countdown",
						cockpit.warp()), cx, y, PULSE);
			} else if (cockpit.pulse() != 0) {
				Component text = cockpit.pulsing()
						? Component.translatable(cockpit.pulseFuel().hudKey())
						: Component.translatable("hud.galtafen.ship.pulse_countdown", cockpit.pulse());
				g.drawCenteredString(font, text, cx, y, PULSE);
			} else {
				bar(g, font, Component.translatable("hud.galtafen.ship.throttle"), left + PAD, right - PAD, y,
						cockpit.throttle(), THRUST);
			}
			y += LINE;
		}

		// Two bars on one line: fuel and oxygen.
		int half = (WIDTH - PAD * 2 - 12) / 2;
		int fuel = cockpit.fuelPercent();
		int oxygen = cockpit.oxygenPercent();
		bar(g, font, Component.translatable("hud.galtafen.ship.fuel"), left + PAD, left + PAD + half, y,
				fuel / 100f, fuel < 10 ? WARN : HYDROGEN);
		bar(g, font, Component.translatable("hud.galtafen.ship.lox"), right - PAD - half, right - PAD, y,
				oxygen / 100f, oxygen < 10 ? WARN : OXYGEN);

		// Blinking warnings below the panel, one line each.
		List<Component> warnings = new ArrayList<>();
		// Running dry is only worth flagging while an engine mode is on.
		if (cockpit.noFuel() && mode != ShipMode.OFF)
			warnings.add(Component.translatable("hud.galtafen.ship.no_fuel"));
		// Only one engine warning shows at a time. Overload is reported only when hover engines
		// exist.
		if (mode == ShipMode.THRUST && cockpit.rocketEngines() == 0)
			warnings.add(Component.translatable("hud.galtafen.ship.no_rocket"));
		else if (mode == ShipMode.HOVER && cockpit.hoverEngines() == 0)
			warnings.add(Component.translatable("hud.galtafen.ship.no_hover"));
		else if (mode == ShipMode.HOVER && cockpit.overloaded())
			warnings.add(Component.translatable("hud.galtafen.ship.overloaded"));
		y = bottom + 4;
		// The color toggles every 10 game ticks.
		boolean blink = mc.level.getGameTime() / 10 % 2 == 0;
		for (Component warning : warnings) {
			g.drawCenteredString(font, warning, cx, y, blink ? WARN : 0xFFB04A40);
			y += LINE;
		}

		// The navigation target while a nav phase is active.
		if (cockpit.navPhase() != 0 && !cockpit.navTarget().isEmpty()) {
			// A malformed target string parses to null, and the nav line is then skipped.
			ResourceLocation targetId = ResourceLocation.tryParse(cockpit.navTarget());
			if (targetId != null) {
				g.drawCenteredString(font,
						Component.translatable("hud.galtafen.ship.nav",
								Component.translatable(
										"body." + targetId.getNamespace() + "." + targetId.getPath() + ".name")),
						cx, y, PULSE);
				y += LINE;
			}
		}

		// With the engines off, show the engine counts.
		if (mode == ShipMode.OFF) {
			g.drawCenteredString(font,
					Component.translatable("hud.galtafen.ship.engines",
							cockpit.hoverEngines(), cockpit.rocketEngines()),
					cx, y, DIM);
			y += LINE;
		}

		// Minecraft-style key: key name (bright) then action (dim), with the
		// background confined to each token instead of spanning the whole HUD.
		List<KeyMapping> keys = new ArrayList<>(List.of(ShipClient.MODE_KEY,
				ShipClient.ENGINES_OFF_KEY, ShipClient.LEAVE_KEY));
		// Keys and labels are paired by index in keyHints, so every add must go to both lists.
		List<String> keyLabels = new ArrayList<>(List.of("mode", "off", "leave"));
		if (mode == ShipMode.THRUST && space) {
			// The pulse is only offered while in thrust mode out in space.
			keys.add(ShipClient.PULSE_KEY);
			keyLabels.add("pulse");
		}
		// The information screen key, in space only.
		if (space) {
			keys.add(ShipClient.SIC_KEY);
			keyLabels.add("info");
		}
		keyHints(g, font, cx, y + 1, keys, keyLabels);
	}

	/** Draw action chips in as few centered rows as will fit. */
	private static void keyHints(GuiGraphics g, Font font, int cx, int y,
			List<KeyMapping> keys, List<String> labels) {
		List<Component> keyNames = new ArrayList<>();
		List<Component> labelTexts = new ArrayList<>();
		List<Integer> widths = new ArrayList<>();
		for (int i = 0; i < keys.size(); i++) {
			Component key = keys.get(i).getTranslatedKeyMessage();
			Component label = Component.translatable("hud.galtafen.ship.key." + labels.get(i));
			keyNames.add(key);
			labelTexts.add(label);
			// A chip is the key name, a 6-pixel gap, then the label.
			widths.add(font.width(key) + 6 + font.width(label));
		}

		int index = 0;
		while (index < keys.size()) {
			int start = index;
			int end = index;
			// The first chip of a row is always placed even if it is wider than WIDTH, so each
			// pass consumes at least one key and the loop ends.
			int totalWidth = widths.get(index);
			// Greedy packing: chips are added while the row, gaps included, stays within WIDTH.
			while (end + 1 < keys.size() && totalWidth + KEY_GAP + widths.get(end + 1) <= WIDTH) {
				end++;
				totalWidth += KEY_GAP + widths.get(end);
			}

			int x = cx - totalWidth / 2;
			for (int i = start; i <= end; i++) {
				int keyWidth = font.width(keyNames.get(i));
				// Only the key name is boxed, from 2 above to 9 below the text baseline (11 tall).
				// The label sits unboxed after it.
				g.fill(x - 2, y - 2, x + keyWidth + 2, y + 9, PANEL);
				g.renderOutline(x - 2, y - 2, keyWidth + 4, 11, EDGE);
				g.drawString(font, keyNames.get(i), x, y, TEXT, false);
				g.drawString(font, labelTexts.get(i), x + keyWidth + 6, y, DIM);
				x += widths.get(i) + KEY_GAP;
			}
			index = end + 1;
			// Row step is the 11-pixel box plus a 2-pixel gap.
			y += 13;
		}
	}

	/** Climb hint state: when piloting was last seen, when the hint started,
	 * and the dimension it was seen in. */
	private static long lastPiloting;
	/**
	 * lastPiloting starts at 0, so the first frame always sees a long gap and sets hintStart.
	 */
	private static long hintStart;
	private static ResourceKey<Level> lastDimension;
	private static final long HINT_TIME = 5000;
	private static final long HINT_FADE = 1500;
	/** A piloting gap longer than this counts as a new session. */
	private static final long RESEAT_GRACE = 1000;

	/** A dimension change within this gap is a transfer of the same flight,
	 * so the hint does not fire again. */
	private static final long TRANSFER_GRACE = 30000;

	private static void climbHint(GuiGraphics graphics, Minecraft mc) {
		long now = Util.getMillis();
		long waited = now - lastPiloting;
		ResourceKey<Level> dimension = mc.level.dimension();
		// After a pause in piloting, restart the hint in a celestial body's
		// dimension, unless the pause was a recent dimension transfer.
		if (lastDimension == null || waited > RESEAT_GRACE) {
			// A dimension change within 30 s of last piloting is treated as the same flight
			// continuing.
			boolean reseat = lastDimension != null && lastDimension != dimension && waited < TRANSFER_GRACE;
			boolean takingOff = CelestialBody.of(mc.level.registryAccess(), dimension).isPresent() && !reseat;
			// Outside a celestial body's dimension, or after a transfer, the start is back-dated
			// by HINT_TIME so the hint is already expired.
			hintStart = takingOff ? now : now - HINT_TIME;
		}
		lastPiloting = now;
		lastDimension = dimension;
		if (mc.options.hideGui)
			return;

		long remaining = HINT_TIME - (now - hintStart);
		// Alpha stays at 255 until the last 1500 ms, then falls linearly. For example, 750 ms left
		// gives 127. Negative time left gives a negative alpha.
		int alpha = (int) (255.0 * Math.min(1.0, remaining / (double) HINT_FADE));
		// Font draws colors with an alpha below 4 as opaque, so near-zero alphas are dropped
		// rather than flashing back to full.
		if (alpha < 8)
			return;
		graphics.drawCenteredString(mc.font,
				Component.translatable("hud.galtafen.ship.climb_hint", 2000),
				graphics.guiWidth() / 2, graphics.guiHeight() - 82, (alpha << 24) | 0xFF6A5A);
	}

	private static void panel(GuiGraphics g, int left, int top, int right, int bottom) {
		g.fill(left, top, right, bottom, PANEL);
		// The outline sits one pixel outside the filled area.
		g.renderOutline(left - 1, top - 1, right - left + 2, bottom - top + 2, EDGE);
	}

	private static void bar(GuiGraphics g, Font font, Component label, int left, int right, int y, float t,
			int color) {
		g.drawString(font, label, left, y, DIM, false);
		// t is clamped to 0..1 for both the text and the fill. For example, 1.3 shows as 100%.
		String percent = Math.round(Math.max(0f, Math.min(1f, t)) * 100) + "%";
		int barLeft = left + font.width(label) + 4;
		// Room for the widest text, "100%", is always reserved, so the bar length does not change
		// with the value.
		int barRight = right - font.width("100%") - 4;
		g.fill(barLeft, y + 1, barRight, y + 2 + BAR_H, FRAME);
		// Minus 2 for the one-pixel inset on each side of the frame.
		int filled = Math.round((barRight - barLeft - 2) * Math.max(0f, Math.min(1f, t)));
		g.fill(barLeft + 1, y + 2, barLeft + 1 + filled, y + 1 + BAR_H, color);
		g.drawString(font, percent, right - font.width(percent), y, TEXT, false);
	}

	/**
	 * Time to reach the nearest charted body ahead of the nose, measured to
	 * the top of its atmosphere at the current speed.
	 */
	private static Component eta(Minecraft mc, SubLevel ship, CockpitBlockEntity cockpit) {
		double speed = ShipClient.speed();
		var pose = ship.logicalPose();
		Vector3dc position = pose.position();
		// The cockpit's local forward direction is rotated into world space by the ship's
		// orientation.
		Vector3d heading = pose.orientation().transform(new Vector3d(cockpit.localForward()));
		// Only bodies inside a narrow cone around the nose count (cosine 0.995,
		// about a 5.7-degree half-angle).
		double nearest = Double.MAX_VALUE;
		for (var holder : CelestialBody.in(mc.level.registryAccess(), mc.level.dimension())) {
			// Charted bodies only.
			if (!CelestialBody.charted(holder, ClientResearchData::isCompleted))
				continue;
			var body = holder.value();
			var center = body.position();
			Vector3d toBody = new Vector3d(center.x, center.y, center.z).sub(position);
			double range = toBody.length();
			// A zero range is skipped before dividing by it in the cosine test.
			if (range <= 0 || toBody.dot(heading) / range <= ETA_AIM)
				continue;
			// Distance to the top of the atmosphere, not the centre.
			nearest = Math.min(nearest, Math.max(0, range - body.radius() - body.atmosphere()));
		}
		// Below 0.5 speed the ship reads as having no ETA, rather than showing a huge time.
		if (nearest == Double.MAX_VALUE || speed < 0.5)
			return Component.translatable("hud.galtafen.ship.eta_none");
		long seconds = Math.round(nearest / speed);
		// Example: 3725 s reads 1:02:05, and 90 s reads 1:30.
		String time = seconds >= 3600
				? String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
				: String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
		return Component.translatable("hud.galtafen.ship.eta", time);
	}

}
