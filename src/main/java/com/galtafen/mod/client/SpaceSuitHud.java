/*
 * Draws space-suit readouts onto the game HUD each frame from the client player's equipment, the
 * cached client environment and the suit's state. render is the entry point: it stops when there
 * is no player or the GUI is hidden, draws the environment lines at the bottom right, and only
 * with a suit chestplate goes on to the oxygen row just right of the hotbar. The shield row, when
 * present, sits one 10-pixel row above the oxygen row, and the unsealed warning moves up one or
 * two rows to clear whichever rows are shown. Colours are opaque ARGB values, with LOW marking
 * danger.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.environment.Environment;
import com.galtafen.mod.environment.EnvironmentHazards;
import com.galtafen.mod.suit.SpaceSuit;
import com.galtafen.mod.suit.SpaceSuitItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mekanism.api.gear.IModuleHelper;
import mekanism.api.radiation.IRadiationManager;
import mekanism.common.registries.MekanismAttachmentTypes;
import mekanism.common.registries.MekanismModules;
import mekanism.common.util.UnitDisplayUtils;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Oxygen gauge, shield timer and environment readouts drawn over the game HUD.
 */
public final class SpaceSuitHud {
    /**
     * Outline size of both bars in pixels; the fill is inset one pixel, so it spans at most BAR_W
     * - 2 = 48 pixels across and BAR_H - 2 = 3 rows.
     */
    private static final int BAR_W = 50, BAR_H = 5;
    private static final int TEXT = 0xFFE6E8EE, DIM = 0xFF7C808C, OXYGEN = 0xFF6FC8FF, LOW = 0xFFFF6A5A;
    private static final int FRAME = 0xFF3C3F4A, SHIELD = 0xFFFFA347;

    private SpaceSuitHud() {}

    private static void renderEnvironment(GuiGraphics gg, Minecraft mc, Player player) {
        Environment env = ClientEnvironment.get();
        if (env == null || mc.level == null) return;
        //Right-aligned lines stacked upwards from near the bottom edge
        List<String> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        double temp = env.temperature(mc.level);
        lines.add(I18n.get("hud.galtafen.environment.temperature", String.format(Locale.ROOT, "%.0f \u00b0C", temp)));
        // Red when the temperature is outside the limits EnvironmentHazards gives for this player,
        // otherwise normal text.
        colors.add(temp < EnvironmentHazards.minTemperature(player) || temp > EnvironmentHazards.maxTemperature(player) ? LOW : TEXT);
        //Flagged when above the wearer's limit, or in vacuum without a sealed suit
        boolean overpressure = env.pressure() > EnvironmentHazards.maxPressure(player)
            || env.isVacuum() && !SpaceSuit.isSealed(player);
        lines.add(I18n.get("hud.galtafen.environment.pressure", String.format(Locale.ROOT, "%.3f", env.pressure())));
        colors.add(overpressure ? LOW : TEXT);
        // Vacuum and unbreathable air share one label slot, and vacuum takes precedence.
        if (env.isVacuum()) {
            lines.add(I18n.get("hud.galtafen.environment.vacuum"));
            colors.add(DIM);
        } else if (!env.breathable()) {
            lines.add(I18n.get("hud.galtafen.environment.toxic"));
            colors.add(DIM);
        }
        //Radiation needs a Geiger unit in the helmet; the dose needs a dosimeter on a suit helmet
        ItemStack suit = player.getItemBySlot(EquipmentSlot.HEAD);
        if (env.radiation() > 0 && IModuleHelper.INSTANCE.isEnabled(suit, MekanismModules.GEIGER_UNIT)) {
            lines.add(I18n.get("hud.galtafen.environment.radiation", Environment.formatRadiation(env.radiation())));
            colors.add(env.isRadiationHarmful() ? LOW : DIM);
        }
        if (suit.getItem() instanceof SpaceSuitItem && IModuleHelper.INSTANCE.isEnabled(suit, MekanismModules.DOSIMETER_UNIT)) {
            double dose = player.getData(MekanismAttachmentTypes.RADIATION);
            lines.add(I18n.get("hud.galtafen.dose", UnitDisplayUtils.getDisplayShort(dose, UnitDisplayUtils.RadiationUnit.SV, 2).getString()));
            // Dimmed below Mekanism's minimum radiation magnitude, red at or above it.
            colors.add(dose < IRadiationManager.INSTANCE.minRadiationMagnitude() ? DIM : LOW);
        }
        // Each line is right-aligned 4 pixels from the edge and the block ends 24 pixels above the
        // bottom; with 3 lines, y runs height - 54, - 44, - 34.
        int x = gg.guiWidth() - 4;
        int y = gg.guiHeight() - 24 - lines.size() * 10;
        for (int i = 0; i < lines.size(); i++, y += 10) {
            gg.drawString(mc.font, lines.get(i), x - mc.font.width(lines.get(i)), y, colors.get(i), true);
        }
    }

