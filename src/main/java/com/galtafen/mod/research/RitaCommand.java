/*
 * Implements the /rita chat command. Every branch of the Brigadier tree funnels into run, which
 * first requires a communication satellite in the player's solar system. Help and survey are then
 * answered at once; every other action needs the player's first reachable main computer with a
 * circuit tier installed. Typed research ids are matched against the same visible list that feeds
 * tab completion, so only ids that could be suggested can be acted on. introduce is a separate
 * entry point for satellite announcements, and every message goes through send, which adds the
 * RITA prefix.
 */
package com.galtafen.mod.research;

import com.galtafen.mod.Config;
import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.GeologicalSurvey;
import com.galtafen.mod.observation.RitaNetwork;
import com.galtafen.mod.observation.SatelliteType;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The {@code /rita} chat command. RITA answers research queries about the player's main computer
 * and runs geological surveys, but only once the player has a communication satellite in the
 * solar system.
 */
public final class RitaCommand {
    /**
     * Prefix for this command's own translation keys, for example
     * commands.galtafen.rita.no_uplink.
     */
    private static final String KEY = "commands.galtafen.rita.";

    /**
     * Prefix for translation keys shared with the terminal's messages about computer and research
     * state.
     */
    private static final String TERMINAL = "terminal.galtafen.";

    /**
     * Holds only static members, so it is never instantiated.
     */
    private RitaCommand() {
    }

    /**
     * Registers {@code /rita} on the given dispatcher.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The id arguments use greedyString, so they take the rest of the input, spaces included.
        // The ore argument uses word, which takes one token. A bare /rita and /rita help both map
        // to HELP, and /rita guide without an id passes null, which run answers with the general
        // guide.
        dispatcher.register(Commands.literal("rita")
                // No argument: same as help.
                .executes(ctx -> run(ctx, Action.HELP, null))
                .then(Commands.literal("help")
                        .executes(ctx -> run(ctx, Action.HELP, null)))
                .then(Commands.literal("status")
                        .executes(ctx -> run(ctx, Action.STATUS, null)))
                .then(Commands.literal("research")
                        .then(Commands.literal("list")
                                .executes(ctx -> run(ctx, Action.LIST, null)))
                        .then(Commands.literal("info")
                                .then(Commands.argument("id", StringArgumentType.greedyString())
                                        .suggests(VISIBLE)
                                        .executes(ctx -> run(ctx, Action.INFO,
                                                StringArgumentType.getString(ctx, "id")))))
                        .then(Commands.literal("start")
                                .then(Commands.argument("id", StringArgumentType.greedyString())
                                        .suggests(VISIBLE)
                                        .executes(ctx -> run(ctx, Action.START,
                                                StringArgumentType.getString(ctx, "id"))))))
                .then(Commands.literal("guide")
                        .executes(ctx -> run(ctx, Action.GUIDE, null))
                        .then(Commands.argument("id", StringArgumentType.greedyString())
                                .suggests(VISIBLE)
                                .executes(ctx -> run(ctx, Action.GUIDE,
                                        StringArgumentType.getString(ctx, "id")))))
                // Cancelling only asks first; the running research is dropped on "confirm".
                .then(Commands.literal("cancel")
                        .executes(ctx -> run(ctx, Action.CANCEL_ASK, null))
                        .then(Commands.literal("confirm")
                                .executes(ctx -> run(ctx, Action.CANCEL, null))))
                .then(Commands.literal("survey")
                        .executes(ctx -> run(ctx, Action.SURVEY, null))
                        .then(Commands.argument("ore", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(GeologicalSurvey.ores(), builder))
                                .executes(ctx -> run(ctx, Action.SURVEY,
                                        StringArgumentType.getString(ctx, "ore"))))));
    }

    /**
     * One constant per command leaf. CANCEL_ASK only prompts, while CANCEL drops the running
     * research.
     */
    private enum Action {
        HELP, STATUS, LIST, INFO, START, GUIDE, CANCEL_ASK, CANCEL, SURVEY
    }

