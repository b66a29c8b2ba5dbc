/*
 * Registers /gps and runs its actions on the server: report the player's block position, or find
 * the nearest matching structure or biome. Every action first passes ready(), which needs the
 * player's Earth navigation satellite recorded in ResearchSavedData and needs the Overworld. The
 * locate actions also pass a per-player cooldown kept in a static map keyed by UUID. A hit is
 * reported with copyable coordinates and a horizontal distance, and is sent to the client as a
 * GpsWaypointPacket.
 */
package com.galtafen.mod.research;

import com.galtafen.mod.network.GpsWaypointPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.SatelliteType;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceOrTagArgument;
import net.minecraft.commands.arguments.ResourceOrTagKeyArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Commande GPS :
 * <ul>
 *   <li>{@code /gps} — position du joueur dans le chat ;</li>
 *   <li>{@code /gps locate structure <s>} — coordonnées de la structure la plus
 *       proche et marqueur GPS ;</li>
 *   <li>{@code /gps locate biome <b>} — idem pour un biome.</li>
 * </ul>
 * Exige un satellite de navigation autour de la Terre et ne fonctionne que dans
 * l'Overworld.
 */
public final class GpsCommand {

    private static final String KEY = "commands.galtafen.gps.";
    /** 10 s entre deux recherches. */
    private static final int COOLDOWN = 200;
    /** Rayon de recherche des structures. */
    private static final int STRUCTURE_RADIUS = 100;
    /** Rayon de recherche des biomes, en blocs. */
    private static final int BIOME_RADIUS = 6400;

    /**
     * Raised when a structure key or tag does not resolve in the level's registry; the message
     * receives the argument's printable form.
     */
    private static final DynamicCommandExceptionType INVALID_STRUCTURE =
            new DynamicCommandExceptionType(id -> Component.translatable(KEY + "invalid", id));

    /** Dernier usage de locate par joueur, en ticks de jeu. */
    private static final Map<UUID, Long> LAST_USE = new HashMap<>();

    private GpsCommand() {
    }

    /**
     * The biome argument resolves against the build context's registries while parsing. The
     * structure argument stays a bare key or tag key, which locateStructure resolves later against
     * the level's registry.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                CommandBuildContext registries) {
        // getPlayerOrException makes each branch fail for non-player sources such as the console.
        // Bare /gps skips the cooldown; only the locate branches use it.
        dispatcher.register(Commands.literal("gps")
                .executes(ctx -> position(ctx.getSource().getPlayerOrException()))
                .then(Commands.literal("locate")
                        .then(Commands.literal("structure")
                                .then(Commands.argument("structure",
                                                ResourceOrTagKeyArgument.resourceOrTagKey(Registries.STRUCTURE))
                                        .executes(ctx -> locateStructure(ctx.getSource().getPlayerOrException(),
                                                ResourceOrTagKeyArgument.getResourceOrTagKey(
                                                        ctx, "structure", Registries.STRUCTURE, INVALID_STRUCTURE)))))
                        .then(Commands.literal("biome")
                                .then(Commands.argument("biome", ResourceOrTagArgument.resourceOrTag(
                                                registries, Registries.BIOME))
                                        .executes(ctx -> locateBiome(ctx.getSource().getPlayerOrException(),
                                                ResourceOrTagArgument.getResourceOrTag(
                                                        ctx, "biome", Registries.BIOME)))))));
    }

    private static void send(ServerPlayer player, Component message, ChatFormatting color) {
        // The message is copied before styling, so the caller's component is left untouched, and
        // the gold prefix keeps its own colour.
        player.sendSystemMessage(Component.literal("[GPS] ").withStyle(ChatFormatting.GOLD)
                .append(message.copy().withStyle(color)));
    }

    /** Vérifie le satellite de navigation terrestre et la dimension ; signale chaque refus. */
    private static boolean ready(ServerPlayer player) {
        // The satellite check comes first, so a player with no navigation satellite gets no_signal
        // even outside the Overworld.
        if (!ResearchSavedData.get(player.server)
                .hasSatellite(player.getUUID(),
                        SatelliteType.NAVIGATION.key(Bodies.EARTH.research()))) {
            send(player, Component.translatable(KEY + "no_signal"), ChatFormatting.RED);
            return false;
        }
        if (player.level().dimension() != Level.OVERWORLD) {
            send(player, Component.translatable(KEY + "no_coverage"), ChatFormatting.RED);
            return false;
        }
        return true;
    }

