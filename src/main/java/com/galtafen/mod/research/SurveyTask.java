package com.galtafen.mod.research;

import com.galtafen.mod.network.GpsWaypointPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.SurveyResultPacket;
import com.galtafen.mod.observation.GeologicalSurvey;
import com.galtafen.mod.observation.SurveySavedData;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Server side of Rita's two geological scans.
 * <ul>
 *   <li><b>Survey</b> ({@link #start}) — analyses the player's region once its timer runs out
 *       and lists the ores found, each coloured by its best level.</li>
 *   <li><b>Ore search</b> ({@link #search}) — one ore, scanned one row per tick over 25 rows,
 *       then reported when the timer runs out: coordinates, distance, direction word and a
 *       GPS waypoint.</li>
 * </ul>
 * Results are archived server-side and the last one is re-sent on every login.
 */
@EventBusSubscriber(modid = "galtafen")
public final class SurveyTask {

	private static final String KEY = "commands.galtafen.rita.survey.";

	/** Colours per deposit level, used in the result messages. */
	static final ChatFormatting[] LEVEL_COLORS = {
			ChatFormatting.DARK_GRAY, ChatFormatting.GRAY, ChatFormatting.WHITE,
			ChatFormatting.YELLOW, ChatFormatting.GOLD
	};

	/** Running scans per player: at most one of each kind. */
	private static final Map<UUID, Task> TASKS = new HashMap<>();
	private static final Map<UUID, Search> SEARCHES = new HashMap<>();

	private SurveyTask() {}

	private static final String[] DIRECTIONS = {"s", "sw", "w", "nw", "n", "ne", "e", "se"};

	private record Task(ResourceKey<Level> dimension, ChunkPos region, long end) {}

	/** One in-progress ore search, mutable and driven one row per tick. */
	private static final class Search {
		final ResourceKey<Level> dimension;
		final String ore;
		final ChunkPos origin;
		final BlockPos from;
		final long end;
		final Map<Long, Holder<Biome>> biomes = new HashMap<>();
		int row;
		@Nullable GeologicalSurvey.Deposit best;
		double bestDistance;

		Search(ResourceKey<Level> dimension, String ore, ChunkPos origin, BlockPos from, long end) {
			this.dimension = dimension;
			this.ore = ore;
			this.origin = origin;
			this.from = from;
			this.end = end;
		}
	}

	// --- commands ----------------------------------------------------------------------------

	@Nullable
	private static Component busy(ServerPlayer player, long now) {
		var task = TASKS.get(player.getUUID());
		var search = SEARCHES.get(player.getUUID());
		// A running survey is checked before a running search, and -1 means neither is running. A
		// player therefore gets at most one scan of either kind at a time.
		long end = task != null ? task.end() : search != null ? search.end : -1;
		if (end < 0) {
			return null;
		}
		// Rounds the remaining ticks up to whole seconds at 20 ticks per second, so 21 ticks left
		// shows as 2 and a fresh 200-tick timer shows as 10.
		return Component.translatable(KEY + "running", (end - now + 19) / 20);
	}

	/** {@code /rita survey search <ore>} — locate one ore deposit in range. */
	public static Component search(ServerPlayer player, String ore) {
		// Uses the overworld clock, which is the same one the tick handler compares against,
		// whatever dimension the player is in.
		long now = player.server.overworld().getGameTime();
		var busy = busy(player, now);
		if (busy != null) {
			return busy;
		}
		// The 25 rows take 25 ticks, well inside the 200-tick timer, so the report waits for the
		// timer rather than the scan. The distance tie-break measures from the position the player
		// held at this moment.
		SEARCHES.put(player.getUUID(), new Search(player.level().dimension(), ore,
				GeologicalSurvey.regionOf(player.chunkPosition()), player.blockPosition(),
				now + GeologicalSurvey.DURATION));
		return Component.translatable(KEY + "search.started",
				GeologicalSurvey.displayName(ore), GeologicalSurvey.SEARCH_RANGE, 10);
	}

	/**
	 * Starts the survey of the player's current region. Returns the confirmation, or the
	 * running-scan message if one is already in progress.
	 */
	public static Component start(ServerPlayer player) {
		long now = player.server.overworld().getGameTime();
		var busy = busy(player, now);
		if (busy != null) {
			return busy;
		}

		ChunkPos region = GeologicalSurvey.regionOf(player.chunkPosition());
		TASKS.put(player.getUUID(), new Task(player.level().dimension(), region, now + GeologicalSurvey.DURATION));

		int span = 15;
		// Block centre of the player's 3×3-chunk region.
		int x = region.x * GeologicalSurvey.REGION * 16 + 24;
		// For example, region.x = 2 gives x = 120, and region.z = -1 gives z = -24.
		int z = region.z * GeologicalSurvey.REGION * 16 + 24;
		return Component.translatable(KEY + "started", span, span, x, z, 10);
	}

	// --- scanning ----------------------------------------------------------------------------

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		// Keeps the per-tick cost at nothing while no scan is running.
		if (TASKS.isEmpty() && SEARCHES.isEmpty()) {
			return;
		}
		MinecraftServer server = event.getServer();
		long now = server.overworld().getGameTime();

		var searching = SEARCHES.entrySet().iterator();
		while (searching.hasNext()) {
			var entry = searching.next();
			Search search = entry.getValue();
			ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
			ServerLevel level = player == null ? null : server.getLevel(search.dimension);
			// If the player is offline or the dimension is not loaded, the search is dropped at
			// once and nothing is reported or archived.
			if (level == null) {
				searching.remove();
				continue;
			}
			// The post-increment passes rows 0 to 24. The same biomes map goes to every row, so
			// whatever scanRow keeps there carries over between ticks.
			if (search.row < GeologicalSurvey.SEARCH_ROWS) {
				for (var deposit : GeologicalSurvey.scanRow(level, search.ore,
						search.origin, search.row++, search.biomes)) {
					// "Best" = richest (levels above 3 count as 3), then nearest; ties keep the
					// earlier find.
					double distance = GeologicalSurvey.center(deposit.region(), 0)
							.distSqr(search.from.atY(0));
					int capped = Math.min(deposit.level(), 3);
					// -1 lets the first deposit found always win. Until then, bestDistance is
					// never read.
					int best = search.best == null ? -1 : Math.min(search.best.level(), 3);
					if (capped > best || (capped == best && distance < search.bestDistance)) {
						search.best = deposit;
						search.bestDistance = distance;
					}
				}
			} else if (now >= search.end) {
				// The entry is removed through the iterator before found runs, so the map is never
				// changed while it is being iterated.
				searching.remove();
				found(player, level, search);
			}
		}

		var it = TASKS.entrySet().iterator();
		while (it.hasNext()) {
			var entry = it.next();
			if (now < entry.getValue().end()) {
				continue;
			}
			// An expired survey is removed even when its player is offline. In that case it is
			// neither reported nor archived.
			it.remove();
			ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
			ServerLevel level = server.getLevel(entry.getValue().dimension());
			if (player != null && level != null) {
				finish(player, level, entry.getValue());
			}
		}
	}

	/** Re-sends the player's last survey result on login. */
	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		// Only the region is stored, so it is analysed again here and the player sees the deposits
		// as they are now.
		var last = SurveySavedData.get(player.server).last(player.getUUID());
		ServerLevel level = last == null ? null : player.server.getLevel(last.dimension());
		if (level != null) {
			ModNetwork.sendTo(player, new SurveyResultPacket(last.dimension(), last.center(),
					GeologicalSurvey.analyse(level, last.center())));
		}
	}

	private static void found(ServerPlayer player, ServerLevel level, Search search) {
		String name = GeologicalSurvey.displayName(search.ore);
		if (search.best == null) {
			RitaCommand.send(player, Component.translatable(KEY + "search.none", name, GeologicalSurvey.SEARCH_RANGE),
					ChatFormatting.RED);
			return;
		}
		BlockPos here = player.blockPosition();
		// Uses the player's position at report time, not the search start, for the target height,
		// distance and direction.
		BlockPos target = GeologicalSurvey.center(search.best.region(), here.getY());
		int dx = target.getX() - here.getX();
		int dz = target.getZ() - here.getZ();
		// Widened to double so that squaring cannot overflow an int. For example, dx 30 and dz 40
		// give 50.
		int distance = Mth.floor(Math.sqrt((double) dx * dx + (double) dz * dz));
		// Eight compass words, and the same convention as Minecraft's angle: +z is south, +x is
		// east, so the bearing is atan2(-dx, dz).
		double bearing = Math.atan2(-dx, dz);
		// Each sector is 45° around its direction. East (dx > 0, dz = 0) gives -π/2, which rounds
		// to -2, and floorMod turns that into 6, "e". Due north gives ±π, which becomes 4, "n".
		int sector = Math.floorMod(Math.round((float) (bearing / (Math.PI / 4))), 8);

		// The uncapped level is reported here. LEVEL_COLORS has five entries, so this works only
		// for levels 0 to 4.
		int depositLevel = search.best.level();
		RitaCommand.send(player, Component.translatable(KEY + "search.found",
				name,
				Component.translatable(GeologicalSurvey.levelKey(depositLevel)).withStyle(LEVEL_COLORS[depositLevel]),
				target.getX(), target.getZ(), distance,
				Component.translatable(KEY + "direction." + DIRECTIONS[sector])), ChatFormatting.WHITE);

		// Also archive and send the deposit's region.
		SurveySavedData.get(player.server).add(player.getUUID(), search.dimension, search.best.region());
		ModNetwork.sendTo(player, new SurveyResultPacket(search.dimension, search.best.region(),
				GeologicalSurvey.analyse(level, search.best.region())));
		// Waypoint at the deposit's centre.
		ModNetwork.sendTo(player, new GpsWaypointPacket(name, target, search.dimension));
		RitaCommand.send(player, Component.translatable(KEY + "search.hint"), ChatFormatting.GRAY);
	}

	private static void finish(ServerPlayer player, ServerLevel level, Task task) {
		// Analysed when the timer ends, not when the survey started.
		Map<String, int[]> result = GeologicalSurvey.analyse(level, task.region());
		SurveySavedData.get(player.server).add(player.getUUID(), task.dimension(), task.region());
		ModNetwork.sendTo(player, new SurveyResultPacket(task.dimension(), task.region(), result));

		RitaCommand.send(player, Component.translatable(KEY + "complete", result.size()), ChatFormatting.AQUA);
		// Richest ore first. Ores with equal levels keep the map's iteration order.
		List<String> ores = result.keySet().stream()
				.sorted(Comparator.comparingInt((String o) -> GeologicalSurvey.best(result.get(o))).reversed())
				.toList();
		for (String ore : ores) {
			int bestLevel = GeologicalSurvey.best(result.get(ore));
			// One line per ore, coloured by its best level.
			RitaCommand.send(player,
					Component.literal(GeologicalSurvey.displayName(ore) + ": ")
							.append(Component.translatable(GeologicalSurvey.levelKey(bestLevel))
									.withStyle(LEVEL_COLORS[bestLevel])),
					ChatFormatting.WHITE);
		}
		// Closing hint, or a note that nothing was found.
		RitaCommand.send(player, Component.translatable(KEY + (ores.isEmpty() ? "empty" : "hint")),
				ChatFormatting.GRAY);
	}
}
