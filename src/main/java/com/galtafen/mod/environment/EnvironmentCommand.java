/*
 * Builds the operator-only /galtafen command tree and the handlers behind it. The handlers
 * teleport a player between dimensions, find volcanic vents or geysers through each dimension's
 * terrain code, start and stop Mars dust storms, and report or override the environment applied to
 * a player. Each handler returns 1 on success and 0 when its level, feature or environment is
 * missing, and Brigadier passes that count back as the command result. Overrides go through
 * EnvironmentManager.simulate and are always followed by EnvironmentHazards.sync for the same
 * player.
 */
package com.galtafen.mod.environment;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.galtafen.mod.block.entity.AirSeparationUnitBlockEntity;
import com.galtafen.mod.space.CelestialBody;
import com.galtafen.mod.worldgen.EnceladusDensity;
import com.galtafen.mod.worldgen.EnceladusTerrain;
import com.galtafen.mod.worldgen.IoDensity;
import com.galtafen.mod.worldgen.IoTerrain;
import com.galtafen.mod.worldgen.ModDimensions;
import com.galtafen.mod.worldgen.VenusSurfaceFeature;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.phys.Vec3;

/**
 * Registers the /galtafen command tree: travel, locate, duststorm and environment. Every
 * branch needs permission level 2.
 */
public final class EnvironmentCommand {

    /**
     * Translation key prefixes; handlers append suffixes such as "info", "start" or "found" to
     * build full keys.
     */
    private static final String KEY = "commands.galtafen.environment.";
    private static final String STORM_KEY = "commands.galtafen.duststorm.";
    private static final String LOCATE_KEY = "commands.galtafen.locate.";

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private EnvironmentCommand() {
    }

    /**
     * Returns 0 without a message when the server has no level for the dimension; otherwise it
     * teleports the player, keeping their facing, and returns 1.
     */
    private static int travel(ServerPlayer player, ResourceKey<Level> dimension) {
        ServerLevel level = player.server.getLevel(dimension);

        if (level == null)
            return 0;

        // Three arrival rules are tried in order. First, if the player stands on a body whose
        // system is the target, they arrive 150 blocks above its entry radius; a body at (1000,
        // 100, 0) with radius 300 gives (1000, 550, 0). Second, for the two named systems, they
        // arrive 150 blocks past the registered planet's radius on its negative Z side. Otherwise
        // they arrive at y 128 above their current column.
        if (ModDimensions.isSpace(level)) {
            Vec3 arrival = CelestialBody.of(player.server.registryAccess(), player.level().dimension())
                    // Leaving a body for its own system puts the player just above that body.
                    .filter(body -> body.value().system().equals(dimension))
                    .map(body -> body.value().position().add(0, body.value().entryRadius() + 150, 0))
                    // Otherwise, for Alpha Centauri and TRAPPIST-1, arrive beside their planet
                    // if it is registered.
                    .or(() -> Optional.ofNullable(dimension.equals(ModDimensions.ALPHA_CENTAURI)
                                    ? CelestialBody.PROXIMA_B
                                    : dimension.equals(ModDimensions.TRAPPIST_1)
                                    ? CelestialBody.TRAPPIST_1E
                                    : null)
                            .flatMap(body -> player.server.registryAccess().registry(CelestialBody.REGISTRY)
                                    .flatMap(bodies -> bodies.getOptional(body)))
                            .map(body -> body.position().add(0, 0, -body.entryRadius() - 150)))
                    .orElse(new Vec3(player.getBlockX() + 0.5, 128, player.getBlockZ() + 0.5));

            player.teleportTo(level, arrival.x, arrival.y, arrival.z, player.getYRot(), player.getXRot());
        } else {
            int x = player.getBlockX();
            int z = player.getBlockZ();

            // Shifting right by 4 turns block coordinates into chunk coordinates, flooring
            // negatives (x = -1 gives chunk -1), and this call loads or generates that chunk
            // before the heightmap at that column is read.
            level.getChunk(x >> 4, z >> 4);

            // MOTION_BLOCKING gives the y just above the highest motion-blocking block, so the
            // player lands standing on the surface.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);

            player.teleportTo(level, x + 0.5, y, z + 0.5, player.getYRot(), player.getXRot());
        }

        return 1;
    }

