package com.galtafen.mod.client.terminal;

import com.galtafen.mod.research.ResearchTier;

import java.util.Locale;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.util.RandomSource;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Rita, the terminal's assistant persona: the boot sequence, the greeting
 * and the hidden phrases she answers to. All of it runs client-side.
 * <p>Greeting and secret variants are picked at random from the numbered
 * lang keys that exist.
 */
public final class Rita {

    /** Line colors: SYSTEM for what the computer prints, VOICE for what Rita says,
     *  DIM for the quieter boot lines; errors, user input and archived lines have their own. */
    public static final int SYSTEM = 0xFF33_FF66, DIM = 0xFF1F_8F3F, USER = 0xFFD8_FFE0, ARCHIVE = 0xFFFF_D166;
    public static final int VOICE = 0xFF7F_E8FF;
    public static final int ERROR = 0xFFFF_6655;

    private static final String KEY = "terminal.galtafen."; // lang key root

    private Rita() {}

    /** The assistant's name from the lang, followed by the prompt marker. */
    public static String prefix() {
        return I18n.get(KEY + "assistant_name") + "> ";
    }

    /** Rita says a line, typewriter-streamed. */
    public static void say(Terminal terminal, String text) {
        terminal.stream(prefix() + text, VOICE);
    }

    /** The mod's version from its own metadata, or "?" when unavailable. */
    public static String version() {
        // "?" also covers a container lookup for "galtafen" that finds nothing.
        return ModList.get().getModContainerById("galtafen")
                .map(mod -> mod.getModInfo().getVersion().toString()).orElse("?");
    }

    /**
     * Prints the boot sequence. The full boot adds the copyright, BIOS, memory
     * and hardware lines and loads the assistant. Returns whether a circuit is
     * present; without one the log ends with the hint to insert one.
     */
    public static boolean boot(Terminal terminal, boolean firstOpen, @Nullable ResearchTier tier) {
        // The banner lands at once; each later printAfter delay is counted only after the previous
        // entry has landed, because the queue runs in order.
        final String banner = I18n.get(KEY + "boot.title", version());
        if (firstOpen) {
            terminal.print(banner, SYSTEM);
            terminal.printAfter(I18n.get(KEY + "boot.copyright"), DIM, 4);
            terminal.printAfter(I18n.get(KEY + "boot.bios"), SYSTEM, 10);
            terminal.printAfter(I18n.get(KEY + "boot.memory"), SYSTEM, 12);
            terminal.printAfter(I18n.get(KEY + "boot.hardware"), SYSTEM, 10);
        } else {
            terminal.print(banner, SYSTEM);
        }
        if (tier == null) {
            // The full boot waits longer here, after the hardware line, than the short boot does
            // after the banner.
            terminal.printAfter(I18n.get(KEY + "no_circuit"), ERROR, firstOpen ? 16 : 4);
            terminal.printAfter(I18n.get(KEY + "boot.insert_circuit"), DIM, 6);
            terminal.printAfter(I18n.get(KEY + "welcome.hint"), DIM, 6);
            return false;
        }
        terminal.printAfter(I18n.get(KEY + "boot.circuit_detected", I18n.get(tier.translationKey())),
                SYSTEM, firstOpen ? 16 : 2);
        if (firstOpen) { // only the full boot shows the assistant loading
            terminal.printAfter(I18n.get(KEY + "boot.loading_assistant", I18n.get(KEY + "assistant_name")), SYSTEM, 14);
            // An empty line adds a blank spacer row after the loading line.
            terminal.printAfter("", SYSTEM, 8);
        }
        return true;
    }

    /** A one-in-three chance that Rita remarks on the rain while it is raining. */
    public static boolean hearsRain(boolean raining) {
        return raining && RANDOM.nextInt(3) == 0;
    }

    public static void rain(Terminal terminal) {
        terminal.streamAfter(prefix() + I18n.get(KEY + "greeting.rain"), VOICE, 4);
    }

    /**
     * Greets the player: the rain line when Rita hears rain; otherwise half the
     * time a line for the time of day, else a generic one. Nothing is said when
     * no matching key exists.
     */
    public static void greet(Terminal terminal, String playerName, long dayTime, boolean raining) {
        if (hearsRain(raining)) {
            rain(terminal);
            return;
        }
        // Quarters of the 24000-tick day: 13000 gives 2, "evening". A negative dayTime gives a
        // negative index and falls to "night".
        String period = switch ((int) ((dayTime % 24000L) / 6000)) {
            case 0 -> "morning";
            case 1 -> "afternoon";
            case 2 -> "evening";
            default -> "night";
        };
        // Half the time the period lines are tried; if the coin fails or no period key exists, the
        // generic lines are used.
        String key = RANDOM.nextBoolean() ? variant(KEY + "greeting." + period + '.') : null;
        if (key == null) key = variant(KEY + "greeting.any.");
        if (key != null) terminal.streamAfter(prefix() + I18n.get(key, playerName), VOICE, 4);
    }

    /** Answers Rita's hidden phrases (sudo, who made/created you, who are you, greetings).
     *  Returns whether the input was one of them. */
    public static boolean secret(Terminal terminal, String submitted, String playerName) {
        // Non-letters become spaces and runs of spaces collapse, so "Who made you?!" and
        // "who-made-you" both become "who made you".
        final String line = submitted.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z ]", " ").trim().replaceAll("\\s+", " ");
        String group;
        // Plain "sudo" or "sudo" followed by any words.
        if (line.equals("sudo") || line.startsWith("sudo ")) {
            group = "sudo";
        } else if (line.equals("who made you") || line.equals("who created you")) {
            group = "creator";
        } else if (line.equals("who are you")) {
            group = "identity";
        } else if (line.matches("(hello|hey|hi|merhaba|hallo)( rita)?")) {
            group = RANDOM.nextInt(100) == 0 ? "rare" : "hello"; // one greeting in a hundred gets the rare reply
        } else {
            return false;
        }
        String key = variant(KEY + "secret." + group + '.');
        if (key != null) say(terminal, I18n.get(key, playerName));
        // True even when no variant key exists, so a known phrase is consumed silently rather than
        // passed on.
        return true;
    }

    /** A random key among {@code prefix0, prefix1, ...} that exist, or null when none does. */
    public static @Nullable String variant(String prefix) {
        int n = 0;
        while (I18n.exists(prefix + n)) ++n;
        return n == 0 ? null : prefix + RANDOM.nextInt(n);
    }

    private static final RandomSource RANDOM = RandomSource.create();
}
