package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.RedstoneMode;
import com.galtafen.mod.util.EnergyDisplay;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import mekanism.api.chemical.ChemicalStack;
import mekanism.client.gui.GuiUtils;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.tile.TileEntityChemicalTank;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/** Mekanism's visual language for machine screens: the sheet, wells, slot frames and the inner
 *  status screen. Positions, label colors, slot rings, the energy tab, the power bar,
 *  the redstone tab and the side gauges all come from here rather than per-screen rectangles.
 *  Nine-slice math lives here too. */
public final class MekanismGuiTextures {

    public static final ResourceLocation BASE = gui("base.png");
    public static final ResourceLocation INNER_SCREEN = gui("inner_screen.png");
    public static final ResourceLocation SCROLL_LIST = gui("scroll_list.png");
    public static final ResourceLocation ELEMENT_HOLDER = gui("element_holder.png");
    public static final ResourceLocation UPGRADE_SELECTION = gui("upgrade_selection.png");
    public static final ResourceLocation BUTTON_DIGITAL = gui("button_digital.png");
    public static final ResourceLocation HOLDER_RIGHT = gui("holder_right.png");
    public static final ResourceLocation UPGRADE_TAB = gui("upgrade.png");
    public static final ResourceLocation REDSTONE_DISABLED = gui("redstone_control_disabled.png");
    public static final ResourceLocation REDSTONE_HIGH = gui("redstone_control_high.png");
    public static final ResourceLocation REDSTONE_LOW = gui("redstone_control_low.png");

    public static final ResourceLocation CLOSE = gui("button/close.png");
    public static final ResourceLocation SLOT = gui("slot/normal.png");
    public static final ResourceLocation SLOT_OVERLAY_UPGRADE = gui("slot/overlay_upgrade.png");
    public static final ResourceLocation INSTALLING = gui("progress/installing.png");
    public static final ResourceLocation UNINSTALLING = gui("progress/uninstalling.png");

    public static final ResourceLocation BAR_BASE = gui("bar/base.png");
    public static final ResourceLocation POWER_BAR = gui("bar/vertical_power.png");
    public static final ResourceLocation GAUGE = gui("gauge/normal.png");
    public static final ResourceLocation GAUGE_OVERLAY = gui("gauge/standard.png");

    public static final ResourceLocation SLOT_POWER = gui("slot/power.png");
    public static final ResourceLocation SLOT_INPUT = gui("slot/input.png");
    public static final ResourceLocation SLOT_OUTPUT = gui("slot/output.png");
    public static final ResourceLocation SLOT_EXTRA = gui("slot/extra.png");
    public static final ResourceLocation OVERLAY_POWER = gui("slot/overlay_power.png");
    public static final ResourceLocation OVERLAY_PLUS = gui("slot/overlay_plus.png");

    public static final ResourceLocation PROGRESS_RIGHT = gui("progress/right.png");
    public static final ResourceLocation PROGRESS_SMALL_RIGHT = gui("progress/small_right.png");

    public static final ResourceLocation ENERGY_TAB_J = gui("tabs/energy_info_j.png");
    public static final ResourceLocation ENERGY_TAB_FE = gui("tabs/energy_info_fe.png");
    public static final ResourceLocation WARNING_BACKGROUND = gui("warning_background.png");

    /**
     * Equal to minus ENERGY_TAB_SIZE, so the tab sits flush against the screen's left edge.
     */
    public static final int ENERGY_TAB_X = -26;
    public static final int ENERGY_TAB_Y = 4;
    public static final int ENERGY_TAB_SIZE = 26;

    /** Mekanism's screen readout colors. */
    public static final int SCREEN_TEXT = 0xFF3CFE9A;
    public static final int SCREEN_TEXT_DISABLED = 0xFF1B613B;
    public static final int TITLE_TEXT = 0xFF404040;

    /**
     * Every texture here resolves under the mekanism namespace's gui folder.
     */
    private static ResourceLocation gui(String name) {
        return ResourceLocation.fromNamespaceAndPath("mekanism", "gui/" + name);
    }