    /**
     * Sends up to three messages: who and where; the environment's values, only when
     * EnvironmentManager.of returns one; and the level's gravity and air.
     */
    private static int info(CommandSourceStack source, ServerPlayer player) {
        Level level = player.level();
        Environment environment = EnvironmentManager.of(player);
        Component name = environment == null
                ? Component.translatable(KEY + "info.none")
                : Component.literal(environment.id().toString());

        // The false flag keeps this reply to the command source instead of broadcasting it to
        // other operators.
        source.sendSuccess(() -> Component.translatable(KEY + "info",
                player.getDisplayName(), level.dimension().location().toString(), name), false);

        if (environment != null) {
            // Temperature is computed for the level's current time, while the day and night
            // extremes are shown raw beside it.
            source.sendSuccess(() -> Component.translatable(KEY + "info.values",
                    number(environment.pressure()),
                    number(environment.temperature(level)),
                    number(environment.dayTemperature()),
                    number(environment.nightTemperature()),
                    Environment.formatRadiation(environment.radiation()),
                    Component.translatable(environment.breathable() ? "gui.yes" : "gui.no")), false);
        }

        // Gas composition of the level's air, as the air separation unit reports it.
        List<AirSeparationUnitBlockEntity.Share> air = AirSeparationUnitBlockEntity.composition(level);
        // An empty composition shows the no_air text; otherwise each share becomes its gas name
        // plus a percentage, so a fraction of 0.21 reads "21.00%", and formatList joins the
        // entries with commas.
        Component gases = air.isEmpty()
                ? Component.translatable(KEY + "info.no_air")
                : ComponentUtils.formatList(air,
                        share -> Component.empty()
                                .append(share.gas().get().getTextComponent())
                                .append(" " + number(share.fraction() * 100) + "%"));

        source.sendSuccess(() -> Component.translatable(KEY + "info.world",
                number(SurfaceGravity.of(level)), gases), false);

        return 1;
    }