    /**
     * Returns true when the player must wait, so callers bail out on true. A call that passes
     * stamps the current game time, so even a search that then finds nothing or throws uses up the
     * window.
     */
    private static boolean cooldown(ServerPlayer player) {
        long now = player.level().getGameTime();
        Long last = LAST_USE.get(player.getUUID());
        if (last != null && now - last < COOLDOWN) {
            // Remaining ticks are turned into whole seconds rounded up. For example, 45 ticks
            // after the last use, 155 remain, and (155 + 19) / 20 gives 8 seconds for 7.75 s.
            send(player, Component.translatable(KEY + "busy", (COOLDOWN - (now - last) + 19) / 20),
                    ChatFormatting.YELLOW);
            return true;
        }
        LAST_USE.put(player.getUUID(), now);
        return false;
    }

    private static Component coordinates(BlockPos pos) {
        String text = pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
        return Component.literal(text).withStyle(style -> style.withColor(ChatFormatting.GREEN)
                .withClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, text))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        Component.translatable("chat.copy.click"))));
    }

    private static int position(ServerPlayer player) {
        if (!ready(player)) {
            return 0;
        }
        send(player, Component.translatable(KEY + "position", coordinates(player.blockPosition())),
                ChatFormatting.WHITE);
        return 1;
    }

    private static int locateStructure(ServerPlayer player,
                                       ResourceOrTagKeyArgument.Result<Structure> structure)
            throws CommandSyntaxException {
        // ready() runs before cooldown(), so a refused player does not start a cooldown.
        if (!ready(player) || cooldown(player)) {
            return 0;
        }
        ServerLevel level = player.serverLevel();
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        // The argument is either a single structure key, wrapped as a one-element direct
        // HolderSet, or a tag key looked up as a named set. Both paths give an empty Optional when
        // the registry lacks it.
        Optional<? extends HolderSet<Structure>> holders = structure.unwrap().map(
                key -> registry.getHolder(key).map(HolderSet::direct),
                registry::getTag);
        if (holders.isEmpty()) {
            throw INVALID_STRUCTURE.create(structure.asPrintable());
        }
        // Searches from the player's block position within STRUCTURE_RADIUS; the result pair holds
        // the position first, or is null when nothing is found.
        var found = level.getChunkSource().getGenerator().findNearestMapStructure(
                level, holders.get(), player.blockPosition(), STRUCTURE_RADIUS, false);
        String name = structure.asPrintable();
        // La position trouvée est ramenée à la hauteur du joueur.
        return result(player, name,
                found == null ? null : found.getFirst().atY(player.blockPosition().getY()));
    }

    private static int locateBiome(ServerPlayer player,
                                   ResourceOrTagArgument.Result<Biome> biome) {
        if (!ready(player) || cooldown(player)) {
            return 0;
        }
        // Scans around the player up to 6400 blocks, sampling every 32 blocks horizontally and
        // every 64 vertically; the pair's first element is the found position.
        var found = player.serverLevel().findClosestBiome3d(
                biome, player.blockPosition(), BIOME_RADIUS, 32, 64);
        return result(player, biome.asPrintable(), found == null ? null : found.getFirst());
    }

    /** Annonce le résultat dans le chat (coordonnées copiables) et envoie le marqueur au client. */
    private static int result(ServerPlayer player, String name, BlockPos pos) {
        if (pos == null) {
            send(player, Component.translatable(KEY + "not_found", name), ChatFormatting.RED);
            return 0;
        }
        // The target is moved to the player's height, so only horizontal distance counts. For
        // example, a player at (0, 70, 0) and a target at (30, 12, 40) give distSqr 900 + 1600 =
        // 2500, whose square root floors to 50.
        int distance = Mth.floor(Mth.sqrt((float) player.blockPosition()
                .distSqr(pos.atY(player.blockPosition().getY()))));
        send(player, Component.translatable(KEY + "found", name, coordinates(pos), distance),
                ChatFormatting.WHITE);
        // The dimension sent with the marker is always the Overworld here, since ready() rejected
        // every other one.
        ModNetwork.sendTo(player, new GpsWaypointPacket(name, pos, player.level().dimension()));
        // The command's result value is the distance, so a target in the player's own column also
        // yields 0, like a refusal.
        return distance;
    }
}