    /** Nine-slice an atlas region: corners kept, edges and middle stretched or cropped to fit.
     *  {@code w}/{@code h} are the drawn size, {@code side} the corner thickness, and
     *  {@code u0/v0/srcW/srcH/texW/texH} describe the source region. */
    public static void nineSlice(GuiGraphics g, ResourceLocation tex, int x, int y, int w, int h,
                                 int side, int u0, int v0, int srcW, int srcH, int texW, int texH) {
        // Middle size on screen. The width and height should be at least 2 * side, or the far
        // corners overlap the near ones.
        int cw = w - 2 * side, ch = h - 2 * side;
        // The source middle is clamped to the drawn middle, so a larger target stretches it and a
        // smaller one crops it. Example: srcW 26, side 4, w 40 gives cw 32 and su 18 (stretched);
        // w 20 gives cw 12 and su 12 (cropped).
        int su = Math.min(cw, srcW - 2 * side), sv = Math.min(ch, srcH - 2 * side);
        // Source origin of the right and bottom corners and edges.
        int u1 = u0 + srcW - side, v1 = v0 + srcH - side;
        g.blit(tex, x, y, u0, v0, side, side, texW, texH);
        g.blit(tex, x + w - side, y, u1, v0, side, side, texW, texH);
        g.blit(tex, x, y + h - side, u0, v1, side, side, texW, texH);
        g.blit(tex, x + w - side, y + h - side, u1, v1, side, side, texW, texH);
        g.blit(tex, x + side, y, cw, side, u0 + side, v0, su, side, texW, texH);
        g.blit(tex, x + side, y + h - side, cw, side, u0 + side, v1, su, side, texW, texH);
        g.blit(tex, x, y + side, side, ch, u0, v0 + side, side, sv, texW, texH);
        g.blit(tex, x + w - side, y + side, side, ch, u1, v0 + side, side, sv, texW, texH);
        g.blit(tex, x + side, y + side, cw, ch, u0 + side, v0 + side, su, sv, texW, texH);
    }

    /** {@link #nineSlice} over the whole texture. */
    public static void nineSlice(GuiGraphics g, ResourceLocation tex, int x, int y, int w, int h,
                                 int side, int texW, int texH) {
        // The source region starts at 0,0 and spans the whole texture.
        nineSlice(g, tex, x, y, w, h, side, 0, 0, texW, texH, texW, texH);
    }

    /** The gauge frame texture of the given color. */
    public static ResourceLocation gauge(String color) {
        return gui("gauge/" + color + ".png");
    }

    /** The button texture for a chemical tank's dump mode. */
    public static ResourceLocation gasMode(TileEntityChemicalTank.GasMode mode) {
        return gui(switch (mode) {
            case DUMPING_EXCESS -> "gas_mode_excess.png";
            case DUMPING -> "gas_mode_dump.png";
            default -> "gas_mode_idle.png";
        });
    }

    /** An 18x18 slot texture. */
    public static void slot(GuiGraphics g, ResourceLocation type, int x, int y) {
        g.blit(type, x, y, 0, 0, 18, 18, 18, 18);
    }

    public static void powerSlot(GuiGraphics g, int x, int y) {
        // The overlay must be drawn after the slot so it sits on top.
        slot(g, SLOT_POWER, x, y);
        slot(g, OVERLAY_POWER, x, y);
    }

    /** Mekanism's vertical energy bar: a 4x52 fill inside the bar base. */
    public static void powerBar(GuiGraphics g, int x, int y, int h, float fraction) {
        GuiUtils.renderExtendedTexture(g, BAR_BASE, 2, 2, x, y, 6, h);
        // One pixel of the bar base stays visible above and below the fill.
        int fill = h - 2;
        // The fraction is clamped to 0..1, so out-of-range values never overdraw the base.
        int filled = Math.round(Math.max(0f, Math.min(1f, fraction)) * fill);
        if (filled > 0) {
            // The fill grows upward from the bottom and samples the bottom of the 52px texture.
            // With h 54, fill is 52 and the mapping is 1:1; with fill 26 and filled 13, rows
            // 26..52 are squeezed into 13.
            g.blit(POWER_BAR, x + 1, y + 1 + fill - filled,
                    4, filled, 0, 52 - filled * 52f / fill, 4, filled * 52 / fill, 4, 52);
        }
    }