    /**
     * Locale.ROOT keeps the decimal separator a dot whatever the server locale; 9.807 becomes
     * "9.81".
     */
    private static String number(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Severity is 1.0 or an argument already limited to 0.05–1.0, and the storm runs for
     * MarsTime.DAY_LENGTH. The message shows it as a whole percentage, so 0.35 shows 35. It
     * returns 0 with no message when the Mars level is absent, and true broadcasts success to
     * operators.
     */
    private static int startStorm(CommandSourceStack source, float severity) {
        ServerLevel mars = source.getServer().getLevel(ModDimensions.MARS);

        if (mars == null)
            return 0;

        DustStorms.get(mars).start(mars.getRandom(), severity, MarsTime.DAY_LENGTH);

        source.sendSuccess(() -> Component.translatable(STORM_KEY + "start", Math.round(severity * 100)), true);

        return 1;
    }

    /**
     * Io is checked first and handed to its own search; any other dimension except Venus fails
     * with not_venus.
     */
    private static int locateVolcano(CommandSourceStack source) {
        ServerLevel level = source.getLevel();

        if (level.dimension().equals(ModDimensions.IO))
            return locateIoVolcano(source, level);

        if (!level.dimension().equals(ModDimensions.VENUS)) {
            source.sendFailure(Component.translatable(LOCATE_KEY + "not_venus"));

            return 0;
        }

        BlockPos origin = BlockPos.containing(source.getPosition());
        RandomState randomState = level.getChunkSource().randomState();

        // Nearest volcanic vent around the command's position.
        BlockPos vent = VenusSurfaceFeature.nearestVent(randomState, level.getSeed(), origin.getX(), origin.getZ(), 200);

        if (vent == null) {
            source.sendFailure(Component.translatable(LOCATE_KEY + "none"));

            return 0;
        }

        // Asks the chunk generator for the world-surface height at the vent column, with the same
        // RandomState, and adds 8 so the suggested point lies above the ground.
        int y = level.getChunkSource().getGenerator().getBaseHeight(
                vent.getX(), vent.getZ(), Heightmap.Types.WORLD_SURFACE_WG, level, randomState) + 8;
        // Passing the origin's own y makes this a horizontal distance to the vent block's corner,
        // floored; an origin at (0, 70, 0) and a vent at (30, ?, 40) give sqrt(900 + 1600) = 50.
        int distance = Mth.floor(Math.sqrt(origin.distToLowCornerSqr(vent.getX(), origin.getY(), vent.getZ())));
        Component coordinates = coordinates(vent.getX(), y, vent.getZ());

        source.sendSuccess(() -> Component.translatable(LOCATE_KEY + "found", coordinates, distance), false);

        return 1;
    }

    /**
     * Io vents come from the level's IoTerrain with a search limit of 4000; their coordinates are
     * doubles and are floored to a block before the height lookup.
     */
    private static int locateIoVolcano(CommandSourceStack source, ServerLevel level) {
        BlockPos origin = BlockPos.containing(source.getPosition());
        IoTerrain io = IoDensity.terrain(level);
        IoTerrain.Vent vent = io.nearestVent(origin.getX(), origin.getZ(), 4000);

        if (vent == null) {
            source.sendFailure(Component.translatable(LOCATE_KEY + "none"));

            return 0;
        }

        int x = Mth.floor(vent.x());
        int z = Mth.floor(vent.z());
        // The point suggested is 12 blocks above the terrain height at the floored vent column.
        int y = io.height(x, z) + 12;
        int distance = Mth.floor(Math.sqrt(origin.distToLowCornerSqr(x, origin.getY(), z)));
        // Only PLUME and PELE have their own names; every other vent type is reported as a
        // fountain.
        Component kind = Component.translatable(LOCATE_KEY + "io." + switch (vent.type()) {
            case IoTerrain.PLUME -> "plume";
            case IoTerrain.PELE -> "pele";
            default -> "fountain";
        });
        Component coordinates = coordinates(x, y, z);

        source.sendSuccess(() -> Component.translatable(LOCATE_KEY + "io_found", kind, coordinates, distance), false);

        return 1;
    }

    /**
     * Works only on Enceladus, searching the level's EnceladusTerrain with a limit of 600, and
     * fails with a message elsewhere or when nothing is found.
     */
    private static int locateGeyser(CommandSourceStack source) {
        ServerLevel level = source.getLevel();

        if (!level.dimension().equals(ModDimensions.ENCELADUS)) {
            source.sendFailure(Component.translatable(LOCATE_KEY + "not_enceladus"));

            return 0;
        }

        BlockPos origin = BlockPos.containing(source.getPosition());
        EnceladusTerrain geysers = EnceladusDensity.terrain(level);
        EnceladusTerrain.Vent vent = geysers.nearestVent(origin.getX(), origin.getZ(), 600);

        if (vent == null) {
            source.sendFailure(Component.translatable(LOCATE_KEY + "none"));

            return 0;
        }

        int x = Mth.floor(vent.x());
        int z = Mth.floor(vent.z());
        // Adding 1 puts the suggested point one block above the terrain height at the geyser
        // column.
        int y = geysers.height(x, z) + 1;
        int distance = Mth.floor(Math.sqrt(origin.distToLowCornerSqr(x, origin.getY(), z)));
        Component coordinates = coordinates(x, y, z);

        source.sendSuccess(() -> Component.translatable(LOCATE_KEY + "geyser_found", coordinates, distance), false);

        return 1;
    }

    /**
     * Builds green bracketed coordinates that, on click, put a /tp command into the chat box
     * without running it (SUGGEST_COMMAND), and show a tooltip on hover.
     */
    private static Component coordinates(int x, int y, int z) {
        return ComponentUtils.wrapInSquareBrackets(Component.translatable("chat.coordinates", x, y, z))
                .withStyle(style -> style.withColor(ChatFormatting.GREEN).withClickEvent(
                        new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/tp @s " + x + " " + y + " " + z))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                Component.translatable("chat.coordinates.tooltip"))));
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root node, so every subcommand beneath it needs level 2
        // as well.
        dispatcher.register(literal("galtafen")
                .requires(source -> source.hasPermission(2))
                // One short entry per body, so reaching one is a single command
                // rather than a dimension ID.
                .then(literal("travel")
                        .then(literal("moon").executes(ctx -> travel(ctx.getSource().getPlayerOrException(), ModDimensions.MOON)))
                        .then(literal("mars").executes(ctx -> travel(ctx.getSource().getPlayerOrException(), ModDimensions.MARS)))
                        .then(literal("venus").executes(ctx -> travel(ctx.getSource().getPlayerOrException(), ModDimensions.VENUS)))
                        .then(literal("enceladus").executes(ctx -> travel(ctx.getSource().getPlayerOrException(), ModDimensions.ENCELADUS)))
                        .then(literal("earth").executes(ctx -> travel(ctx.getSource().getPlayerOrException(), Level.OVERWORLD)))
                        .then(literal("solar_system").executes(ctx -> travel(ctx.getSource().getPlayerOrException(), ModDimensions.SOLAR_SYSTEM)))
                        .then(literal("alpha_centauri").executes(ctx -> travel(ctx.getSource().getPlayerOrException(), ModDimensions.ALPHA_CENTAURI)))
                        .then(literal("trappist_1").executes(ctx -> travel(ctx.getSource().getPlayerOrException(), ModDimensions.TRAPPIST_1)))
                        // Any dimension, for anything without an entry above.
                        .then(argument("dimension", DimensionArgument.dimension())
                                .executes(ctx -> travel(ctx.getSource().getPlayerOrException(),
                                        DimensionArgument.getDimension(ctx, "dimension").dimension()))))
                .then(literal("locate")
                        .then(literal("volcano").executes(ctx -> locateVolcano(ctx.getSource())))
                        .then(literal("geyser").executes(ctx -> locateGeyser(ctx.getSource()))))
                .then(literal("duststorm")
                        .then(literal("start")
                                .executes(ctx -> startStorm(ctx.getSource(), 1.0f))
                                .then(argument("strength", FloatArgumentType.floatArg(0.05f, 1.0f))
                                        .executes(ctx -> startStorm(ctx.getSource(), FloatArgumentType.getFloat(ctx, "strength")))))
                        .then(literal("stop").executes(ctx -> {
                            // Sends the stop message and returns 1 whether or not the Mars level
                            // exists; stop is called only when it does.
                            ServerLevel mars = ctx.getSource().getServer().getLevel(ModDimensions.MARS);

                            if (mars != null)
                                DustStorms.get(mars).stop(mars.getRandom());

                            ctx.getSource().sendSuccess(() -> Component.translatable(STORM_KEY + "stop"), true);

                            return 1;
                        })))
                .then(literal("environment")
                        .then(literal("info")
                                .executes(ctx -> info(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                                .then(argument("player", EntityArgument.player())
                                        .executes(ctx -> info(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))))
                        .then(literal("simulate")
                                .then(argument("environment", ResourceLocationArgument.id())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(EnvironmentManager.ids(), builder))
                                        .executes(ctx -> {
                                            // Suggestions list only known environment ids, but any
                                            // id can be typed, so an id that
                                            // EnvironmentManager.get does not know fails here with
                                            // 0.
                                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                                            ResourceLocation id = ResourceLocationArgument.getId(ctx, "environment");

                                            if (EnvironmentManager.get(id) == null) {
                                                ctx.getSource().sendFailure(Component.translatable(KEY + "unknown", id.toString()));

                                                return 0;
                                            }

                                            // The override is set first and
                                            // EnvironmentHazards.sync runs after it, so sync sees
                                            // the new environment.
                                            EnvironmentManager.simulate(player, id);
                                            EnvironmentHazards.sync(player);
                                            ctx.getSource().sendSuccess(() -> Component.translatable(KEY + "simulate", id.toString()), false);

                                            return 1;
                                        })))
                        .then(literal("clear")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();

                                    // Passing null to simulate is how this branch removes an
                                    // override, again followed by sync.
                                    EnvironmentManager.simulate(player, null);
                                    EnvironmentHazards.sync(player);
                                    ctx.getSource().sendSuccess(() -> Component.translatable(KEY + "clear"), false);

                                    return 1;
                                }))));
    }
}
