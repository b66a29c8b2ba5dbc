package com.galtafen.mod.client.terminal;

import com.galtafen.mod.Config;
import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.galtafen.mod.menu.MainComputerMenu;
import com.galtafen.mod.network.ArchiveReadPacket;
import com.galtafen.mod.network.DeviceActionPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.ResearchActionPacket;
import com.galtafen.mod.network.ShipActionPacket;
import com.galtafen.mod.observation.DeviceInfo;
import com.galtafen.mod.research.ArchiveEntry;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchCost;
import com.galtafen.mod.research.ResearchTier;
import com.galtafen.mod.util.EnergyDisplay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The command engine of the Main Computer's TERMINAL tab: parses a submitted
 * line, answers on the terminal and sends the server whatever the command
 * asks for (research start/cancel/claim, device pairing, ship edits, archive
 * reads). Server replies come back through the screen's own output. Also
 * completes the input line on Tab and holds the two pending questions: the
 * cancel confirmation and the pairing prompt for a new device.
 */
public class TerminalCommands {

    /** What the commands need from the screen that hosts the terminal. */
    public interface Context {
        Terminal terminal();

        MainComputerMenu menu();

        String playerName();

        void openDatabase();

        void openDevices();

        /** The device list from the last server reply, in the DEVICES tab's order. */
        List<DeviceInfo> devices();

        void openShips();
    }

    private static final String KEY = "terminal.galtafen."; // lang key root

    /**
     * Every command word, in help order. Completion and the did-you-mean guess
     * draw from this list; whoami is answered but not listed in help.
     */
    private static final List<String> COMMANDS = List.of(
            "help", "status", "sysinfo", "research", "guide", "claim", "cancel", "database",
            "devices", "link", "unlink", "ships", "rename", "crew", "officer", "uncrew", "forget",
            "logs", "read", "clear", "whoami");

    /** The help lines, one key suffix each, in the order they are printed. */
    private static final List<String> HELP = List.of(
            "help", "status", "sysinfo", "research_list", "research_info", "research_start",
            "guide", "claim", "cancel", "database", "devices", "link_list", "link", "unlink",
            "ships", "rename", "crew", "officer", "uncrew", "forget", "logs", "read", "clear");

    /** ShipActionPacket text is limited to this many characters on the wire. */
    private static final int MAX_TEXT = 64;

    private final Context context;

    /** Set by cancel: the next line answers the confirmation question. */
    private boolean confirmCancel;
    /** The device the pairing question is about, or null while none is open. */
    private @Nullable DeviceInfo pairing;
    /** Devices already answered on this screen, so the question is not asked twice. */
    private final Set<GlobalPos> answered = new HashSet<>();
    /** Archive entries read on this screen; the server's read flag arrives later. */
    private final Set<ResourceLocation> readHere = new HashSet<>();
    /** Archive entries Rita has already pointed out on this screen. */
    private final Set<ResourceLocation> announced = new HashSet<>();

    public TerminalCommands(Context context) {
        this.context = context;
    }

    private Terminal terminal() {
        return context.terminal();
    }

    // ---- Entry points -------------------------------------------------

    /** Runs one submitted line: echo, pending question, then the command itself. */
    public void execute(String line) {
        terminal().print("> " + line, Rita.USER);
        final String[] args = line.trim().split("\\s+");
        final String command = args[0].toLowerCase(Locale.ROOT);
        // An open cancel question takes the whole line: only y/yes goes ahead.
        if (confirmCancel) {
            confirmCancel = false;
            if (command.equals("y") || command.equals("yes")) {
                ModNetwork.sendToServer(ResearchActionPacket.cancel());
            } else {
                Rita.say(terminal(), I18n.get(KEY + "cancel.aborted"));
            }
            return;
        }
        // An open pairing question takes yes/no; any other line drops the question and runs as a
        // command. The device stays pending and can be linked later.
        if (pairing != null) {
            final DeviceInfo device = pairing;
            pairing = null;
            final boolean yes = command.equals("y") || command.equals("yes");
            if (yes || command.equals("n") || command.equals("no")) {
                answered.add(device.pos());
                ModNetwork.sendToServer(new DeviceActionPacket(
                        yes ? DeviceActionPacket.Action.LINK : DeviceActionPacket.Action.DECLINE, device.pos()));
                promptPairing(); // the next pending device, if any
                return;
            }
        }
        run(command, args, line.trim());
        announceArchive();
    }

