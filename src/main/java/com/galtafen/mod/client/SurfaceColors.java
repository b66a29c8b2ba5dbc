package com.galtafen.mod.client;

import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.worldgen.EnceladusTerrain;
import com.galtafen.mod.worldgen.ModDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

/*
 * Block and item colour handlers for the moon, Mars, Io and Enceladus surface blocks. Placed blocks are
 * blended with their neighbours and given a noise-driven albedo; items use the plain base colour.
 */
public final class SurfaceColors
{
    // Gaussian weights over a (2 * RADIUS + 1) square of blocks, exp(-d^2 / SIGMA2).
    private static final int RADIUS = 3;
    private static final double SIGMA2 = 5.779999999999999;
    private static final double[] WEIGHTS = new double[(2 * RADIUS + 1) * (2 * RADIUS + 1)];
    // Vertical offsets searched for a matching neighbour when this block is exposed to the open above.
    private static final int[] SURFACE_STEPS = {0, 1, -1, 2, -2};
    // Vertical offsets searched for a matching neighbour when this block is covered.
    private static final int[] LAYER_STEPS = {0, 1, -1};
    // Extra weight factor by how far up or down the matching neighbour was found.
    private static final double[] LIFT_WEIGHTS = {1.0, 0.6, 0.3};

    static
    {
        // Row-major layout with dz as the row: (-3, -3) is index 0 and the centre is index 24 of
        // 49. With d^2 = 1 the weight is about 0.84, and in a corner (d^2 = 18) it is about 0.044.
        for (int dz = -RADIUS; dz <= RADIUS; dz++)
            for (int dx = -RADIUS; dx <= RADIUS; dx++)
                WEIGHTS[(dz + RADIUS) * (2 * RADIUS + 1) + dx + RADIUS] =
                        Math.exp(-(dx * dx + dz * dz) / SIGMA2);
    }
    // Cheap spatially-varying albedo so adjacent blocks do not match. A fixed seed keeps a given spot
    // the same tone.
    private static final SimplexNoise ALBEDO = new SimplexNoise(new LegacyRandomSource(0x4D415253L));
    // Per-thread memo of the last sample: position, level/block stamp and colour.
    private static final ThreadLocal<long[]> CACHE =
            ThreadLocal.withInitial(() -> new long[]{Long.MIN_VALUE, 0, 0});

    private SurfaceColors()
    {
    }

    /** The unshaded colour as a plain 0xRRGGBB, or -1 for blocks this class does not colour. Also the item icon colour. */
    public static int baseColor(Block block)
    {
        if (block == ModBlocks.MOON_REGOLITH.get()) return 0xC4BFB7;
        if (block == ModBlocks.MARE_REGOLITH.get()) return 0x66635F;
        if (block == ModBlocks.EJECTA.get())        return 0xF6F4EF;
        if (block == ModBlocks.MARS_REGOLITH.get()) return 0xB0633C;
        if (block == ModBlocks.MARS_DUST.get())     return 0xCB8E5E;
        if (block == ModBlocks.MARS_SAND.get())     return 0x5C4842;
        if (block == ModBlocks.IO_SULFUR.get())      return 0xFFE58C;
        if (block == ModBlocks.IO_FROST.get())       return 0xFFFFF6;
        if (block == ModBlocks.IO_RED_SULFUR.get())  return 0xC85A30;
        if (block == ModBlocks.IO_ASH.get())         return 0x5E554C;
        if (block == ModBlocks.ENCELADUS_SNOW.get()) return 0xF4F7FA;
        if (block == ModBlocks.ENCELADUS_FIRN.get()) return 0xCDD2D8;
        if (block == ModBlocks.ENCELADUS_ICE.get())  return 0xB6DAEE;
        if (block == ModBlocks.ENCELADUS_DEEP_ICE.get()) return 0x4F86C2;

        return -1;
    }