    // Suggests the short ids of the research the player can currently see at their computer.
    private static final SuggestionProvider<CommandSourceStack> VISIBLE = (ctx, builder) -> {
        // getPlayer is null for non-player sources such as the console, and those get no
        // suggestions.
        ServerPlayer player = ctx.getSource().getPlayer();
        // computer may load the computer's chunk, and this runs on every suggestion request.
        MainComputerBlockEntity computer = player != null ? computer(player) : null;
        // Suggestions use shortId, which is the form resolve accepts back without a namespace.
        List<String> ids = computer == null ? List.of()
                : visible(player, computer).stream().map(r -> shortId(r.id())).toList();
        return SharedSuggestionProvider.suggest(ids, builder);
    };

    /**
     * Returns 1 when the action ran and 0 when a requirement failed. INFO, START and GUIDE with an
     * unknown id still return 1, after resolve has sent its no_data message.
     */
    private static int run(CommandContext<CommandSourceStack> ctx, Action action, @Nullable String id)
            throws CommandSyntaxException {
        // Throws CommandSyntaxException when the source is not a player, so the rest may assume a
        // player.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResearchSavedData satellites = ResearchSavedData.get(player.server);
        // Nothing works without a communication satellite in this solar system.
        if (!SatelliteType.COMMUNICATION.inSolarSystem(
                key -> satellites.hasSatellite(player.getUUID(), key))) {
            send(player, Component.translatable(KEY + "no_uplink"), ChatFormatting.RED);
            return 0;
        }
        // Help needs no computer.
        if (action == Action.HELP) {
            // Sends one help line per subcommand in this fixed order, each keyed as help.<name>.
            for (String line : List.of("status", "list", "info", "start", "guide", "cancel", "survey")) {
                send(player, Component.translatable(KEY + "help." + line), ChatFormatting.GRAY);
            }
            return 1;
        }
        // The survey needs no computer either, only the uplink checked above.
        if (action == Action.SURVEY) {
            return survey(player, id);
        }
        // Looked up only after the uplink, help and survey cases, so those never load a computer's
        // chunk.
        MainComputerBlockEntity computer = computer(player);
        if (computer == null) {
            send(player, Component.translatable(KEY + "no_computer"), ChatFormatting.RED);
            return 0;
        }
        // A computer without a circuit cannot run research, so every remaining action is refused
        // here.
        if (computer.getInstalledTier() == null) {
            send(player, Component.translatable(TERMINAL + "no_circuit"), ChatFormatting.RED);
            return 0;
        }
        // HELP and SURVEY have already returned above, so the default branch only keeps the switch
        // complete.
        switch (action) {
            case STATUS -> status(player, computer);
            case LIST -> list(player, computer);
            case INFO -> {
                Research research = resolve(player, computer, id);
                if (research != null) {
                    info(player, computer, research);
                }
            }
            case START -> {
                Research research = resolve(player, computer, id);
                if (research != null) {
                    // tryStart supplies the message for both success and refusal, and it is
                    // relayed unchanged in colour.
                    send(player, computer.tryStart(player, research.id()), ChatFormatting.WHITE);
                }
            }
            case GUIDE -> {
                // Without an id the general guide is shown and no resolution is attempted.
                if (id == null) {
                    send(player, Component.translatable(TERMINAL + "guide.general"), ChatFormatting.AQUA);
                    break;
                }
                Research research = resolve(player, computer, id);
                if (research != null) {
                    send(player, Component.translatable(research.guideKey()), ChatFormatting.AQUA);
                }
            }
            // Only describes the running research and points to confirm; nothing changes until
            // CANCEL.
            case CANCEL_ASK -> send(player, computer.isResearching()
                    ? Component.translatable(KEY + "cancel_confirm", name(computer.getResearch()))
                    : Component.translatable(TERMINAL + "status.idle_long"), ChatFormatting.YELLOW);
            // cancel returns its own message, whether or not anything was running.
            case CANCEL -> send(player, computer.cancel(player), ChatFormatting.WHITE);
            default -> {}
        }
        return 1;
    }

