/*
 * Draws the megastructure tab of the launch controller terminal and handles its clicks, wheel
 * scrolling and hover popups. Build state comes from ClientMegastructures, research state from
 * ClientResearchData, and silo loading from the menu. A full render draws the list, then the
 * selected structure's stage bars and payload cells, then the info column with the target button.
 * The render, popup, click and scroll methods share the scroll offset and the selected structure.
 * Setting a target sends a SELECT LaunchActionPacket carrying the body's index in Bodies.ALL.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.LaunchControllerBlockEntity;
import com.galtafen.mod.client.terminal.Frame;
import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.client.terminal.SlidePopup;
import com.galtafen.mod.megastructure.ClientMegastructures;
import com.galtafen.mod.megastructure.Megastructure;
import com.galtafen.mod.megastructure.Megastructures;
import com.galtafen.mod.megastructure.SiloStorage;
import com.galtafen.mod.menu.LaunchControllerMenu;
import com.galtafen.mod.network.LaunchActionPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.rocket.LaunchTargets;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * MEGASTRUCTURES tab of the launch controller terminal.
 *
 * <p>A list of the megastructures on the left, with the selected one's
 * build stages and payload parts below it, and an info column with its
 * research, stage, silo, route figures and a button to set its body as the
 * launch target on the right.</p>
 */
class MegastructurePanel {

    /**
     * Translation key prefix for the launch terminal; MKEY nests the megastructure-specific keys
     * under it.
     */
    private static final String KEY = "terminal.galtafen.launch.";
    private static final String MKEY = KEY + "mega.";

    /**
     * GOOD marks finished or fully loaded states and WARN partial ones; each is an ARGB colour
     * with full alpha.
     */
    private static final int GOOD = 0xFF7FE08A;
    private static final int WARN = 0xFFFFB347;
    /**
     * The list shows ROWS entries of ROW_H pixels, and the click and scroll hit boxes are sized
     * from ROW_H * ROWS, so changing either moves all three.
     */
    private static final int ROW_H = 11;
    private static final int ROWS = 3;
    /**
     * Y of the stages header; stage i is drawn (i + 1) * 10 pixels below it.
     */
    private static final int STAGES_Y = 56;
    private static final int STAGE_BAR_X = 56;
    private static final int STAGE_BAR_W = 90;

    /** Top of the labelled rows in the info column. */
    private static final int INFO_Y = 41;

    /** Entries of the list, in enum order. */
    private static final Megastructure[] ALL = Megastructure.values();

    private final LaunchControllerMenu menu;
    private final Frame.Palette palette;

    /**
     * Index of the first visible list entry, kept within 0 to ALL.length - ROWS by list() and
     * scroll().
     */
    private int scroll;
    /**
     * Starts on the silo storage structure; changed only by clicking a list row.
     */
    private Megastructure selected = SiloStorage.STRUCTURE;

    MegastructurePanel(LaunchControllerMenu menu, Frame.Palette palette) {
        this.menu = menu;
        this.palette = palette;
    }

    /**
     * A structure counts as unlocked once its research entry is completed in the client research
     * data.
     */
    private static boolean unlocked(Megastructure structure) {
        return ClientResearchData.isCompleted(structure.research());
    }

    private static boolean assist() {
        return LaunchControllerMenu.assist();
    }

    /** Ticks elapsed on the structure, or -1 without a loaded level. */
    private static long elapsed(Megastructure structure) {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.level == null
                ? -1
                : ClientMegastructures.elapsed(structure, minecraft.level.getGameTime());
    }

    /**
     * Any stage other than NOT_LAUNCHED means the payload has been sent.
     */
    private static boolean launched(Megastructure structure) {
        return ClientMegastructures.stage(structure) != Megastructures.NOT_LAUNCHED;
    }

    /** Only the silo storage structure is loaded from the menu's silo. */
    private boolean silo(Megastructure structure) {
        return structure == SiloStorage.STRUCTURE;
    }

    /**
     * A launched structure counts as fully loaded (1000). Only the silo structure with a silo
     * attached reports the menu's figure; every other case is 0, so 734 shows as 73% and 999 as
     * 99%.
     */
    private int siloPermille(Megastructure structure) {
        if (launched(structure)) return 1000;
        return silo(structure) && menu.hasSilo() ? menu.siloPermille() : 0;
    }

