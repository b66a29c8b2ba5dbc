package com.galtafen.mod.client.terminal;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/**
 * The terminal's text engine: output lines wrapped to the column width, a
 * queue of pending output advanced by {@link #tick} (plain lines land whole,
 * streamed lines type out, timed entries wait their delay, {@link #skip()}
 * lands everything at once), the input line and its history.
 */
public class Terminal {

    private record Pending(String text, int color, boolean stream, int delay) {}

    public record Line(String text, int color) {}

    /**
     * Oldest wrapped lines are dropped beyond this; history is capped separately.
     */
    private static final int MAX_LINES = 300;
    private static final int MAX_HISTORY = 50;

    private final int columns; // the wrap width for this view

    /** Wrap width in characters. */
    public int columns() {
        return columns;
    }

    private final List<Line> lines = new ArrayList<>();
    private final Deque<Pending> queue = new ArrayDeque<>();
    private final RandomSource random = RandomSource.create();
    private @Nullable Pending typing;       // entry being typewritten right now
    private int revealed;                   // its prefix length so far
    private int waited;                     // ticks waited on the head's delay

    private int scroll; // upward from the live tail
    private final StringBuilder input = new StringBuilder();
    private final List<String> history = new ArrayList<>();
    private int historyIndex = -1;

    public Terminal(int columns) {
        this.columns = columns;
    }

    public void print(String text, int color) {
        queue.add(new Pending(text, color, false, 0));
    }

    /** {@link #print} after a pause in ticks — the boot sequence's rhythm.
     *  Delays keep their FIFO slot even behind a typewriter. */
    public void printAfter(String text, int color, int ticks) {
        queue.add(new Pending(text, color, false, ticks));
    }

    /** Queues a line that types out a few characters per tick. */
    public void stream(String text, int color) {
        queue.add(new Pending(text, color, true, 0));
    }

    /** {@link #stream} after a pause in ticks. */
    public void streamAfter(String text, int color, int ticks) {
        queue.add(new Pending(text, color, true, ticks));
    }

    /** Wipes the view; queued output still plays. */
    public void clear() {
        lines.clear();
        scroll = 0;
    }

    /** Is anything still typewriting/queued? */
    public boolean isBusy() {
        return typing != null || !queue.isEmpty();
    }

    /** Lands all pending output at once, delays ignored. */
    public void skip() {
        if (typing != null) {
            // The line being typed lands with its full text, not just the revealed part.
            append(typing.text(), typing.color());
            typing = null;
        }
        while (!queue.isEmpty()) {
            final Pending pending = queue.poll();
            append(pending.text(), pending.color());
        }
        // Cleared so the next queued entry does not inherit part of a wait.
        waited = 0;
    }

    /** Advances the animation: the head's delay ticks down, then plain lines land
     *  whole and streamed lines reveal one to four characters per tick. */
    public void tick() {
        // Zero-delay plain lines that follow one another all land in the same tick; the loop stops
        // at a streamed line or a pending delay.
        while (typing == null && !queue.isEmpty()) {
            final Pending next = queue.peek();
            // A delay of 4 lands the entry on the fifth tick once it reaches the head.
            if (waited < next.delay()) {
                ++waited;
                return;
            }
            waited = 0;
            queue.poll();
            if (next.stream()) { // the answer types in
                typing = next;
                revealed = 0;
            } else { // plain lines land fully formed
                append(next.text(), next.color());
            }
        }
        if (typing != null) {
            final int length = typing.text().length();
            // One to four characters per tick: a 20-character line takes between 5 and 20 ticks.
            revealed = Math.min(length, revealed + 1 + random.nextInt(4));
            // Once fully revealed the line moves into lines, and view() stops showing a separate
            // partial copy.
            if (revealed >= length) {
                append(typing.text(), typing.color());
                typing = null;
            }
        }
    }

    private void append(String text, int color) {
        for (String wrapped : MonoText.wrap(text, columns)) {
            lines.add(new Line(wrapped, color));
        }
        // memory ceiling: drop the oldest lines
        while (lines.size() > MAX_LINES) lines.remove(0);
        // Any new output snaps the view back to the live tail.
        scroll = 0; // jump to the tail on new output
    }

    /** Everything visible: the wrapped lines plus the line being typed (partial). */
    public List<Line> view() {
        // Without a line in progress this is the internal list itself, not a copy, so callers
        // should only read it.
        if (typing == null) return lines;
        final List<Line> all = new ArrayList<>(lines);
        for (String wrapped : MonoText.wrap(typing.text().substring(0, revealed), columns)) {
            all.add(new Line(wrapped, typing.color()));
        }
        return all;
    }

    public int scroll() {
        return scroll;
    }

    /** Positive scrolls up (toward history). */
    public void scroll(int delta, int rows) {
        // The view can scroll until the oldest `rows` lines fill it: 40 lines and 12 rows allow up
        // to 28.
        final int max = Math.max(0, view().size() - rows);
        scroll = Math.max(0, Math.min(max, scroll + delta));
    }

    public String input() {
        return input.toString();
    }

    public void setInput(String text) {
        input.setLength(0);
        input.append(text);
    }

    public void type(char character) {
        // Input is capped at 128 chars; extra keystrokes are dropped silently.
        if (input.length() < 128) input.append(character);
    }

    public void backspace() {
        if (input.length() > 0) {
            // Steps back by a code point, so a surrogate pair is removed whole.
            input.setLength(input.offsetByCodePoints(input.length(), -1));
        }
    }

    public String submit() {
        final String text = input.toString().trim();
        input.setLength(0);
        historyIndex = -1;
        // Blank input and a repeat of the latest entry are not recorded.
        if (!text.isEmpty() && (history.isEmpty() || !history.get(history.size() - 1).equals(text))) {
            history.add(text);
            if (history.size() > MAX_HISTORY) history.remove(0);
        }
        return text;
    }

    /** -1 = older, +1 = newer; stepping past the newest entry clears the input. */
    public void browseHistory(int direction) {
        if (history.isEmpty()) return;
        if (historyIndex == -1) {
            // Already at the live input, so there is nothing newer to step to.
            if (direction > 0) return;
            historyIndex = history.size() - 1;
        } else {
            historyIndex += direction;
        }
        if (historyIndex >= history.size()) {
            historyIndex = -1;
            setInput("");
        } else {
            // Clamps at the oldest entry: stepping older from index 0 stays at 0.
            historyIndex = Math.max(0, historyIndex);
            setInput(history.get(historyIndex));
        }
    }
}