    private static void renderShield(GuiGraphics gg, Minecraft mc, Player player, int x, int bx, int y) {
        //Remaining shield time in ticks, out of 6000
        int left = Math.max(0, 6000 - SpaceSuit.shieldLoad(player));
        // The clamp keeps the bar and timer at zero once the load reaches 6000; at a load of 4800,
        // left is 1200 and the fraction is 0.2, which is not yet below 0.2, so the fill stays
        // SHIELD-coloured.
        float shieldFrac = left / 6000f;
        gg.drawString(mc.font, I18n.get("hud.galtafen.shield"), x, y, DIM, true);
        gg.fill(bx, y + 1, bx + BAR_W, y + 1 + BAR_H, FRAME);
        gg.fill(bx + 1, y + 2, bx + 1 + Math.round((BAR_W - 2) * shieldFrac), y + BAR_H, shieldFrac < 0.2f ? LOW : SHIELD);
        // At 20 ticks per second, 1200 ticks gives 60 seconds, shown as "1:00".
        int seconds = left / 20;
        gg.drawString(mc.font, String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60), bx + BAR_W + 4, y, TEXT, true);
    }

    public static void render(GuiGraphics gg, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null || mc.options.hideGui) return;
        renderEnvironment(gg, mc, player);
        //Oxygen strip only with a suit chestplate
        if (!(player.getItemBySlot(EquipmentSlot.CHEST).getItem() instanceof SpaceSuitItem)) return;
        int x = gg.guiWidth() / 2 + 98; //just right of the hotbar
        int y = gg.guiHeight() - 19;
        String label = I18n.get("hud.galtafen.oxygen");
        int bx = x + mc.font.width(label) + 4; //bar after the label

        // The shield row is drawn one row above the oxygen row.
        if (SpaceSuit.hasShield(player)) {
            renderShield(gg, mc, player, x, bx, y - 10);
        }

        //No tank: warn only where the air can't be breathed
        if (!SpaceSuit.hasTank(player)) {
            Environment env = ClientEnvironment.get();
            // A null environment can only trigger the warning through the vacuum check.
            if (ClientEnvironment.vacuum(mc.level) || (env != null && !env.breathable())) {
                gg.drawString(mc.font, label, x, y, DIM, true);
                gg.drawString(mc.font, I18n.get("hud.galtafen.no_tank"), bx, y, LOW, true);
            }
            return;
        }

        gg.drawString(mc.font, label, x, y, DIM, true);

        // For example, 300 of 2000 gives 0.15, which is not below 0.15 and so keeps the OXYGEN
        // colour; it fills round(48 * 0.15) = 7 pixels and reads 15%.
        float frac = (float) SpaceSuit.oxygen(player) / SpaceSuit.capacity(player);
        int fill = frac < 0.15f ? LOW : OXYGEN;
        gg.fill(bx, y + 1, bx + BAR_W, y + 1 + BAR_H, FRAME);
        gg.fill(bx + 1, y + 2, bx + 1 + Math.round((BAR_W - 2) * frac), y + BAR_H, fill);
        gg.drawString(mc.font, Math.round(frac * 100) + "%", bx + BAR_W + 4, y, TEXT, true);
        if (!SpaceSuit.isSealed(player)) {
            // The warning goes above the shield row when that row is drawn, otherwise just above
            // the oxygen row.
            gg.drawString(mc.font, I18n.get("hud.galtafen.unsealed"), x, y - (SpaceSuit.hasShield(player) ? 20 : 10), LOW, true);
        }
    }
}