    /** Mekanism's redstone-mode tab: the red-tinted holder behind an 18px mode icon; STOPPED is
     *  drawn from plain fills. */
    public static void redstoneTab(GuiGraphics g, int x, int y, RedstoneMode mode) {
        // This tint applies to every blit until it is reset below. Without the reset, the icon and
        // later draws would come out red.
        g.setColor(0xC9 / 255f, 0x07 / 255f, 0x1F / 255f, 1f);
        // The holder texture is only 9px tall, so its 1px vertical middle (9 - 2 * 4) is stretched
        // to 18.
        nineSlice(g, HOLDER_RIGHT, x, y, 26, 26, 4, 26, 9);
        g.setColor(1f, 1f, 1f, 1f);
        // A 4px inset leaves exactly 18px inside the 26px holder for the icon.
        int ix = x + 4, iy = y + 4;
        if (mode == RedstoneMode.STOPPED) {
            // A dark 16px square, then a red 10px square with a darker 8px core that leaves a 1px
            // red ring.
            g.fill(ix + 1, iy + 1, ix + 17, iy + 17, 0xFF2B2B2B);
            g.fill(ix + 4, iy + 4, ix + 14, iy + 14, 0xFFE03030);
            g.fill(ix + 5, iy + 5, ix + 13, iy + 13, 0xFFB01818);
        } else {
            ResourceLocation icon = switch (mode) {
                case HIGH -> REDSTONE_HIGH;
                case LOW -> REDSTONE_LOW;
                default -> REDSTONE_DISABLED;
            };
            g.blit(icon, ix, iy, 0, 0, 18, 18, 18, 18);
        }
    }

    /** The tooltip key naming a redstone mode — Mekanism's keys where the word exists, ours for
     *  STOPPED. */
    public static String redstoneKey(RedstoneMode mode) {
        // There is no default, so adding a RedstoneMode constant fails to compile until it gets a
        // key here.
        return switch (mode) {
            case HIGH -> "redstone_control.mekanism.high";
            case LOW -> "redstone_control.mekanism.low";
            case IGNORED -> "redstone_control.mekanism.disabled";
            case STOPPED -> "gui.galtafen.stopped";
        };
    }

    /** The energy tab hanging off the screen's left edge, its icon chosen by the display unit
     *  from {@link EnergyDisplay}. */
    public static void energyTab(GuiGraphics g, int screenX, int screenY) {
        g.blit(EnergyDisplay.unit() == EnergyDisplay.Unit.JOULES ? ENERGY_TAB_J : ENERGY_TAB_FE,
                screenX + ENERGY_TAB_X, screenY + ENERGY_TAB_Y, 0, 0,
                ENERGY_TAB_SIZE, ENERGY_TAB_SIZE, ENERGY_TAB_SIZE, ENERGY_TAB_SIZE);
    }

    /** Whether a (GUI-absolute) mouse position is over the energy tab. */
    public static boolean overEnergyTab(int screenX, int screenY, double mouseX, double mouseY) {
        int x = screenX + ENERGY_TAB_X;
        int y = screenY + ENERGY_TAB_Y;
        // Half-open bounds match the 26px area drawn by energyTab.
        return mouseX >= x && mouseX < x + ENERGY_TAB_SIZE
                && mouseY >= y && mouseY < y + ENERGY_TAB_SIZE;
    }

    /** A gauge's outer frame, plus Mekanism's warning background when {@code warning} is set. */
    public static void gaugeFrame(GuiGraphics g, ResourceLocation color, int x, int y, int w, int h,
                                  boolean warning) {
        GuiUtils.renderExtendedTexture(g, color, 2, 2, x, y, w, h);
        if (warning) {
            // The warning background is inset 1px so the frame border stays visible.
            g.blit(WARNING_BACKGROUND, x + 1, y + 1, 0, 0, w - 2, h - 2, 256, 256);
        }
    }

