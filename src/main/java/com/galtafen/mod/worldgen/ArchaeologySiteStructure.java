package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModStructureTypes;
import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * A buried point-of-interest: a single template piece, centred on the chunk and placed a fixed
 * depth below the lowest seabed point under its footprint (see {@link #findGenerationPoint}).
 */
public class ArchaeologySiteStructure extends Structure {

    /**
     * The codec carries only the StructureSettings; depth and template are fixed in code.
     */
    public static final MapCodec<ArchaeologySiteStructure> CODEC = simpleCodec(ArchaeologySiteStructure::new);

    /** How far below the seabed column the buried structure sits, in blocks. */
    private static final int DEPTH = 15;

    public ArchaeologySiteStructure(final StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(final GenerationContext context) {
        return buried(context, MarsRuinPiece.TEMPLATE, DEPTH,
                (origin, rotation) -> new MarsRuinPiece(context.structureTemplateManager(), origin, rotation));
    }

    /**
     * Picks a random rotation, centres the template on the chunk and buries the piece
     * {@code depth} blocks below the lowest seabed point under its footprint. Empty when the
     * piece would end up too close to the bottom of the world.
     */
    public static Optional<GenerationStub> buried(final GenerationContext context, final ResourceLocation template,
                                                  final int depth, final BiFunction<BlockPos, Rotation, StructurePiece> piece) {
        final StructureTemplate structure = context.structureTemplateManager().getOrCreate(template);

        final Rotation rotation = Rotation.getRandom(context.random());
        // The footprint is measured at the origin, so its bounds are offsets that may be negative
        // after rotation.
        final BoundingBox footprint = structure.getBoundingBox(MarsRuinPiece.settings(rotation), BlockPos.ZERO);

        final ChunkPos chunk = context.chunkPos();
        // This centres the footprint on the chunk's middle block. For example, if x offsets run
        // 0..8 and the middle block is at 168, the origin is 164.
        final int originX = chunk.getMiddleBlockX() - (footprint.minX() + footprint.maxX()) / 2;
        final int originZ = chunk.getMiddleBlockZ() - (footprint.minZ() + footprint.maxZ()) / 2;

        // Lowest seabed height under the footprint's corners and centre.
        int minSeabed = Integer.MAX_VALUE;
        // Only five columns are sampled, so a dip between them goes unseen.
        for (final int[] corner : new int[][] {
                {footprint.minX(), footprint.minZ()}, {footprint.maxX(), footprint.minZ()},
                {footprint.minX(), footprint.maxZ()}, {footprint.maxX(), footprint.maxZ()},
                {(footprint.minX() + footprint.maxX()) / 2, (footprint.minZ() + footprint.maxZ()) / 2},
        }) {
            minSeabed = Math.min(minSeabed, context.chunkGenerator().getFirstOccupiedHeight(
                    originX + corner[0], originZ + corner[1], Heightmap.Types.OCEAN_FLOOR_WG,
                    context.heightAccessor(), context.randomState()));
        }

        // The piece's top, origin plus maxY, ends exactly depth blocks below minSeabed. With a
        // seabed of 70, depth 15 and maxY 6, the origin is at 49 and the top at 55.
        final BlockPos origin = new BlockPos(originX, minSeabed - depth - footprint.maxY(), originZ);
        // A 4-block margin is kept above the world floor; an origin exactly at the margin is
        // rejected too.
        if (origin.getY() <= context.heightAccessor().getMinBuildHeight() + 4) {
            return Optional.empty(); // too close to the bottom of the world
        }
        // The same rotation used to measure the footprint is handed to the piece.
        return Optional.of(new GenerationStub(origin, builder -> builder.addPiece(piece.apply(origin, rotation))));
    }

    @Override
    public StructureType<?> type() {
        return ModStructureTypes.ARCHAEOLOGY_SITE.get();
    }
}