    /**
     * Announces a new satellite to the player. Does nothing without a communication satellite in
     * the solar system; the communication satellite itself gets RITA's greeting instead.
     */
    public static void introduce(ServerPlayer player, SatelliteType type, Component body) {
        // Uses the same uplink check as run, so announcements stay silent until a communication
        // satellite is in the solar system.
        ResearchSavedData satellites = ResearchSavedData.get(player.server);
        if (!SatelliteType.COMMUNICATION.inSolarSystem(
                key -> satellites.hasSatellite(player.getUUID(), key))) {
            return;
        }
        // The communication satellite gets a greeting with the player's display name and a pointer
        // to help, not an intro line.
        if (type == SatelliteType.COMMUNICATION) {
            send(player, Component.translatable(KEY + "greet.hello", player.getDisplayName()), ChatFormatting.AQUA);
            send(player, Component.translatable(KEY + "greet.help"), ChatFormatting.GRAY);
            return;
        }
        // Other types use intro.<type id>, with the body component as its argument, followed by a
        // matching .use hint line.
        send(player, Component.translatable(KEY + "intro." + type.id(), body), ChatFormatting.AQUA);
        send(player, Component.translatable(KEY + "intro." + type.id() + ".use"), ChatFormatting.GRAY);
    }

    /**
     * The caller's component is copied before styling, so the colour is applied to the copy and
     * not to the caller's component.
     */
    static void send(ServerPlayer player, Component message, ChatFormatting color) {
        player.sendSystemMessage(Component.literal("[RITA] ").withStyle(ChatFormatting.DARK_AQUA)
                .append(message.copy().withStyle(color)));
    }

    /**
     * The first of the player's registered computers that still exists, loading its chunk if
     * needed. Distance plays no part.
     */
    @Nullable
    private static MainComputerBlockEntity computer(ServerPlayer player) {
        // Computers are tried in the order RitaNetwork returns them, and the first one that still
        // exists wins.
        for (GlobalPos pos : RitaNetwork.get(player.server).computers(player.getUUID())) {
            ServerLevel level = player.server.getLevel(pos.dimension());
            // A position in a dimension the server has no level for is skipped.
            if (level == null) {
                continue;
            }
            // Forces the chunk to load so that getBlockEntity can see a computer in an unloaded
            // area.
            level.getChunkAt(pos.pos());
            // A registration whose block is no longer a main computer is passed over but left in
            // the network.
            if (level.getBlockEntity(pos.pos()) instanceof MainComputerBlockEntity computer) {
                return computer;
            }
        }
        return null;
    }

    /**
     * galtafen:foo shortens to foo, while an id in any other namespace keeps its full
     * namespace:path form.
     */
    private static String shortId(ResourceLocation id) {
        return id.getNamespace().equals("galtafen") ? id.getPath() : id.toString();
    }

    /**
     * A null id, or one ResearchManager does not know, is shown as a literal question mark.
     */
    private static Component name(@Nullable ResourceLocation id) {
        Research research = id == null ? null : ResearchManager.get(id);
        return research != null ? Component.translatable(research.nameKey()) : Component.literal("?");
    }

    /**
     * The research's status for this player with the computer's installed circuit tier.
     */
    private static ResearchHelper.Status status(ServerPlayer player, MainComputerBlockEntity computer, Research research) {
        // Every status in this command is judged against the tier installed in this computer, not
        // some other tier.
        return ResearchHelper.getStatus(player, research, computer.getInstalledTier());
    }