    /** A gauge's glass over the fill. */
    public static void gaugeOverlay(GuiGraphics g, int x, int y, int w, int h) {
        g.blit(GAUGE_OVERLAY, x + 1, y + 1, w - 2, h - 2, 0, 0, 16, 58, 16, 58);
    }

    /** A vertical chemical tank gauge: frame, tinted fill scaled to capacity, and glass. */
    public static void chemicalGauge(GuiGraphics g, ResourceLocation color, int x, int y, int w, int h,
                                     ChemicalStack stack, long capacity, boolean warning) {
        gaugeFrame(g, color, x, y, w, h, warning);
        int fill = h - 2;
        // Empty stacks and non-positive capacity draw nothing, which also avoids dividing by zero.
        // Any amount shows at least 1px, and overfull tanks stop at the top. Example: 100 of 8000
        // with fill 56 computes 0 and is raised to 1.
        int filled = stack.isEmpty() || capacity <= 0
                ? 0 : (int) Math.max(1, Math.min(fill, stack.getAmount() * fill / capacity));
        if (filled > 0) {
            tiled(g, MekanismRenderer.getChemicalTexture(stack),
                    x + 1, y + 1 + fill - filled, w - 2, filled, 0xFF000000 | stack.getChemicalTint());
        }
        // The glass goes last so it covers the fill.
        gaugeOverlay(g, x, y, w, h);
    }

    /** Tile a sprite over a w x h rect, bottom-up (cropping the top rather than squashing). */
    public static void tiled(GuiGraphics g, TextureAtlasSprite sprite, int x, int y, int w, int h, int color) {
        // Rows are laid from the bottom up, so the partial row lands at the top. Example: h 40
        // draws rows at dy 24, 8 and a final 8px row at 0.
        for (int dy = h; dy > 0; ) {
            int th = Math.min(16, dy);
            dy -= th;
            // Columns go left to right, and the last one may be narrower than 16.
            for (int dx = 0; dx < w; dx += 16) {
                sprite(g, sprite, x + dx, y + dy, Math.min(16, w - dx), th, color);
            }
        }
    }

    /** One sprite tile, tinted per vertex. */
    public static void sprite(GuiGraphics g, TextureAtlasSprite sprite, int x, int y, int w, int h, int color) {
        float u0 = sprite.getU0();
        // Only w/16 of the sprite's width is used, so narrow tiles are cropped, not squashed.
        float u1 = sprite.getU(w / 16f);
        // The bottom h/16 of the sprite is used, matching the top-cropping in tiled.
        float v0 = sprite.getV(1 - h / 16f);
        float v1 = sprite.getV1();
        float r = (color >> 16 & 0xFF) / 255f;
        float gr = (color >> 8 & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        // The unsigned shift keeps alpha in 0..255 for colors with the top bit set.
        float a = (color >>> 24) / 255f;
        RenderSystem.setShaderTexture(0, sprite.atlasLocation());
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.enableBlend();
        // The current pose matrix is used, so GuiGraphics translations and scales apply to these
        // vertices.
        Matrix4f m = g.pose().last().pose();
        BufferBuilder buf = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        buf.addVertex(m, x, y, 0).setUv(u0, v0).setColor(r, gr, b, a);
        buf.addVertex(m, x, y + h, 0).setUv(u0, v1).setColor(r, gr, b, a);
        buf.addVertex(m, x + w, y + h, 0).setUv(u1, v1).setColor(r, gr, b, a);
        buf.addVertex(m, x + w, y, 0).setUv(u1, v0).setColor(r, gr, b, a);
        BufferUploader.drawWithShader(buf.buildOrThrow());
        // Blend is turned off again so it does not leak into later draws.
        RenderSystem.disableBlend();
    }

    /** A machine's base panel, drawn from Mekanism's base texture with 4px borders. */
    public static void background(GuiGraphics g, int screenX, int screenY, int w, int h) {
        GuiUtils.renderBackgroundTexture(g, BASE, 4, 4, screenX, screenY, w, h, 256, 256);
    }

    private MekanismGuiTextures() {
    }
}