    /** Asks about the first pending device not answered yet on this screen. */
    public void promptPairing() {
        pairing = null;
        for (DeviceInfo device : context.devices()) {
            if (device.state() == DeviceInfo.State.PENDING && !answered.contains(device.pos())) {
                pairing = device;
                Rita.say(terminal(), I18n.get(KEY + "device.prompt",
                        I18n.get(device.kind().translationKey()), device.coords(), device.dimension()));
                return;
            }
        }
    }

    /**
     * Tab completion of the last word of the input: a single match is filled
     * in with a trailing space, several matches extend the input to their
     * common prefix, or are listed when that adds nothing.
     */
    public void complete() {
        final String input = terminal().input();
        final int space = input.lastIndexOf(' ');
        final String head = input.substring(0, space + 1);
        final String word = input.substring(space + 1).toLowerCase(Locale.ROOT);
        final List<String> matches = new ArrayList<>();
        for (String candidate : candidates(head.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT))) {
            if (candidate.startsWith(word) && !matches.contains(candidate)) {
                matches.add(candidate);
            }
        }
        if (matches.isEmpty()) {
            return;
        }
        if (matches.size() == 1) {
            terminal().setInput(head + matches.get(0) + " ");
            return;
        }
        String prefix = matches.get(0);
        for (String match : matches) {
            while (!match.startsWith(prefix)) {
                prefix = prefix.substring(0, prefix.length() - 1);
            }
        }
        if (prefix.length() > word.length()) {
            terminal().setInput(head + prefix);
        } else {
            terminal().print(String.join("  ", matches), Rita.DIM);
        }
    }

    /** What may follow the words already typed. */
    private List<String> candidates(String head) {
        if (head.isEmpty()) {
            return COMMANDS;
        }
        final List<String> out = new ArrayList<>();
        switch (head) {
            case "research" -> {
                out.add("list");
                out.add("info");
                out.addAll(researchIds());
            }
            case "research info", "guide" -> out.addAll(researchIds());
            case "claim" -> ClientResearchData.ready().forEach(id -> out.add(ResearchView.shortId(id)));
            case "read" -> ClientResearchData.archive().forEach(id -> out.add(ResearchView.shortId(id)));
            default -> {
            }
        }
        return out;
    }

    // ---- Dispatch -----------------------------------------------------

    private void run(String command, String[] args, String line) {
        switch (command) {
            case "help" -> HELP.forEach(key -> terminal().print(I18n.get(KEY + "help." + key), Rita.SYSTEM));
            case "status" -> status();
            case "sysinfo" -> sysinfo();
            case "research" -> research(args);
            case "guide" -> guide(args);
            case "claim" -> claim(args);
            case "cancel" -> cancel();
            case "database" -> context.openDatabase();
            case "devices" -> context.openDevices();
            case "ships" -> context.openShips();
            case "link" -> link(args);
            case "unlink" -> unlink(args);
            case "rename" -> ship(ShipActionPacket.Action.RENAME, "rename", line, true);
            case "crew" -> ship(ShipActionPacket.Action.ADD_CREW, "crew", line, true);
            case "officer" -> ship(ShipActionPacket.Action.ADD_OFFICER, "officer", line, true);
            case "uncrew" -> ship(ShipActionPacket.Action.REMOVE_CREW, "uncrew", line, true);
            case "forget" -> ship(ShipActionPacket.Action.FORGET, "forget", line, false);
            case "logs" -> logs();
            case "read" -> read(args);
            case "clear" -> terminal().clear();
            case "whoami" -> terminal().print(I18n.get(KEY + "whoami", context.playerName()), Rita.SYSTEM);
            default -> {
                // Rita's hidden phrases come before the unknown-command answer.
                if (Rita.secret(terminal(), line, context.playerName())) {
                    return;
                }
                // A typo of at most two letters (one for short words) gets a guess.
                final String guess = closest(command, COMMANDS, Math.max(1, Math.min(2, command.length() / 2)), false);
                terminal().print(guess != null ? I18n.get(KEY + "did_you_mean", guess)
                        : I18n.get(KEY + "unknown_command", command), Rita.ERROR);
            }
        }
    }

    // ---- Research -----------------------------------------------------

    private void status() {
        final MainComputerMenu menu = context.menu();
        final MainComputerBlockEntity computer = menu.getBlockEntity();
        if (!computer.isResearching()) {
            Rita.say(terminal(), I18n.get(KEY + "status.idle_long"));
            return;
        }
        // Percent rounds down and a zero maximum gives 0; the remaining ticks become whole
        // seconds, e.g. 1800 ticks left is 1 min 30 s.
        final int max = menu.getMaxProgress();
        final int percent = max > 0 ? menu.getProgress() * 100 / max : 0;
        final int remaining = Math.max(0, max - menu.getProgress()) / 20;
        terminal().print(I18n.get(KEY + "status.research", researchName(computer.getResearch()),
                percent, remaining / 60, remaining % 60), Rita.SYSTEM);
        if (!menu.isPowered()) {
            terminal().print(I18n.get(KEY + "status.no_power"), Rita.ERROR);
        }
    }

    private void sysinfo() {
        final MainComputerMenu menu = context.menu();
        final ResearchTier tier = menu.getInstalledTier();
        terminal().print(I18n.get(KEY + "sysinfo.circuit",
                tier != null ? I18n.get(tier.translationKey()) : I18n.get(KEY + "sysinfo.none")), Rita.SYSTEM);
        terminal().print(I18n.get(KEY + "sysinfo.energy",
                EnergyDisplay.format(menu.getEnergy()), EnergyDisplay.format(menu.getCapacity())), Rita.SYSTEM);
        terminal().print(I18n.get(KEY + "sysinfo.usage", EnergyDisplay.format(menu.getUsagePerTick())), Rita.SYSTEM);
    }

    /** research list | research info &lt;id&gt; | research &lt;id&gt; (start). */
    private void research(String[] args) {
        if (args.length == 2 && args[1].equalsIgnoreCase("list")) {
            list();
        } else if (args.length == 3 && args[1].equalsIgnoreCase("info")) {
            final Research research = resolve(args[2]);
            if (research != null) {
                info(research);
            }
        } else if (args.length == 2 && !args[1].equalsIgnoreCase("info")) {
            final Research research = resolve(args[1]);
            if (research != null) {
                // The server checks tier, materials, observation and ownership and answers.
                ModNetwork.sendToServer(ResearchActionPacket.start(research.id()));
            }
        } else {
            terminal().print(I18n.get(KEY + "usage.research"), Rita.DIM);
        }
    }

    /** One line per visible entry; locked entries only count towards the closing line. */
    private void list() {
        int locked = 0;
        int shown = 0;
        for (Research research : visible()) {
            final ResearchView.Status status = status(research);
            if (status == ResearchView.Status.LOCKED) {
                ++locked;
                continue;
            }
            ++shown;
            // Clipped so each entry keeps to one line of the terminal.
            terminal().print(MonoText.clip(I18n.get(status.translationKey()) + " "
                    + ResearchView.shortId(research.id()) + " - " + ResearchView.name(research),
                    terminal().columns()), status.color);
        }
        if (shown == 0 && locked == 0) {
            terminal().print(I18n.get(KEY + "no_data"), Rita.ERROR);
        }
        if (locked > 0) {
            terminal().print(I18n.get(KEY + "list.locked", locked), Rita.DIM);
        }
    }

    private void info(Research research) {
        final ResearchView.Status status = status(research);
        terminal().print(ResearchView.name(research) + " [" + ResearchView.shortId(research.id()) + "]", Rita.SYSTEM);
        terminal().print(I18n.get(KEY + "info.tier", I18n.get(research.tier().translationKey())), Rita.SYSTEM);
        terminal().print(I18n.get(KEY + "info.status", I18n.get(status.translationKey())), status.color);
        // Time, materials and observation data only matter while the research is still to do.
        if (status != ResearchView.Status.COMPLETE && status != ResearchView.Status.READY) {
            final int seconds = Config.researchTime() / 20;
            terminal().print(I18n.get(KEY + "info.time", seconds / 60, seconds % 60), Rita.DIM);
            if (!research.cost().isEmpty()) {
                terminal().print(I18n.get(KEY + "info.cost"), Rita.DIM);
            }
            for (ResearchCost cost : research.cost()) {
                final ItemStack[] items = cost.ingredient().getItems();
                // An ingredient matching no item shows as "?".
                terminal().print("  " + cost.count() + "x "
                        + (items.length > 0 ? items[0].getHoverName().getString() : "?"), Rita.DIM);
            }
            if (research.observation() > 0) {
                terminal().print(I18n.get(KEY + "info.observation", research.observation()), Rita.DIM);
            }
        }
        if (status == ResearchView.Status.LOCKED && !ResearchView.missing(research).isEmpty()) {
            terminal().print(I18n.get(KEY + "requires", ResearchView.missing(research)), Rita.ERROR);
        }
        terminal().print(ResearchView.description(research), Rita.DIM);
    }

    /** guide: the general walkthrough; guide &lt;id&gt;: the notes for one research. */
    private void guide(String[] args) {
        if (args.length < 2) {
            Rita.say(terminal(), I18n.get(KEY + "guide.general"));
            return;
        }
        final Research research = resolve(args[1]);
        if (research != null) {
            Rita.say(terminal(), I18n.exists(research.guideKey())
                    ? I18n.get(research.guideKey()) : I18n.get(KEY + "guide.none"));
        }
    }

    /** claim: every finished research; claim &lt;id&gt;: that one. The server answers each. */
    private void claim(String[] args) {
        if (args.length > 2) {
            terminal().print(I18n.get(KEY + "usage.claim"), Rita.DIM);
        } else if (args.length == 2) {
            final Research research = resolve(args[1]);
            if (research != null) {
                ModNetwork.sendToServer(ResearchActionPacket.claim(research.id()));
            }
        } else if (ClientResearchData.ready().isEmpty()) {
            Rita.say(terminal(), I18n.get(KEY + "claim.empty"));
        } else {
            // Sorted so the replies come back in a stable order.
            ClientResearchData.ready().stream().sorted()
                    .forEach(id -> ModNetwork.sendToServer(ResearchActionPacket.claim(id)));
        }
    }

    /** Asks first; the next line decides (see {@link #execute}). */
    private void cancel() {
        final MainComputerBlockEntity computer = context.menu().getBlockEntity();
        if (!computer.isResearching()) {
            Rita.say(terminal(), I18n.get(KEY + "cancel.none"));
            return;
        }
        confirmCancel = true;
        Rita.say(terminal(), I18n.get(KEY + "cancel.confirm", researchName(computer.getResearch())));
    }

    private List<Research> visible() {
        return ResearchView.visible(context.menu().getInstalledTier(), context.menu().getBlockEntity());
    }

    /** Short ids of the visible research, for completion. */
    private List<String> researchIds() {
        return visible().stream().map(research -> ResearchView.shortId(research.id())).toList();
    }

    private ResearchView.Status status(Research research) {
        return ResearchView.status(research, context.menu().getInstalledTier(), context.menu().getBlockEntity());
    }

    private static String researchName(@Nullable ResourceLocation id) {
        final Research research = id != null ? ClientResearchData.get(id) : null;
        return research != null ? ResearchView.name(research) : "?";
    }

    /**
     * The visible research the text names, with or without the galtafen
     * namespace. Anything else gets a did-you-mean guess or the unknown answer.
     */
    private @Nullable Research resolve(String text) {
        final String lower = text.toLowerCase(Locale.ROOT);
        final ResourceLocation id = ResearchView.parseId(lower);
        final List<Research> visible = visible();
        final List<String> ids = new ArrayList<>();
        for (Research research : visible) {
            if (research.id().equals(id)) {
                return research;
            }
            ids.add(ResearchView.shortId(research.id()));
        }
        // Ids are long, so a third of the typed length may be off, never less than two letters.
        final String guess = closest(lower, ids, Math.max(2, lower.length() / 3), true);
        terminal().print(guess != null ? I18n.get(KEY + "did_you_mean", guess)
                : I18n.get(KEY + "unknown", text), Rita.ERROR);
        return null;
    }

    // ---- Devices ------------------------------------------------------

    /** link: list the devices; link &lt;n&gt;: add device n to the network. */
    private void link(String[] args) {
        final List<DeviceInfo> devices = context.devices();
        if (args.length == 1) {
            if (devices.isEmpty()) {
                terminal().print(I18n.get(KEY + "device.none"), Rita.DIM);
            }
            for (int i = 0; i < devices.size(); i++) {
                final DeviceInfo device = devices.get(i);
                terminal().print(I18n.get(KEY + "device.list_row", i + 1, I18n.get(device.kind().translationKey()),
                        device.coords(), device.dimension(), I18n.get(device.state().translationKey())),
                        device.state() == DeviceInfo.State.LINKED ? Rita.SYSTEM : Rita.VOICE);
            }
            return;
        }
        final DeviceInfo device = device(args, "usage.link");
        if (device == null) {
            return;
        }
        if (device.state() == DeviceInfo.State.LINKED) {
            Rita.say(terminal(), I18n.get(KEY + "device.already_linked"));
            return;
        }
        answered.add(device.pos());
        ModNetwork.sendToServer(new DeviceActionPacket(DeviceActionPacket.Action.LINK, device.pos()));
    }

    /** unlink &lt;n&gt;: take a linked device off the network. */
    private void unlink(String[] args) {
        final DeviceInfo device = device(args, "usage.unlink");
        if (device == null) {
            return;
        }
        if (device.state() != DeviceInfo.State.LINKED) {
            Rita.say(terminal(), I18n.get(KEY + "device.not_linked"));
            return;
        }
        ModNetwork.sendToServer(new DeviceActionPacket(DeviceActionPacket.Action.UNLINK, device.pos()));
    }

    /** The device the one-based number in args[1] names, or null after printing the usage. */
    private @Nullable DeviceInfo device(String[] args, String usage) {
        final int index = args.length == 2 ? number(args[1]) - 1 : -1;
        if (index < 0 || index >= context.devices().size()) {
            terminal().print(I18n.get(KEY + usage), Rita.DIM);
            return null;
        }
        return context.devices().get(index);
    }

    // ---- Ships --------------------------------------------------------

    /**
     * rename/crew/officer/uncrew &lt;ship&gt; &lt;text&gt;, forget &lt;ship&gt;. The ship is
     * its code (IS-0001) or plain number; the server checks ownership and
     * answers with a fresh registry.
     */
    private void ship(ShipActionPacket.Action action, String name, String line, boolean needsText) {
        // The text is everything after the ship, so a new name may contain spaces.
        final String[] parts = line.split("\\s+", 3);
        final int id = parts.length > 1 ? shipId(parts[1]) : -1;
        final String text = parts.length > 2 ? parts[2].trim() : "";
        // rename/crew/officer/uncrew need the text, forget must have none.
        if (id <= 0 || needsText == text.isEmpty()) {
            terminal().print(I18n.get(KEY + "usage." + name), Rita.DIM);
            return;
        }
        ModNetwork.sendToServer(new ShipActionPacket(action, id,
                text.length() > MAX_TEXT ? text.substring(0, MAX_TEXT) : text));
    }

    /** IS-0001, is-1 and 1 all name ship 1; anything else is -1. */
    private static int shipId(String text) {
        final String code = text.toUpperCase(Locale.ROOT);
        return number(code.startsWith("IS-") ? code.substring(3) : code);
    }

    // ---- Archive ------------------------------------------------------

    private void logs() {
        final List<ResourceLocation> entries = ClientResearchData.archive();
        if (entries.isEmpty()) {
            Rita.say(terminal(), I18n.get(KEY + "logs.empty"));
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            final ResourceLocation entry = entries.get(i);
            final boolean unread = unread(entry);
            terminal().print("[" + (i + 1) + "] " + I18n.get(ArchiveEntry.titleKey(entry))
                    + (unread ? " " + I18n.get(KEY + "logs.new") : ""), unread ? Rita.ARCHIVE : Rita.SYSTEM);
        }
        // The list already marks the new entries, so none is announced again.
        announced.addAll(entries);
        terminal().print(I18n.get(KEY + "logs.hint"), Rita.DIM);
    }

    /** read: the next unread entry; read &lt;n|id&gt;: that entry. */
    private void read(String[] args) {
        final List<ResourceLocation> entries = ClientResearchData.archive();
        if (args.length > 2) {
            terminal().print(I18n.get(KEY + "usage.read"), Rita.DIM);
            return;
        }
        if (entries.isEmpty()) {
            Rita.say(terminal(), I18n.get(KEY + "logs.empty"));
            return;
        }
        ResourceLocation entry = null;
        if (args.length == 1) {
            entry = entries.stream().filter(this::unread).findFirst().orElse(null);
            if (entry == null) {
                Rita.say(terminal(), I18n.get(KEY + "logs.all_read"));
                return;
            }
        } else {
            final int index = number(args[1]) - 1;
            final ResourceLocation id = index < 0 ? ResearchView.parseId(args[1].toLowerCase(Locale.ROOT)) : null;
            if (index < 0 && id == null) {
                terminal().print(I18n.get(KEY + "usage.read"), Rita.DIM);
                return;
            }
            if (index >= 0 && index < entries.size()) {
                entry = entries.get(index);
            } else if (id != null && entries.contains(id)) {
                entry = id;
            }
            if (entry == null) {
                terminal().print(I18n.get(KEY + "logs.not_found"), Rita.ERROR);
                return;
            }
        }
        terminal().print(I18n.get(ArchiveEntry.titleKey(entry)), Rita.SYSTEM);
        // Lines are numbered from 0 and end at the first missing key.
        final String prefix = ArchiveEntry.lineKeyPrefix(entry);
        for (int i = 0; I18n.exists(prefix + i); i++) {
            terminal().stream(I18n.get(prefix + i), Rita.ARCHIVE);
        }
        if (unread(entry)) {
            ModNetwork.sendToServer(new ArchiveReadPacket(entry));
        }
        readHere.add(entry);
        final String comment = Rita.variant(KEY + "archive.comment.");
        if (comment != null) {
            Rita.say(terminal(), I18n.get(comment, context.playerName()));
        }
    }

    private boolean unread(ResourceLocation entry) {
        return !ClientResearchData.isArchiveRead(entry) && !readHere.contains(entry);
    }

    /** After each command, Rita points out unread entries she has not mentioned yet. */
    private void announceArchive() {
        final List<ResourceLocation> entries = ClientResearchData.archive();
        for (int i = 0; i < entries.size(); i++) {
            final ResourceLocation entry = entries.get(i);
            if (unread(entry) && announced.add(entry)) {
                Rita.say(terminal(), I18n.get(KEY + "welcome.new_archive", context.playerName(), i + 1));
            }
        }
    }

    // ---- Helpers ------------------------------------------------------

    /** A positive decimal number, or -1. */
    private static int number(String text) {
        // Digits only, at most 9 of them, so parseInt cannot overflow or take a sign.
        if (text.isEmpty() || text.length() > 9 || !text.chars().allMatch(Character::isDigit)) {
            return -1;
        }
        final int value = Integer.parseInt(text);
        return value > 0 ? value : -1;
    }

    /**
     * The option nearest to {@code input} by edit distance, if within
     * {@code limit}; with {@code contains}, else the first option containing
     * an input of three or more letters. Null when nothing is close.
     */
    private static @Nullable String closest(String input, Collection<String> options, int limit, boolean contains) {
        String best = null;
        int bestDistance = limit + 1;
        for (String option : options) {
            final int distance = distance(input, option);
            if (distance < bestDistance) {
                best = option;
                bestDistance = distance;
            }
        }
        if (best == null && contains && input.length() >= 3) {
            best = options.stream().filter(option -> option.contains(input)).findFirst().orElse(null);
        }
        return best;
    }

    /** Levenshtein distance: insertions, deletions and substitutions each cost 1. */
    private static int distance(String a, String b) {
        final int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0]; // the previous row's value left of row[j]
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                final int above = row[j];
                row[j] = Math.min(Math.min(above + 1, row[j - 1] + 1),
                        diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }
}