    /**
     * A research is listed when it is not a celestial body and not locked. On top of that it must
     * either be complete, or be non-quantum and sit at TIER_0 or within the installed tier's
     * coverage. So a completed research stays listed even above the installed tier. Sorting by the
     * full id string keeps list output and suggestions in a stable order.
     */
    private static List<Research> visible(ServerPlayer player, MainComputerBlockEntity computer) {
        return ResearchManager.all().stream()
                // celestial bodies and locked research are never offered here
                .filter(r -> !Bodies.isBody(r.id()) && status(player, computer, r) != ResearchHelper.Status.LOCKED)
                .filter(r -> status(player, computer, r) == ResearchHelper.Status.COMPLETE || (!ResearchCircuits.isQuantum(r)
                        && (r.tier() == ResearchTier.TIER_0 || (computer.getInstalledTier() != null && computer.getInstalledTier().covers(r.tier())))))
                .sorted(Comparator.comparing(r -> r.id().toString()))
                .toList();
    }

    /**
     * Returns null, after telling the player, when the input names no visible research.
     */
    @Nullable
    private static Research resolve(ServerPlayer player, MainComputerBlockEntity computer, @Nullable String input) {
        // Lowercased with Locale.ROOT, so matching ignores case the same way under any server
        // locale.
        String lower = input == null ? "" : input.toLowerCase(Locale.ROOT);
        // Ids without a namespace are taken as this mod's, so "Foo" becomes galtafen:foo. An
        // id that fails to parse is null and matches nothing.
        ResourceLocation id = ResourceLocation.tryParse(lower.contains(":") ? lower : "galtafen:" + lower);
        // Only visible research can match, so a locked or out-of-tier id gets the same no_data
        // reply as an unknown one.
        for (Research research : visible(player, computer)) {
            if (research.id().equals(id)) {
                return research;
            }
        }
        // The error is sent here, so callers only need to check for null.
        send(player, Component.translatable(TERMINAL + "no_data"), ChatFormatting.RED);
        return null;
    }

    /**
     * The research currently running is tagged in progress ahead of whatever status ResearchHelper
     * reports.
     */
    private static MutableComponent tag(ServerPlayer player, MainComputerBlockEntity computer, Research research) {
        if (research.id().equals(computer.getResearch())) {
            return Component.translatable(TERMINAL + "status_tag.in_progress").withStyle(ChatFormatting.GOLD);
        }
        // This switch expression must cover every Status constant, so a new constant needs a
        // branch here.
        return switch (status(player, computer, research)) {
            case COMPLETE -> Component.translatable(TERMINAL + "status_tag.complete").withStyle(ChatFormatting.GREEN);
            case READY -> Component.translatable(TERMINAL + "status_tag.ready").withStyle(ChatFormatting.AQUA);
            case AVAILABLE -> Component.translatable(TERMINAL + "status_tag.available").withStyle(ChatFormatting.WHITE);
            case TIER_TOO_LOW -> Component.translatable(TERMINAL + "status_tag.tier_too_low").withStyle(ChatFormatting.RED);
            case LOCKED -> Component.translatable(TERMINAL + "status_tag.locked").withStyle(ChatFormatting.DARK_GRAY);
        };
    }

    /**
     * Prints progress, time left and a power warning for the running research, or the idle text
     * when none is running.
     */
    private static void status(ServerPlayer player, MainComputerBlockEntity computer) {
        if (!computer.isResearching()) {
            send(player, Component.translatable(TERMINAL + "status.idle_long"), ChatFormatting.WHITE);
            return;
        }
        ContainerData data = computer.getData();
        // Progress and maximum are read from slots 0 and 1 and treated as ticks at 20 per second.
        // For example, 600 of 2400 gives 25 percent, and 1800 ticks remaining become 90 seconds,
        // shown as 1 minute 30 seconds.
        int progress = data.get(0);
        int max = data.get(1);
        // A maximum of zero shows 0 percent, so there is no division by zero.
        int percent = max > 0 ? progress * 100 / max : 0;
        // Clamped at zero, so progress past the maximum never shows negative time.
        int remaining = Math.max(0, max - progress) / 20;
        send(player, Component.translatable(TERMINAL + "status.research",
                name(computer.getResearch()), percent, remaining / 60, remaining % 60), ChatFormatting.WHITE);
        // A zero in slot 8 is reported as the computer having no power.
        if (data.get(8) == 0) {
            send(player, Component.translatable(TERMINAL + "status.no_power"), ChatFormatting.RED);
        }
    }

