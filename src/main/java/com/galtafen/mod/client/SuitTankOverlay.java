/*
 * On every container screen render, the panel is shown only while the mouse is over a space suit
 * chestplate and an oxygen tank is carried; in every other case the tracked slot is cleared.
 * openSlot and openedAt persist between frames, so the reveal animation restarts only when the
 * hovered slot changes. render draws the panel clipped to the animated width, with the target slot
 * and the action word pulsing from one clock.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.suit.OxygenTankItem;
import com.galtafen.mod.suit.SpaceSuitItem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

// While an oxygen tank is carried over a space suit chestplate, a panel shows the suit's
// tank slots, a pulsing frame on the slot the tank would go to, whether it would be
// inserted or swapped, and the stored oxygen.
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class SuitTankOverlay {

    private static final int BG = 0xF0101218;
    private static final int FRAME = 0xFF3C3F4A;
    private static final int ACCENT = 0xFF6FC8FF;
    private static final int TEXT = 0xFFE6E8EE;
    private static final int DIM = 0xFF7C808C;
    private static final int SLOT = 0xFF1C1F27;
    /**
     * Length of the reveal, in milliseconds.
     */
    private static final long OPEN_MS = 140L;

    /**
     * Slot the current reveal started on; reset whenever the panel is hidden, so hovering again
     * replays the reveal.
     */
    private static Slot openSlot;
    private static long openedAt;

    private SuitTankOverlay() {
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
            openSlot = null;
            return;
        }
        Slot slot = screen.getSlotUnderMouse();
        ItemStack carried = screen.getMenu().getCarried();
        if (slot == null || !(carried.getItem() instanceof OxygenTankItem)
                || !(slot.getItem().getItem() instanceof SpaceSuitItem suit)
                || suit.getType() != ArmorItem.Type.CHESTPLATE) {
            openSlot = null;
            return;
        }
        long now = System.currentTimeMillis();
        // Compared by identity, so moving to another slot restarts the timer.
        if (openSlot != slot) {
            openSlot = slot;
            openedAt = now;
        }
        // At 70 ms the progress is 0.5, and the ease turns it into 1 - 0.125 = 0.875.
        float open = Mth.clamp((now - openedAt) / (float) OPEN_MS, 0.0F, 1.0F);
        open = 1.0F - (1.0F - open) * (1.0F - open) * (1.0F - open); // ease the clip out
        render(event.getGuiGraphics(), screen, slot, slot.getItem(), carried, open, now);
    }

    private static void render(GuiGraphics graphics, AbstractContainerScreen<?> screen, Slot slot, ItemStack suit,
                               ItemStack carried, float open, long now) {
        Font font = Minecraft.getInstance().font;
        List<ItemStack> tanks = SpaceSuitItem.tanks(suit);
        // Slot count is never below the number of tanks; with 3 slots and 2 tanks one is free and
        // the target is index 2, otherwise emptiest picks the tank to swap.
        int slots = Math.max(SpaceSuitItem.tankSlots(suit), tanks.size());
        boolean free = tanks.size() < slots;
        int target = free ? tanks.size() : SpaceSuitItem.emptiest(tanks);
        // Each slot takes 20 pixels plus a 2-pixel gap, less the trailing gap: 3 slots give 64.
        int boxes = slots * 22 - 2;

        Component title = Component.translatable("gui.galtafen.suit_tank");
        Component action = Component.translatable(free ? "gui.galtafen.suit_tank.insert"
                : "gui.galtafen.suit_tank.swap");
        int width = Math.max(font.width(title), font.width(action) + boxes + 10) + 12;
        int height = 46;
        int x = screen.getGuiLeft() + slot.x + 20;
        int y = screen.getGuiTop() + slot.y - 14;
        // Flips the panel to the slot's left when it would pass the screen's right edge minus 2
        // pixels.
        if (x + width > graphics.guiWidth() - 2) x = screen.getGuiLeft() + slot.x - 4 - width;
        y = Mth.clamp(y, 2, graphics.guiHeight() - height - 2);

        // At least 1 pixel is revealed; the scissor clips everything beyond it.
        int shown = Math.max(1, Math.round(width * open));
        float pulse = 0.5F + 0.5F * Mth.sin(now / 160.0F); // one ~1s sine for slot and word

        graphics.pose().pushPose();
        // Lifts the panel above the screen's slots and items.
        graphics.pose().translate(0.0F, 0.0F, 300.0F);
        graphics.enableScissor(x, y, x + shown, y + height);
        graphics.fill(x, y, x + width, y + height, BG);
        graphics.renderOutline(x, y, width, height, FRAME);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 2, ACCENT);
        graphics.drawString(font, title, x + 6, y + 5, TEXT, false);

        int sy = y + 18;
        for (int i = 0; i < slots; i++) {
            int sx = x + 6 + i * 22;
            boolean empty = i >= tanks.size();
            // A 20-pixel frame around the 18-pixel slot; the target's frame blends between FRAME
            // and ACCENT with the pulse.
            graphics.fill(sx - 1, sy - 1, sx + 19, sy + 19,
                i == target ? lerpColor(FRAME, ACCENT, pulse) : FRAME);
            graphics.fill(sx, sy, sx + 18, sy + 18, SLOT);
            if (!empty) {
                graphics.renderItem(tanks.get(i), sx + 1, sy + 1);
                graphics.renderItemDecorations(font, tanks.get(i), sx + 1, sy + 1);
            } else if (i == target) {
                graphics.renderItem(carried, sx + 1, sy + 1);
                graphics.pose().pushPose();
                // Raised so the dimming fill lands over the item just drawn.
                graphics.pose().translate(0.0F, 0.0F, 200.0F);
                graphics.fill(sx, sy, sx + 18, sy + 18, 0xA01C1F27); // dim the preview of the carried tank
                graphics.pose().popPose();
            }
        }

        graphics.pose().pushPose();
        // Raised so the bar and text draw over the slot items.
        graphics.pose().translate(0.0F, 0.0F, 200.0F);
        // oxygen bar and action text beside the slots
        int bx = x + 6 + boxes + 4;
        int by = sy + 2;
        // With no tanks installed, the bar shows the carried tank against one tank's capacity;
        // otherwise the stored total against tanks.size() times CAPACITY.
        long oxygen = tanks.isEmpty() ? OxygenTankItem.oxygen(carried) : SpaceSuitItem.oxygen(tanks);
        long capacity = Math.max(1, tanks.size()) * OxygenTankItem.CAPACITY;
        int barWidth = x + width - 6 - bx;
        graphics.fill(bx, by, bx + barWidth, by + 3, FRAME);
        // Fill is proportional: half the capacity on a 40-pixel bar fills 20.
        graphics.fill(bx, by, bx + Math.round(barWidth * (float) oxygen / capacity), by + 3, ACCENT);
        graphics.drawString(font, action, bx, by + 7, free ? lerpColor(DIM, TEXT, pulse) : DIM, false);
        graphics.pose().popPose();

        // The scissor is disabled before the outer pose pop.
        graphics.disableScissor();
        graphics.pose().popPose();
    }

    /**
     * Blends each RGB channel and forces full alpha, ignoring the input alphas; at 0.5 a red of 60
     * and one of 111 give 85.5, rounded to 86.
     */
    private static int lerpColor(int from, int to, float progress) {
        int r = Math.round(Mth.lerp(progress, (from >> 16) & 0xFF, (to >> 16) & 0xFF));
        int g = Math.round(Mth.lerp(progress, (from >> 8) & 0xFF, (to >> 8) & 0xFF));
        int b = Math.round(Mth.lerp(progress, from & 0xFF, to & 0xFF));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