    /** Colour of an Enceladus surface material: snow and firn brighten with freshness, anything else is ice by height. */
    public static int enceladusMaterial(byte material, float freshness, int y)
    {
        // 0 is snow and 1 is firn. Every other id, including unknown ones, falls through to ice by
        // height.
        return switch (material)
        {
            case 0 -> lerp(0xDDE3E8, 0xF8FBFD, freshness);
            case 1 -> lerp(0xBBC0C6, 0xD8DDE2, freshness);
            default -> iceColor(y);
        };
    }

    public static int iceColor(int y)
    {
        // The ramp is 64 blocks per unit of t. At y = 124, t = 0 (0xE6F2FA), the first stop falls
        // near y = 101.6 and the second at y = 76. The last segment reaches 0x22497F around y =
        // -1. Above 124 or below that, lerp's clamp holds the end colours.
        float t = (124 - y) / 64.0f;
        if (t < 0.35f)
            return lerp(0xE6F2FA, 0xA8D2EC, t / 0.35f);
        if (t < 0.75f)
            return lerp(0xA8D2EC, 0x5B97CE, (t - 0.35f) / 0.4f);
        return lerp(0x5B97CE, 0x22497F, (t - 0.75f) / 1.2f);
    }

    private static int lerp(int a, int b, float t)
    {
        // Clamping keeps out-of-range t, such as from heights outside the ice ramp, from
        // extrapolating past either end colour.
        t = Math.max(0, Math.min(1, t));
        int r = Math.round(((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int g = Math.round(((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int blue = Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);

        return (r << 16) | (g << 8) | blue;
    }

    private static boolean enceladusIce(Block block)
    {
        return block == ModBlocks.ENCELADUS_ICE.get()
                || block == ModBlocks.ENCELADUS_DEEP_ICE.get();
    }

    /** Snow or firn. */
    private static boolean enceladusSnow(Block block)
    {
        return block == ModBlocks.ENCELADUS_SNOW.get()
                || block == ModBlocks.ENCELADUS_FIRN.get();
    }

    /** Whether the client is currently in the Enceladus dimension. */
    private static boolean onEnceladus()
    {
        ClientLevel level = Minecraft.getInstance().level;

        return level != null && level.dimension() == ModDimensions.ENCELADUS;
    }

    /** Brightens and slightly cools snow by the terrain's freshness, with a little fine noise. */
    private static int enceladusAlbedo(int color, BlockPos pos)
    {
        EnceladusTerrain t = ClientEnceladusTerrain.get();
        // 0.6 stands in when no client terrain is available. With fresh = 0.6 and fine = 0, light
        // is 0.96 and cool is 0.012, so red scales by about 0.948 and blue by about 0.972.
        float fresh = t == null ? 0.6f : t.freshness(pos.getX() + 0.5, pos.getZ() + 0.5);
        double fine = ALBEDO.getValue(pos.getX() / 23.0 + 7.7, pos.getZ() / 23.0 - 3.1);
        double light = 0.9 + 0.1 * fresh + fine * 0.02;
        double cool = 0.02 * fresh;
        int r = (int) Math.round(Math.min(255, ((color >> 16) & 0xFF) * light * (1.0 - cool)));
        int g = (int) Math.round(Math.min(255, ((color >> 8) & 0xFF) * light));
        int b = (int) Math.round(Math.min(255, (color & 0xFF) * light * (1.0 + cool)));

        return (r << 16) | (g << 8) | b;
    }

    private static int enceladusIceColor(BlockAndTintGetter level, BlockPos pos)
    {
        double a = ALBEDO.getValue(pos.getX() / 17.0 - 5.3, pos.getZ() / 17.0 + 2.9);

        // Distant Horizons takes the depth from the terrain's surface height rather than the block's own y.
        int base;
        if (distantHorizons(level))
        {
            EnceladusTerrain t = ClientEnceladusTerrain.get();
            // With no client terrain, 124 takes the top of the ramp, the lightest ice.
            base = iceColor(t == null ? 124 : t.height(pos.getX(), pos.getZ()));
        }
        else
        {
            base = iceColor(pos.getY());
        }
        double k = 1.0 + a * 0.03;
        int r = (int) Math.round(Math.min(255, ((base >> 16) & 0xFF) * k));
        int g = (int) Math.round(Math.min(255, ((base >> 8) & 0xFF) * k));
        int b = (int) Math.round(Math.min(255, (base & 0xFF) * k));

        return (r << 16) | (g << 8) | b;
    }

    /** Colour of an Io surface material id. */
    public static int ioMaterial(byte material)
    {
        // Id 0 and any unlisted id take the default sulfur colour.
        return switch (material)
        {
            case 1 -> 0xD6D6CF;
            case 2 -> 0xA64B28;
            case 3 -> 0x4E473F;
            case 4 -> 0x32302C;
            case 5 -> 0x2A221C;
            case 6 -> 0xE8641A;
            default -> 0xD4BE74;
        };
    }

    private static boolean io(Block block)
    {
        return block == ModBlocks.IO_SULFUR.get()
                || block == ModBlocks.IO_FROST.get()
                || block == ModBlocks.IO_RED_SULFUR.get()
                || block == ModBlocks.IO_ASH.get();
    }

    /**
     * Pulls each Io block toward a target hue by a noise-driven amount, then varies the brightness with
     * broad and fine noise.
     */
    private static int ioAlbedo(Block block, int color, BlockPos pos)
    {
        double broad = ALBEDO.getValue(pos.getX() / 240.0 + 311.7, pos.getZ() / 240.0 - 97.3);
        double hue = ALBEDO.getValue(pos.getX() / 520.0 - 41.1, pos.getZ() / 520.0 + 77.7);
        double fine = ALBEDO.getValue(pos.getX() / 31.0 + 13.3, pos.getZ() / 31.0 + 5.1);
        // Ash keeps its own colour as the target, so for ash only the brightness term changes
        // anything.
        int target = block == ModBlocks.IO_SULFUR.get() ? (hue > 0.0 ? 0xE0A05A : 0xCFCF86)
                : block == ModBlocks.IO_RED_SULFUR.get() ? 0xD07E36
                : block == ModBlocks.IO_FROST.get() ? 0xE2EAF2
                : color;
        // Red sulfur's pull runs from 0 to 0.4 as hue goes from -1 to 1. Frost is only pulled
        // where the broad noise is positive.
        double amount = block == ModBlocks.IO_RED_SULFUR.get() ? (hue + 1.0) * 0.2
                : block == ModBlocks.IO_FROST.get() ? Math.max(0.0, broad) * 0.35
                : Math.abs(hue) * 0.5;
        double light = 1.0 + broad * 0.06 + fine * 0.03;
        int r = (int) Math.round(Math.min(255,
                (((color >> 16) & 0xFF) + (((target >> 16) & 0xFF) - ((color >> 16) & 0xFF)) * amount) * light));
        int g = (int) Math.round(Math.min(255,
                (((color >> 8) & 0xFF) + (((target >> 8) & 0xFF) - ((color >> 8) & 0xFF)) * amount) * light));
        int b = (int) Math.round(Math.min(255,
                ((color & 0xFF) + ((target & 0xFF) - (color & 0xFF)) * amount) * light));

        return (r << 16) | (g << 8) | b;
    }

    private static boolean open(BlockAndTintGetter level, BlockPos pos)
    {
        // Any block that cannot occlude, air included, counts as open.
        return !level.getBlockState(pos).canOcclude();
    }

    private static boolean mars(Block block)
    {
        return block == ModBlocks.MARS_REGOLITH.get()
                || block == ModBlocks.MARS_DUST.get()
                || block == ModBlocks.MARS_SAND.get();
    }

    /** Spatial only: broad and fine noise vary the brightness, and the broad one also shifts the warmth. */
    private static int albedo(int color, BlockPos pos)
    {
        double broad = ALBEDO.getValue(pos.getX() / 160.0, pos.getZ() / 160.0);
        double fine = ALBEDO.getValue(pos.getX() / 37.0 + 91.3, pos.getZ() / 37.0 - 47.9);
        double warm = broad * 0.04;
        // Only the upper bound is clamped at 255. The broad noise raises red and lowers blue by
        // the same 4% factor, which shifts the warmth.
        int r = (int) Math.round(Math.min(255, ((color >> 16) & 0xFF) * (1.0 + broad * 0.07 + fine * 0.035) * (1.0 + warm)));
        int g = (int) Math.round(Math.min(255, ((color >> 8) & 0xFF) * (1.0 + broad * 0.07 + fine * 0.035)));
        int b = (int) Math.round(Math.min(255, (color & 0xFF) * (1.0 + broad * 0.07 + fine * 0.035) * (1.0 - warm)));

        return (r << 16) | (g << 8) | b;
    }

    public static void registerBlocks(RegisterColorHandlersEvent.Block event)
    {
        // Without a level or position there are no neighbours to read, so only the unshaded base
        // colour is returned.
        event.register((state, level, pos, tintIndex) -> level == null || pos == null
                        ? baseColor(state.getBlock())
                        : blended(state, level, pos),
                ModBlocks.MOON_REGOLITH.get(), ModBlocks.MARE_REGOLITH.get(), ModBlocks.EJECTA.get(),
                ModBlocks.MARS_REGOLITH.get(), ModBlocks.MARS_DUST.get(), ModBlocks.MARS_SAND.get(),
                ModBlocks.IO_SULFUR.get(), ModBlocks.IO_FROST.get(),
                ModBlocks.IO_RED_SULFUR.get(), ModBlocks.IO_ASH.get(),
                ModBlocks.ENCELADUS_SNOW.get(), ModBlocks.ENCELADUS_FIRN.get(),
                ModBlocks.ENCELADUS_ICE.get(), ModBlocks.ENCELADUS_DEEP_ICE.get());
    }

    public static void registerItems(RegisterColorHandlersEvent.Item event)
    {
        // Item tints are OR'd with full alpha so the base RGB draws opaque.
        event.register((stack, tintIndex) -> 0xFF000000 | baseColor(Block.byItem(stack.getItem())),
                new ItemLike[]{ModBlocks.MOON_REGOLITH.get(), ModBlocks.MARE_REGOLITH.get(), ModBlocks.EJECTA.get(),
                ModBlocks.MARS_REGOLITH.get(), ModBlocks.MARS_DUST.get(), ModBlocks.MARS_SAND.get(),
                ModBlocks.IO_SULFUR.get(), ModBlocks.IO_FROST.get(),
                ModBlocks.IO_RED_SULFUR.get(), ModBlocks.IO_ASH.get(),
                ModBlocks.ENCELADUS_SNOW.get(), ModBlocks.ENCELADUS_FIRN.get(),
                ModBlocks.ENCELADUS_ICE.get(), ModBlocks.ENCELADUS_DEEP_ICE.get()});
    }

    private static int blended(BlockState state, BlockAndTintGetter level, BlockPos pos)
    {
        long[] cache = CACHE.get();
        long key = pos.asLong();
        // The block's identity hash fills the low 32 bits through the 0xFFFFFFFFL mask, so a
        // negative hash cannot sign-extend over the level's hash in the high half.
        long stamp = ((long) System.identityHashCode(level) << 32) | (System.identityHashCode(state.getBlock()) & 0xFFFFFFFFL);

        // One entry per thread: a repeat query for the same position, level and block returns the
        // stored colour without sampling neighbours or noise again.
        if (cache[0] == key && cache[1] == stamp)
            return (int) cache[2];

        boolean ice = enceladusIce(state.getBlock());
        // Enceladus ice skips the neighbour blend and the albedo passes, and its colour comes only
        // from depth and noise.
        if (ice && onEnceladus())
        {
            int color = enceladusIceColor(level, pos);

            cache[0] = key; cache[1] = stamp; cache[2] = color; return color;
        }
        // Under Distant Horizons, snow lying in a trough takes the ice colour.
        if (enceladusSnow(state.getBlock()) && distantHorizons(level) && onEnceladus())
        {
            EnceladusTerrain t = ClientEnceladusTerrain.get();
            if (t != null && t.trough(pos.getX(), pos.getZ()))
            {
                int color = enceladusIceColor(level, pos);

                cache[0] = key; cache[1] = stamp; cache[2] = color; return color;
            }
        }

        // Distant Horizons gets the plain colour; the normal renderer blends with the neighbours.
        int result = distantHorizons(level) ? baseColor(state.getBlock())
                : neighbourBlend(state, level, pos, ice);

        if (mars(state.getBlock()))
            result = albedo(result, pos);
        else if (io(state.getBlock()))
            result = ioAlbedo(state.getBlock(), result, pos);
        else if (enceladusSnow(state.getBlock()) && onEnceladus())
            result = enceladusAlbedo(result, pos);

        cache[0] = key;
        cache[1] = stamp;
        cache[2] = result;

        return result;
    }

    /** Whether the colour is being requested through one of Distant Horizons' level wrappers. */
    private static boolean distantHorizons(BlockAndTintGetter level)
    {
        // The check uses the class name, so no Distant Horizons class is referenced directly.
        return level.getClass().getName().startsWith("com.seibel.distanthorizons");
    }

    /**
     * Gaussian-weighted average of this block's colour and the colours of coloured neighbours in the
     * surrounding square, each searched a few steps up and down and weighted down by how far it had to
     * move vertically.
     */
    private static int neighbourBlend(BlockState state, BlockAndTintGetter level, BlockPos pos, boolean ice)
    {
        double r = 0;
        double g = 0;
        double b = 0;
        double total = 0;
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        // Whether the block above this one lets light through.
        boolean exposed = open(level, probe.setWithOffset(pos, 0, 1, 0));

        for (int dz = -RADIUS; dz <= RADIUS; dz++)
        {
            for (int dx = -RADIUS; dx <= RADIUS; dx++)
            {
                int color = -1;
                int lift = 0;

                if (dx == 0 && dz == 0)
                {
                    color = baseColor(state.getBlock());
                }
                else
                {
                    // Step 0 comes first, so a neighbour on the same level wins over one found
                    // higher or lower. Upward offsets are tried before downward ones.
                    for (int dy : exposed ? SURFACE_STEPS : LAYER_STEPS)
                    {
                        Block neighbour = level.getBlockState(probe.setWithOffset(pos, dx, dy, dz)).getBlock();

                        // Ice blends only with ice.
                        if (enceladusIce(neighbour) != ice)
                            continue;

                        int c = baseColor(neighbour);

                        if (c == -1)
                            continue;

                        // An exposed block only takes neighbours that are themselves exposed.
                        if (!exposed || open(level, probe.move(0, 1, 0)))
                        {
                            color = c;
                            lift = Math.abs(dy);

                            break;
                        }
                    }
                }

                if (color == -1)
                    continue;

                double w = WEIGHTS[(dz + RADIUS) * (2 * RADIUS + 1) + dx + RADIUS];
                // The lift is the absolute step, at most 2, so LIFT_WEIGHTS needs an entry for
                // every distance in SURFACE_STEPS and LAYER_STEPS.
                w *= LIFT_WEIGHTS[lift];

                r += ((color >> 16) & 0xFF) * w;
                g += ((color >> 8) & 0xFF) * w;
                b += (color & 0xFF) * w;
                total += w;
            }
        }

        // For every block registered here the centre always counts with weight 1, so total is at
        // least 1 and these divisions never see zero.
        return ((int) Math.round(r / total) << 16)
                | ((int) Math.round(g / total) << 8)
                | (int) Math.round(b / total);
    }
}