    private static void list(ServerPlayer player, MainComputerBlockEntity computer) {
        List<Research> visible = visible(player, computer);
        // An empty list sends no_data, and the loop below then sends nothing.
        if (visible.isEmpty()) {
            send(player, Component.translatable(TERMINAL + "no_data"), ChatFormatting.RED);
        }
        for (Research research : visible) {
            // Each line shows the status tag, the short id the player can type, and the research's
            // display name.
            send(player, tag(player, computer, research)
                    .append(Component.literal(" " + shortId(research.id()) + " - ").withStyle(ChatFormatting.GRAY))
                    .append(ResearchHelper.displayName(player, research).withStyle(ChatFormatting.WHITE)), ChatFormatting.WHITE);
        }
    }

    /**
     * Heading with name, short id and tag, then cost details for research not yet complete, then
     * the description.
     */
    private static void info(ServerPlayer player, MainComputerBlockEntity computer, Research research) {
        send(player, ResearchHelper.displayName(player, research)
                .append(" [" + shortId(research.id()) + "] ").append(tag(player, computer, research)),
                ChatFormatting.WHITE);
        // Completed research skips time, costs and observation, since there is nothing left to
        // pay.
        if (status(player, computer, research) != ResearchHelper.Status.COMPLETE) {
            // The configured research time is treated as ticks. For example, 6000 ticks become 300
            // seconds, shown as 5 minutes 0 seconds.
            send(player, Component.translatable(TERMINAL + "info.time",
                    Config.researchTime() / 20 / 60, Config.researchTime() / 20 % 60), ChatFormatting.GRAY);
            for (ResearchCost cost : research.cost()) {
                // Each cost is named after the first item its ingredient matches, or a question
                // mark when it matches none.
                ItemStack[] items = cost.ingredient().getItems();
                Component item = items.length > 0 ? items[0].getHoverName() : Component.literal("?");
                send(player, Component.literal(cost.count() + "x ").append(item), ChatFormatting.GRAY);
            }
            // The observation requirement is shown only when it is positive.
            if (research.observation() > 0) {
                send(player, Component.translatable(TERMINAL + "info.observation", research.observation()), ChatFormatting.GRAY);
            }
        }
        // hidden research shows its description obfuscated
        send(player, ResearchHelper.hidden(player, research)
                ? Component.translatable(research.descriptionKey()).withStyle(ChatFormatting.OBFUSCATED)
                : Component.translatable(research.descriptionKey()), ChatFormatting.AQUA);
    }

    /** Checks the survey's requirements and hands the work to {@link SurveyTask}. */
    private static int survey(ServerPlayer player, @Nullable String ore) {
        // needs a geological satellite around Earth
        if (!ResearchSavedData.get(player.server).hasSatellite(player.getUUID(),
                SatelliteType.GEOLOGICAL.key(Bodies.EARTH.research()))) {
            // The geological satellite must orbit Earth specifically; one around another body does
            // not count.
            send(player, Component.translatable(KEY + "survey.no_satellite"), ChatFormatting.RED);
            return 0;
        }
        // only the overworld is covered
        if (player.level().dimension() != Level.OVERWORLD) {
            // Any dimension other than the overworld is refused, even with the satellite present.
            send(player, Component.translatable(KEY + "survey.no_coverage"), ChatFormatting.RED);
            return 0;
        }
        // The ore must be one of GeologicalSurvey.ores(), the same list that feeds the argument's
        // suggestions.
        if (ore != null && !GeologicalSurvey.ores().contains(ore)) {
            send(player, Component.translatable(KEY + "survey.unknown_ore", ore), ChatFormatting.RED);
            return 0;
        }
        // With no ore a general survey starts, and with an ore a targeted search starts. Either
        // way, SurveyTask supplies the reply message.
        send(player, ore == null ? SurveyTask.start(player) : SurveyTask.search(player, ore), ChatFormatting.AQUA);
        // Returns 1 once a survey or search has been handed to SurveyTask.
        return 1;
    }
}
