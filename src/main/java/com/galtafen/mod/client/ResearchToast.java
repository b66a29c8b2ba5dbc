/*
 * Draws a toast that shows a translated title with a blinking cursor, a name line, and, when items
 * are given, a "new recipes" header with as many item icons as fit the width. The toast component
 * calls render every frame with the elapsed time. Two boolean flags make each of the two blips
 * play only once. The toast hides once the time reaches 6000. height() picks 32 or 62 depending on
 * whether items were given, and clip uses width() to fit each text line.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.client.terminal.MonoText;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

/**
 * A research notification styled as a terminal printout.
 */
public class ResearchToast implements Toast {

    /**
     * Compared against render's time argument, so the toast stays visible until that time reaches
     * this value.
     */
    private static final long DURATION = 6000;
    private static final int BG = 0xF0050A06;
    private static final int FRAME = 0xFF1F4A2A;

    private final String title;
    private final String name;
    private final List<ItemStack> items;
    /**
     * Each flag guards one blip so it plays once per toast, even though render runs every frame.
     */
    private boolean firstBeep;
    private boolean secondBeep;

    public ResearchToast(String titleKey, String name) {
        this(titleKey, name, List.of());
    }

    /** @param items recipe outputs shown in a row under the name. */
    public ResearchToast(String titleKey, String name, List<ItemStack> items) {
        this.items = items;
        // The title key is translated once here, while name is drawn exactly as given.
        this.title = I18n.get(titleKey);
        this.name = name;
    }

    @Override
    public Toast.Visibility render(GuiGraphics graphics, ToastComponent component, long time) {
        // Two blips: one when the toast appears, a higher one shortly after.
        if (!firstBeep) {
            firstBeep = true;
            component.getMinecraft().getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BIT.value(), 1.5F, 0.6F));
        } else if (!secondBeep && time > 150) {
            secondBeep = true;
            component.getMinecraft().getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BIT.value(), 2.0F, 0.6F));
        }

        int width = width();
        int height = height();

        graphics.fill(0, 0, width, height, BG);
        graphics.renderOutline(0, 0, width, height, FRAME);

        // The cursor toggles every 400 time units: times 0 to 399 show "_", and 400 to 799 hide
        // it.
        boolean cursor = (time / 400) % 2 == 0;
        MonoText.draw(graphics, component.getMinecraft().font, clip("> " + title + (cursor ? "_" : "")), 6, 6, 0xFF33FF66);
        MonoText.draw(graphics, component.getMinecraft().font, clip(name), 6, 18, 0xFF7FE8FF);

        if (!items.isEmpty()) {
            MonoText.draw(graphics, component.getMinecraft().font,
                    clip(I18n.get("toast.galtafen.new_recipes")), 6, 30, 0xFF33FF66);
            // Icons sit 18 px apart with 6 px margins, so a 160-wide toast fits (160 - 12) / 18 =
            // 8 icons, and any extra items are not drawn.
            int cap = (width - 12) / 18;
            for (int i = 0; i < Math.min(items.size(), cap); i++) {
                graphics.renderFakeItem(items.get(i), 6 + i * 18, 41);
            }
        }

        // Scanlines.
        for (int y = 0; y < height; y += 2) {
            graphics.fill(1, y, width - 1, y + 1, 0x18000000);
        }

        return time >= DURATION ? Toast.Visibility.HIDE : Toast.Visibility.SHOW;
    }

    @Override
    public int height() {
        // The taller size makes room for the recipe header at y 30 and the icon row starting at y
        // 41.
        return items.isEmpty() ? 32 : 62;
    }

    /** Shortens text to the toast's width in columns, ending it with an ellipsis. */
    private String clip(String line) {
        // The number of text cells that fit between the 6 px margins on each side.
        int cols = (width() - 12) / MonoText.CELL_W;
        if (MonoText.length(line) <= cols) return line;
        // Keeps cols - 1 code points and adds the ellipsis, so with 20 columns a longer line
        // becomes 19 code points plus "…". Counting by code points avoids splitting a surrogate
        // pair.
        return line.substring(0, line.offsetByCodePoints(0, cols - 1)) + "…";
    }
}
