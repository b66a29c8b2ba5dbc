package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModStructureTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * One 9 &times; 4 &times; 9 archaeology site piece. It fills itself by deterministic,
 * position-seeded randomness: a basalt floor with a few sand patches, basalt corner pillars,
 * basalt-and-dust walls, sand and dust fill, and brushable (suspicious) blocks scattered through
 * the lower fill layers. The centre block of the lowest fill layer is always a dig spot.
 *
 * <p>Suspicious blocks are placed directly with their loot table set &mdash;
 * {@link ModStructures#SITE_LOOT} scattered, {@link ModStructures#SITE_CORE_LOOT} on the
 * centre block.</p>
 */
public class ArchaeologySitePiece extends StructurePiece {

    /** Footprint of each piece: 9 &times; 9 horizontally, 4 tall. */
    public static final int SIZE = 9;
    /**
     * Four layers: y 0 is the floor, y 1 and 2 hold the fill and dig spots, and y 3 is the dust
     * top.
     */
    public static final int HEIGHT = 4;

    public ArchaeologySitePiece(final BlockPos origin) {
        super(ModStructureTypes.ARCHAEOLOGY_SITE_PIECE.get(), 0, box(origin));
    }

    /**
     * Only the bounding box comes back from the tag. Nothing else is saved, because every block is
     * derived again from the box corner.
     */
    public ArchaeologySitePiece(final StructurePieceSerializationContext context, final CompoundTag tag) {
        super(ModStructureTypes.ARCHAEOLOGY_SITE_PIECE.get(), tag);
    }

    /**
     * BoundingBox bounds are inclusive, hence the -1. For example, an origin of (0, 64, 0) gives a
     * box reaching (8, 67, 8).
     */
    private static BoundingBox box(final BlockPos origin) {
        return new BoundingBox(origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + SIZE - 1, origin.getY() + HEIGHT - 1, origin.getZ() + SIZE - 1);
    }

    @Override
    protected void addAdditionalSaveData(final StructurePieceSerializationContext context, final CompoundTag tag) {}

    @Override
    public void postProcess(final WorldGenLevel level, final StructureManager structures, final ChunkGenerator generator,
                            final RandomSource random, final BoundingBox chunk, final ChunkPos chunkPos,
                            final BlockPos pivot) {
        // This runs once for each chunk the piece overlaps. The supplied random differs per chunk,
        // so the box-seeded generator keeps the chunks seamless.
        final BoundingBox box = this.getBoundingBox();
        // Deterministic per-position randomness so the piece is identical on every regeneration.
        final RandomSource rng = RandomSource.create(Mth.getSeed(box.minX(), box.minY(), box.minZ()));
        final BlockState basalt = ModBlocks.MARS_BASALT.get().defaultBlockState();
        final BlockState sand = ModBlocks.MARS_SAND.get().defaultBlockState();
        final BlockState dust = ModBlocks.MARS_DUST.get().defaultBlockState();
        final BlockState suspiciousSand = ModBlocks.SUSPICIOUS_MARS_SAND.get().defaultBlockState();
        final BlockState suspiciousDust = ModBlocks.SUSPICIOUS_MARS_DUST.get().defaultBlockState();
        final int max = SIZE - 1;
        final int mid = SIZE / 2; // 4 — the centre of the 9 × 9 footprint

        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < SIZE; x++) {
                for (int z = 0; z < SIZE; z++) {
                    final boolean edge = x == 0 || z == 0 || x == max || z == max;
                    final boolean pillar = (x == 0 || x == max) && (z == 0 || z == max);

                    // Both values are drawn for every cell, whatever its branch and whether it
                    // lies in this chunk. Skipping a draw would shift every later cell and split
                    // the layout at chunk borders.
                    final float r = rng.nextFloat();
                    final long lootSeed = rng.nextLong();
                    BlockState state;
                    ResourceKey<LootTable> loot = null;

                    // The floor test comes first, so floor corners stay floor rather than pillar.
                    if (y == 0) {
                        // Basalt floor with a few sand patches.
                        state = r < 0.15F ? sand : basalt;
                    } else if (pillar) {
                        state = basalt;                    // 4 corner pillars — solid
                    } else if (edge) {
                        // Walls: mostly basalt below the top layer, dust otherwise; no dig blocks
                        // on the outer walls.
                        state = (y < HEIGHT - 1 && r < 0.7F) ? basalt : dust;
                    } else if (y == 1 && x == mid && z == mid) {
                        state = suspiciousSand;            // centre block — always findable
                        loot = ModStructures.SITE_CORE_LOOT;
                    } else if (y == 1 && r < 0.15F) {
                        state = suspiciousSand;            // scattered dig spots, lowest fill layer
                        loot = ModStructures.SITE_LOOT;
                    } else if (y == 2 && r < 0.10F) {
                        state = suspiciousDust;            // a few in the layer above
                        loot = ModStructures.SITE_LOOT;
                    } else {
                        state = y == 1 ? sand : dust;      // sand fill at the bottom, dust above
                    }

                    final BlockPos pos = new BlockPos(box.minX() + x, box.minY() + y, box.minZ() + z);
                    // Only blocks inside the chunk being generated are written. The other chunks'
                    // calls place the rest.
                    if (chunk.isInside(pos)) {
                        // Flag 2 sends the change to clients without neighbour updates.
                        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
                        // Assign the loot table directly to the placed brushable block.
                        if (loot != null && level.getBlockEntity(pos) instanceof BrushableBlockEntity brushable) {
                            // The seed comes from the position-seeded generator, so the rolled
                            // loot is reproducible too.
                            brushable.setLootTable(loot, lootSeed);
                        }
                    }
                }
            }
        }
    }
}
