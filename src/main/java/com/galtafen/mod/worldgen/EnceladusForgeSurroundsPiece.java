package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModStructureTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * The basin around the Hydrothermal Forge.
 *
 * <p>In the ring between {@link #INNER} and {@link #RADIUS} blocks from the centre, each column's
 * water-covered floor is reshaped: a bowl rising from {@link #FLOOR_Y} to {@link #RIM_Y} out to
 * {@link #RIM}, then a slope blending back into the natural floor at the edge. Raised floor is filled
 * with serpentinite, lowered floor with water. Calcite chimneys topped with hydrothermal vents are then
 * scattered over the bowl.
 */
public class EnceladusForgeSurroundsPiece extends StructurePiece {

    /**
     * INNER < RIM < RADIUS must hold; bowl and the outer slope divide by RIM - INNER (13) and
     * RADIUS - RIM (10).
     */
    private static final int RADIUS = 50;
    private static final int INNER = 27;
    private static final int RIM = 40;

    /** Floor height at the inner edge of the bowl. */
    private static final int FLOOR_Y = -53;
    /** Floor height at the bowl's rim. */
    private static final int RIM_Y = FLOOR_Y + 15;
    /** Top of the piece; the water scan starts here. */
    private static final int TOP_Y = -16;
    /** Bottom of the piece; the water scan stops here. */
    private static final int BOTTOM_Y = -58;

    private final int centerX;
    private final int centerZ;
    private final long seed;

    public EnceladusForgeSurroundsPiece(int centerX, int centerZ, long seed) {
        // The box is 101 x 101 around the centre and spans BOTTOM_Y to TOP_Y, which is the same
        // range the water scan covers.
        super(ModStructureTypes.ENCELADUS_FORGE_SURROUNDS_PIECE.get(), 0,
                new BoundingBox(
                        centerX - RADIUS, BOTTOM_Y, centerZ - RADIUS,
                        centerX + RADIUS, TOP_Y, centerZ + RADIUS));
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.seed = seed;
    }

    public EnceladusForgeSurroundsPiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(ModStructureTypes.ENCELADUS_FORGE_SURROUNDS_PIECE.get(), tag);
        // The tag keys must match addAdditionalSaveData.
        this.centerX = tag.getInt("CX");
        this.centerZ = tag.getInt("CZ");
        this.seed = tag.getLong("Seed");
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("CX", this.centerX);
        tag.putInt("CZ", this.centerZ);
        tag.putLong("Seed", this.seed);
    }

    /**
     * Smoothstep: 0 gives 0, 0.5 gives 0.5, 1 gives 1. Inputs outside [0, 1] are clamped first, so
     * bowl stays at FLOOR_Y inside INNER and at RIM_Y past RIM.
     */
    private static double smooth(double t) {
        t = Mth.clamp(t, 0.0, 1.0);
        return t * t * (3.0 - 2.0 * t);
    }

    /** Floor height of the bowl at distance d from the centre, easing from FLOOR_Y at INNER up to
     *  RIM_Y at RIM. */
    private static int bowl(double d) {
        // With d=27 this gives -53, with d=33.5 it gives -45 after Math.round of -45.5, and with
        // d=40 it gives -38.
        double t = smooth((d - INNER) / (RIM - INNER));
        return (int) Math.round(FLOOR_Y + t * (RIM_Y - FLOOR_Y));
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager,
                            ChunkGenerator generator, RandomSource random, BoundingBox chunkBox,
                            ChunkPos chunkPos, BlockPos pivot) {
        BlockState water = Blocks.WATER.defaultBlockState();
        BlockState overburden = ModBlocks.SERPENTINITE.get().defaultBlockState();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();

        // postProcess runs once per chunk, so only columns inside this chunk's box are touched.
        for (int x = chunkBox.minX(); x <= chunkBox.maxX(); x++) {
            for (int z = chunkBox.minZ(); z <= chunkBox.maxZ(); z++) {
                double d = Math.hypot(x - this.centerX, z - this.centerZ);
                if (d < INNER) continue; // the forge template occupies the centre
                if (d > RADIUS) continue;

                // Scan down through the existing water to find the natural floor
                int floor = TOP_Y;
                // Floor ends at the first non-water block or at BOTTOM_Y. If TOP_Y itself is not
                // water, the column is not water-covered and is left as it is.
                while (floor > BOTTOM_Y && level.getFluidState(p.set(x, floor, z)).is(FluidTags.WATER)) {
                    floor--;
                }
                if (floor == TOP_Y) continue;

                // Past the rim, the floor eases from RIM_Y at RIM to the natural floor at RADIUS.
                // For example, d=45 lands halfway between -38 and the floor.
                int bottom = d <= RIM ? bowl(d) : (int) Math.round(Mth.lerp(
                        smooth((d - RIM) / (RADIUS - RIM)), RIM_Y, floor));

                // At most one of these loops runs: a lower target floods the gap with water, a
                // higher one fills it with serpentinite.
                for (int y = bottom + 1; y <= floor; y++) level.setBlock(p.set(x, y, z), water, Block.UPDATE_CLIENTS);
                for (int y = floor + 1; y <= bottom; y++) level.setBlock(p.set(x, y, z), overburden, Block.UPDATE_CLIENTS);
            }
        }

        // Calcite chimneys topped with a hydrothermal vent, scattered over the bowl between its inner
        // edge and the rim
        RandomSource chimneyRandom = RandomSource.create(this.seed);
        // A fresh random from the stored seed gives every chunk the same 7 to 10 chimneys. Each
        // chunk then places only the blocks inside its box.
        int chimneys = 7 + chimneyRandom.nextInt(4);
        for (int i = 0; i < chimneys; i++) {
            double angle = chimneyRandom.nextDouble() * Math.PI * 2.0;
            // Chimneys sit between INNER+2 and RIM-2 from the centre, which is 29 to 38 blocks.
            double dist = INNER + 2.0 + chimneyRandom.nextDouble() * (RIM - INNER - 4.0);
            int cx = this.centerX + (int) Math.round(Math.cos(angle) * dist);
            int cz = this.centerZ + (int) Math.round(Math.sin(angle) * dist);
            // Each base sits on the computed bowl height, not on the floor as built, and stacks
            // are 4 to 11 blocks tall.
            chimney(level, chunkBox, cx, bowl(dist), cz, 4 + chimneyRandom.nextInt(8), chimneyRandom);
        }
    }

    /** A calcite chimney: a 3x3 base with randomly dropped corners, a one-block stack widened to 2x2
     *  over its lower third, and a hydrothermal vent on top. */
    private void chimney(WorldGenLevel level, BoundingBox chunkBox, int x, int floor, int z,
                         int height, RandomSource random) {
        BlockState leg = Blocks.CALCITE.defaultBlockState();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // The corner coin flips happen whether or not the block lies in this chunk. This
                // keeps the random sequence identical across chunks; skipping draws would shift
                // later chimneys.
                if (Math.abs(dx) + Math.abs(dz) == 2 && random.nextBoolean()) continue;
                place(level, chunkBox, x + dx, floor, z + dz, leg);
            }
        }
        // For example, height 4 widens 1 level and height 11 widens 3.
        int legs = height / 3;
        for (int h = 1; h < height; h++) {
            place(level, chunkBox, x, floor + h, z, leg);
            if (h <= legs) {
                place(level, chunkBox, x + 1, floor + h, z, leg);
                place(level, chunkBox, x, floor + h, z + 1, leg);
                place(level, chunkBox, x + 1, floor + h, z + 1, leg);
            }
        }
        // The stack fills floor+1 to floor+height-1, so the vent caps it directly.
        place(level, chunkBox, x, floor + height,
                z, ModBlocks.HYDROTHERMAL_VENT.get().defaultBlockState());
    }

    private static void place(WorldGenLevel level, BoundingBox chunkBox, int x, int y, int z,
                              BlockState state) {
        BlockPos p = new BlockPos(x, y, z);
        // Writes outside the current chunk's box are dropped.
        if (chunkBox.isInside(p)) level.setBlock(p, state, Block.UPDATE_CLIENTS);
    }
}