    /**
     * Build progress takes precedence, then the locked check, then silo loading. For example,
     * stage 2 of 4 gives the building text with 2 and 4, and a silo at 456 permille gives loading
     * with 45.
     */
    private String status(Megastructure structure) {
        int stage = ClientMegastructures.stage(structure);
        if (stage != Megastructures.NOT_LAUNCHED) {
            return stage >= structure.stages()
                    ? I18n.get(MKEY + "status.complete")
                    : I18n.get(MKEY + "status.building", stage, structure.stages());
        }
        if (!unlocked(structure)) return I18n.get(MKEY + "status.locked");
        if (silo(structure) && menu.hasSilo()) {
            int permille = menu.siloPermille();
            return permille >= 1000
                    ? I18n.get(MKEY + "status.ready")
                    : I18n.get(MKEY + "status.loading", permille / 10);
        }
        return I18n.get(MKEY + "status.no_silo");
    }

    /**
     * Follows the same branches as status() so that each status text keeps a matching colour.
     */
    private int statusColor(Megastructure structure) {
        int stage = ClientMegastructures.stage(structure);
        if (stage != Megastructures.NOT_LAUNCHED) {
            return stage >= structure.stages() ? GOOD : 0xFFBFD4FF;
        }
        if (!unlocked(structure)) return 0xFF7C808C;
        return silo(structure) && menu.hasSilo()
                ? menu.siloPermille() >= 1000 ? GOOD : WARN
                : 0xFFFF6A5A;
    }

