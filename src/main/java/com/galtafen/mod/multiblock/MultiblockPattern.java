package com.galtafen.mod.multiblock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A declarative multiblock structure: a list of required local block positions
 * (relative to the controller, in its facing frame) plus a set of clear-space
 * positions. Each entry accepts one or more interchangeable blocks, resolved
 * lazily through suppliers.
 *
 * <p>Build via {@link #builder()}; transform coordinates with {@link #toWorld}.
 */
public final class MultiblockPattern {
    /**
     * Blocks are compared by identity, and the suppliers are resolved on every accepts() call.
     */
    public record Entry(BlockPos local, Supplier<Block> block, List<Supplier<Block>> alternatives, boolean optional) {
        public boolean accepts(Block candidate) {
            return block.get() == candidate || alternatives.stream().anyMatch(alt -> alt.get() == candidate);
        }
    }

    private final List<Entry> entries;
    private final List<BlockPos> clear;

    private MultiblockPattern(List<Entry> entries, List<BlockPos> clear) {
        // Copied so the entry list cannot change after construction.
        this.entries = List.copyOf(entries);
        this.clear = clear;
    }

    public List<Entry> entries() {
        return entries;
    }

    /** Sorted, distinct local y levels present in the pattern (one hologram slice each). */
    public int[] layers() {
        // Recomputed on each call. Entries at y 0, 3, 0 give [0, 3], so y 3 is index 1.
        return entries.stream().mapToInt(entry -> entry.local().getY()).distinct().sorted().toArray();
    }

    /** Transforms a local controller-frame position to world coordinates. */
    public static BlockPos toWorld(BlockPos origin, Direction facing, BlockPos local) {
        // Local x runs to the facing's clockwise side, y runs up, and z runs away from the facing.
        // Facing north, local (1,0,2) is origin +1 east, +2 south.
        return origin
                .relative(facing.getClockWise(), local.getX())
                .above(local.getY())
                .relative(facing.getOpposite(), local.getZ());
    }

    /** Inverse of {@link #toWorld}: a world position as a local controller-frame position. */
    public static BlockPos toLocal(BlockPos origin, Direction facing, BlockPos world) {
        // Dot products with the two horizontal unit axes. Facing east (right = south, back =
        // west), offset (0,0,3) maps to local (3,0,0).
        BlockPos d = world.subtract(origin);
        Direction right = facing.getClockWise();
        Direction back = facing.getOpposite();
        return new BlockPos(
                d.getX() * right.getStepX() + d.getZ() * right.getStepZ(),
                d.getY(),
                d.getX() * back.getStepX() + d.getZ() * back.getStepZ());
    }

    /** Whether every pattern position around {@code origin} is loaded (skip validation otherwise). */
    public boolean isLoaded(Level level, BlockPos origin, Direction facing) {
        // Tests entry positions only. An empty pattern counts as loaded.
        for (Entry entry : entries) {
            if (!level.isLoaded(toWorld(origin, facing, entry.local()))) return false;
        }
        return true;
    }

    /** The first required entry whose expected block is missing/wrong, or {@code null} if formed. */
    @Nullable
    public Entry findMismatch(BlockGetter level, BlockPos origin, Direction facing) {
        return findMismatch(level, origin, facing, false);
    }

    /** The first mismatching entry, with optional entries checked only when {@code includeOptional} is set. */
    @Nullable
    public Entry findMismatch(BlockGetter level, BlockPos origin, Direction facing, boolean includeOptional) {
        // Entries are checked in declaration order, so the first position declared wins. An empty
        // pattern never mismatches.
        for (Entry entry : entries) {
            if (!includeOptional && entry.optional()) continue;
            // Only the Block is compared; state properties are ignored.
            if (!entry.accepts(level.getBlockState(toWorld(origin, facing, entry.local())).getBlock())) {
                return entry;
            }
        }
        return null;
    }

    /** The pattern's declared clear space, in local controller-frame coordinates. */
    public List<BlockPos> clearSpace() {
        // Unmodifiable, since build() copies it.
        return clear;
    }

    /** A state is clear space when it is empty or freely replaceable (tall grass, snow, …). */
    public static boolean isClear(BlockState state) {
        return state.isAir() || state.canBeReplaced();
    }

    /**
     * The first clear-space position that holds a non-clear block, or
     * {@code null} when the whole clear space is free (air or replaceable).
     */
    @Nullable
    public BlockPos findObstruction(BlockGetter level, BlockPos origin, Direction facing) {
        // Returns a world position, not a local one. Positions are checked in declaration order.
        for (BlockPos local : clear) {
            BlockPos pos = toWorld(origin, facing, local);
            if (!isClear(level.getBlockState(pos))) return pos;
        }
        return null;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Insertion order fixes the check order. Declaring a position again replaces its blocks
         * but keeps its first slot.
         */
        private final Map<BlockPos, List<Supplier<Block>>> blocks = new LinkedHashMap<>();
        private final Set<BlockPos> optional = new HashSet<>();
        /**
         * Nothing turns this back off, so declare required positions before calling optional().
         */
        private boolean optionalMode;
        /**
         * Duplicate clear positions collapse into one.
         */
        private final Set<BlockPos> clear = new LinkedHashSet<>();

        /** Declares a position as clear space the structure needs free from foreign blocks. */
        public Builder clear(int x, int y, int z) {
            clear.add(new BlockPos(x, y, z));
            return this;
        }

        /** Positions declared after this call are optional. */
        public Builder optional() {
            this.optionalMode = true;
            return this;
        }

        /** Requires every block in the inclusive box span to be one of {@code accepted}. */
        @SafeVarargs
        public final Builder fill(int x0, int y0, int z0, int x1, int y1, int z1, Supplier<Block>... accepted) {
            // Bounds are inclusive and must satisfy x0 ≤ x1 etc.; reversed bounds add nothing.
            // Fills y, then z, then x.
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    for (int x = x0; x <= x1; x++) {
                        put(new BlockPos(x, y, z), accepted);
                    }
                }
            }
            return this;
        }

        /** Requires a single position to be one of {@code accepted} (the first is the primary block). */
        @SafeVarargs
        public final Builder set(int x, int y, int z, Supplier<Block>... accepted) {
            put(new BlockPos(x, y, z), accepted);
            return this;
        }

        private void put(BlockPos pos, Supplier<Block>[] accepted) {
            // accepted must hold at least one supplier, because build() reads index 0 as the
            // primary block.
            blocks.put(pos, List.of(accepted));
            // The last declaration wins, so re-declaring a position in required mode drops its
            // optional flag.
            if (optionalMode) optional.add(pos); else optional.remove(pos);
        }

        public MultiblockPattern build() {
            List<Entry> entries = new ArrayList<>();
            // The first supplier is the primary block; any others become alternatives.
            blocks.forEach((pos, accepted) -> entries.add(new Entry(
                    pos, accepted.get(0), accepted.subList(1, accepted.size()), optional.contains(pos))));
            return new MultiblockPattern(entries, List.copyOf(clear));
        }
    }
}