    /** Ticks as h:mm:ss from an hour up, m:ss below that, rounded up to whole seconds. */
    private static String duration(long ticks) {
        // Adding 19 before dividing by 20 rounds up: 21 ticks become 2 seconds and 20 ticks become
        // 1. Then 3661 seconds print as 1:01:01 and 125 seconds as 2:05.
        long seconds = (ticks + 19) / 20;
        if (seconds >= 3600) {
            return String.format(Locale.ROOT, "%d:%02d:%02d",
                    seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Millibuckets as buckets. */
    private static String amount(long milliBuckets) {
        // Long.MAX_VALUE stands for no figure and prints as a dash; otherwise the division
        // truncates, so 1500 mB prints as 1 B, with comma grouping under the root locale.
        return milliBuckets == Long.MAX_VALUE ? "-"
                : String.format(Locale.ROOT, "%,d B", milliBuckets / 1000);
    }

    /**
     * The box is half-open: the right and bottom edges fall outside it.
     */
    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Top of the parts section, below the stage rows. */
    private static int partsY(Megastructure structure) {
        // Leaves the header line plus one 10-pixel row per stage, then a 4-pixel gap; with 3
        // stages the result is 56 + 40 + 4 = 100.
        return STAGES_Y + (structure.stages() + 1) * 10 + 4;
    }

    /** Width shared by the cells of the parts row. */
    private static final int PARTS_W = 188;

    /**
     * Integer division, so 4 parts give 47-pixel cells and the leftover pixels stay unused at the
     * right.
     */
    private static int partCell(Megastructure structure) {
        return PARTS_W / structure.parts().size();
    }

    // ===== RENDER =====

    void render(GuiGraphics g, Font font, int mx, int my) {
        // Frame, then the list, the selected structure's stages and parts,
        // and the info column beside them.
        g.fill(6, 19, 202, 145, palette.background());
        g.renderOutline(6, 19, 196, 126, 0xFF3C3F4A);
        list(g, font, mx, my);
        stages(g, font, selected);
        parts(g, font, selected);
        info(g, font, mx, my, selected);
    }

    private void list(GuiGraphics g, Font font, int mx, int my) {
        // Clamping here keeps the offset valid for drawing; with 5 entries the maximum is 2, and
        // with 3 or fewer it is 0.
        scroll = Mth.clamp(scroll, 0, Math.max(0, ALL.length - ROWS));
        for (int i = 0; i < ROWS; i++) {
            // Stops early when there are fewer entries than rows.
            if (scroll + i >= ALL.length) break;
            Megastructure row = ALL[scroll + i];
            int y = 20 + i * ROW_H;
            if (row == selected || inside(mx, my, 7, y, 194, ROW_H)) {
                g.fill(7, y, 201, y + ROW_H, palette.select());
            }
            // The status is right-aligned; the name takes what is left between
            // it and the status, so a long translation clips before it can
            // draw over the status.
            String status = status(row);
            int statusX = 198 - MonoText.width(status);
            // The clip length is the pixel space from x = 10 to 6 pixels short of the status,
            // divided by 6; a status starting at 150 leaves (150 - 16) / 6 = 22.
            String name = MonoText.clip(
                    I18n.get(row.nameKey()).toUpperCase(Locale.ROOT), (statusX - 6 - 10) / 6);
            MonoText.draw(g, font, name, 10, y + 1,
                    unlocked(row) ? 0xFFE6E8EE : 0xFF7C808C);
            MonoText.draw(g, font, status, statusX, y + 1, statusColor(row));
        }
    }

    private void separator(GuiGraphics g, int y) {
        g.fill(9, y, 199, y + 1, 0xFF3C3F4A);
    }

    private void stages(GuiGraphics g, Font font, Megastructure structure) {
        separator(g, STAGES_Y - 3);
        MonoText.draw(g, font, I18n.get(MKEY + "stages"), 10, STAGES_Y, 0xFF7C808C);
        long elapsed = elapsed(structure);
        for (int i = 0; i < structure.stages(); i++) {
            int y = STAGES_Y + (i + 1) * 10;
            // A stage runs from ticksForStage(i) to ticksForStage(i + 1).
            long start = structure.ticksForStage(i);
            long length = structure.ticksForStage(i + 1) - start;
            // Without a loaded level every bar is empty. Otherwise a stage starting at 1000 and
            // lasting 2000 reads 0.25 at elapsed 1500, clamped to between 0 and 1.
            double progress = elapsed < 0 ? 0
                    : Mth.clamp((elapsed - start) / (double) length, 0, 1);
            boolean done = progress >= 1;
            // Running means the stage has started but not finished; later stages stay grey.
            boolean running = elapsed >= 0 && !done && elapsed >= start;
            int color = done ? GOOD : running ? 0xFFBFD4FF : 0xFF7C808C;
            MonoText.draw(g, font, I18n.get(MKEY + "stage", i + 1), 10, y, color);
            g.renderOutline(STAGE_BAR_X, y + 2, STAGE_BAR_W, 5, 0xFF3C3F4A);
            // The fill spans the 88-pixel inside of the bar, scaled by progress, so 0.25 fills 22
            // pixels.
            g.fill(STAGE_BAR_X + 1, y + 3,
                    STAGE_BAR_X + 1 + (int) ((STAGE_BAR_W - 2) * progress), y + 6, color);
            // Remaining time of the running stage, otherwise the stage's full length.
            String time = done ? I18n.get(MKEY + "done")
                    : duration(running ? start + length - elapsed : length);
            MonoText.draw(g, font, time, 198 - MonoText.width(time), y,
                    done ? GOOD : running ? 0xFFE6E8EE : 0xFF7C808C);
        }
    }

    private void parts(GuiGraphics g, Font font, Megastructure structure) {
        int y0 = partsY(structure);
        int cell = partCell(structure);
        separator(g, y0 - 3);
        MonoText.draw(g, font, I18n.get(MKEY + "payload"), 10, y0, 0xFF7C808C);
        // Total payload percent, truncated so that 100% appears only at a full 1000.
        String total = siloPermille(structure) / 10 + "%";
        MonoText.draw(g, font, total, 198 - MonoText.width(total), y0, statusColor(structure));
        List<Megastructure.Part> parts = structure.parts();
        for (int i = 0; i < parts.size(); i++) {
            int x = 10 + i * cell;
            // Per-part loading is read by index from the menu, and only for the silo structure.
            int permille = launched(structure) ? 1000
                    : silo(structure) ? menu.partPermille(i) : 0;
            ItemStack stack = new ItemStack(parts.get(i).asItem());
            // Icon and percentage centred in the part's cell.
            g.renderItem(stack, x + (cell - 16) / 2, y0 + 10);
            String amount = permille / 10 + "%";
            MonoText.draw(g, font, amount, x + (cell - MonoText.width(amount)) / 2, y0 + 10 + 17,
                    permille >= 1000 ? GOOD : permille > 0 ? 0xFFE6E8EE : 0xFF7C808C);
        }
    }

    /** Grey label on the left, the value right-aligned in its colour. */
    private void row(GuiGraphics g, Font font, int y, String label, String value, int valueColor) {
        // The label key is translated here, while the value arrives already formatted and ends at
        // x = 314.
        MonoText.draw(g, font, I18n.get(label), 210, y, 0xFF7C808C);
        MonoText.draw(g, font, value, 314 - MonoText.width(value), y, valueColor);
    }

    /** Info column for the selected megastructure: its name and body, labelled
     *  rows for research, stage, next stage, silo and route figures, and the
     *  target button. */
    private void info(GuiGraphics g, Font font, int mx, int my, Megastructure structure) {
        Bodies.Body body = structure.body();
        // Name and destination body above the labelled rows.
        MonoText.draw(g, font, MonoText.clip(I18n.get(structure.nameKey()), 17),
                210, INFO_Y - 22, 0xFFE6E8EE);
        MonoText.draw(g, font, I18n.get(body.nameKey()), 210, INFO_Y - 12, 0xFFBFD4FF);
        boolean unlocked = unlocked(structure);
        int stage = ClientMegastructures.stage(structure);
        long elapsed = elapsed(structure);
        int y = INFO_Y;
        row(g, font, y, MKEY + "label.research",
                I18n.get(MKEY + (unlocked ? "research.done" : "research.locked")),
                unlocked ? GOOD : 0xFFFF6A5A);
        // Rows are 10 pixels apart; the route figures below start after a 12-pixel step.
        y += ROW_H - 1;
        row(g, font, y, MKEY + "label.stage",
                stage == Megastructures.NOT_LAUNCHED ? "-" : stage + "/" + structure.stages(),
                stage >= structure.stages() ? GOOD
                        : stage >= 0 ? 0xFFBFD4FF : 0xFF7C808C);
        // The countdown needs a loaded level and a stage still short of the last; it shows the
        // ticks left until the next stage boundary.
        boolean inProgress = stage >= 0 && stage < structure.stages() && elapsed >= 0;
        y += ROW_H - 1;
        row(g, font, y, MKEY + "label.next",
                inProgress ? duration(structure.ticksForStage(stage + 1) - elapsed) : "-",
                inProgress ? 0xFFE6E8EE : 0xFF7C808C);
        String silo = launched(structure) ? I18n.get(MKEY + "silo.sent")
                : silo(structure) && menu.hasSilo() ? menu.siloPermille() / 10 + "%"
                : I18n.get(MKEY + "silo.none");
        y += ROW_H - 1;
        row(g, font, y, KEY + "label.silo", silo, statusColor(structure));
        // Route figures to the structure's body.
        y += ROW_H + 1;
        double dv = LaunchTargets.deltaV(body, assist());
        row(g, font, y, KEY + "label.delta_v",
                Double.isInfinite(dv) ? "-" : String.format(Locale.ROOT, "%.1f km/s", dv),
                0xFFBFD4FF);
        y += ROW_H - 1;
        row(g, font, y, KEY + "label.hydrogen",
                amount(LaunchTargets.hydrogen(body, assist())), 0xFFE6E8EE);
        // Oxygen goes one row below hydrogen without advancing y, because nothing follows it.
        row(g, font, y + ROW_H - 1, KEY + "label.oxygen",
                amount(LaunchTargets.oxygen(body, assist())), 0xFFE6E8EE);
        // Compares the body by reference with the menu's current target.
        boolean current = menu.target() == body;
        // The button is active only when the body isn't already the target and no blocker applies.
        // Its border is GOOD when current, WARN when ready and dim otherwise.
        boolean ready = !current && targetBlocker(structure) == null;
        // The 210, 133, 104x12 button box is repeated in popups() and click(), so a move has to
        // change all three.
        int buttonY = 133;
        boolean hover = ready && inside(mx, my, 210, buttonY, 104, 12);
        int border = current ? GOOD : ready ? WARN : 0xFF34363F;
        g.fill(210, buttonY, 314, buttonY + 12, hover ? 0xFF2A2214 : 0xFF14110A);
        g.renderOutline(210, buttonY, 104, 12, border);
        String caption = I18n.get(KEY + (current ? "target.current" : "target.set"));
        MonoText.draw(g, font, caption, 210 + (104 - MonoText.width(caption)) / 2,
                buttonY + 2, border);
    }

    /** Returns why the megastructure's body can't be set as target now, or
     *  null when it can. */
    @Nullable
    private static String targetBlocker(Megastructure structure) {
        // The checks run in order and the first failure is returned: research, already launched,
        // observation state other than 2, then range.
        Bodies.Body body = structure.body();
        if (!unlocked(structure)) {
            return I18n.get("message.galtafen.launch.megastructure_locked",
                    I18n.get(structure.nameKey()));
        }
        if (launched(structure)) {
            return I18n.get("message.galtafen.launch.megastructure_done",
                    I18n.get(structure.nameKey()));
        }
        if (UniverseMap.state(body) != 2) {
            return I18n.get("message.galtafen.launch.not_observed");
        }
        // Range is judged with the controller's full hydrogen capacity and the current assist
        // flag.
        return LaunchTargets.inRange(body, LaunchControllerBlockEntity.HYDROGEN_CAPACITY, assist())
                ? null
                : I18n.get("message.galtafen.launch.out_of_range");
    }

    // ===== POPUPS AND INPUT =====

    void popups(SlidePopup popup, int mx, int my) {
        // Nothing is reported for the body that is already targeted, so hovering the current
        // button shows no popup.
        String blocker = menu.target() == selected.body() ? null : targetBlocker(selected);
        // The button popup takes priority over the part popups.
        if (blocker != null && inside(mx, my, 210, 133, 104, 12)) {
            popup.show(I18n.get(KEY + "target.set"),
                    List.of(new SlidePopup.Line(blocker, 0xFFFF6A5A)),
                    210 - 4, 133, false, 0xFFFF6A5A);
            return;
        }
        // Each part's hover box starts at its icon and is 26 pixels tall, covering the icon and
        // the percentage drawn 17 pixels below it.
        int y0 = partsY(selected) + 10;
        int cell = partCell(selected);
        List<Megastructure.Part> parts = selected.parts();
        for (int i = 0; i < parts.size(); i++) {
            int x = 10 + i * cell;
            // Only the first cell under the pointer opens a popup.
            if (inside(mx, my, x, y0, cell, 26)) {
                Megastructure.Part part = parts.get(i);
                int permille = launched(selected) ? 1000
                        : silo(selected) ? menu.partPermille(i) : 0;
                popup.show(new ItemStack(part.asItem()).getHoverName().getString(), List.of(
                        new SlidePopup.Line(I18n.get(MKEY + "popup.needed",
                                String.format(Locale.ROOT, "%,d", part.count())), 0xFFE6E8EE),
                        new SlidePopup.Line(I18n.get(MKEY + "popup.loaded", permille / 10),
                                permille >= 1000 ? GOOD : 0xFF7C808C)),
                        x + cell / 2, y0, true, 0xFFBFD4FF);
                return;
            }
        }
    }

    /** Click. True when the panel consumed the event. */
    boolean click(double mx, double my) {
        if (inside(mx, my, 7, 20, 194, ROW_H * ROWS)) {
            // Rows start at y = 20 and are ROW_H apart; with my = 45 and scroll 1 the result is 1
            // + 25 / 11 = 3.
            int row = scroll + (int) ((my - 19.0 - 1.0) / ROW_H);
            // Clicking the row that is already selected still consumes the event but plays no
            // sound.
            if (row >= 0 && row < ALL.length && ALL[row] != selected) {
                Frame.tabSound();
                selected = ALL[row];
            }
            return true;
        }
        // The blocker is checked again at click time before the target is sent.
        if (inside(mx, my, 210, 133, 104, 12)
                && menu.target() != selected.body() && targetBlocker(selected) == null) {
            Frame.tabSound();
            // The server receives the body's position in Bodies.ALL, not the structure.
            ModNetwork.sendToServer(new LaunchActionPacket(
                    LaunchActionPacket.SELECT, Bodies.ALL.indexOf(selected.body())));
            return true;
        }
        return false;
    }

    boolean scroll(double mx, double my, double delta) {
        // Wheel events count only over the list area.
        if (!inside(mx, my, 6, 19, 196, ROW_H * ROWS + 2)) return false;
        // Each event moves one row whatever its size; a positive delta scrolls toward the top.
        scroll = Mth.clamp(scroll - (int) Math.signum(delta), 0, Math.max(0, ALL.length - ROWS));
        return true;
    }
}
