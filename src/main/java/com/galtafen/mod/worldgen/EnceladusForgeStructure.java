package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModStructureTypes;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Hydrothermal Forge: a vent site on the Enceladus sea floor.
 *
 * <p>The chunk's centre column must be water at {@link #OCEAN_Y}, and the floor below it must lie at or
 * below {@link #DEEPEST_FLOOR}. The template is centred on that column at {@link #BASE_Y}.
 *
 * <p>An {@link EnceladusForgeSurroundsPiece}, which shapes the basin around the forge, is added before
 * the template piece.
 */
public class EnceladusForgeStructure extends Structure {

    public static final MapCodec<EnceladusForgeStructure> CODEC =
            simpleCodec(EnceladusForgeStructure::new);

    /** Height the template's origin is placed at; also the lowest height the floor scan reaches. */
    private static final int BASE_Y = -58;
    /** Height that must be water for a site to qualify; the floor scan starts here. */
    private static final int OCEAN_Y = -16;
    /** A site whose floor lies above this is rejected. */
    private static final int DEEPEST_FLOOR = -38;

    public EnceladusForgeStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        // The rotation is drawn before the box is measured, so the centring below uses the rotated
        // template's footprint.
        Rotation rotation = Rotation.getRandom(context.random());
        BoundingBox local = context.structureTemplateManager()
                .getOrCreate(EnceladusForgePiece.TEMPLATE)
                .getBoundingBox(EnceladusForgePiece.settings(rotation), BlockPos.ZERO);

        ChunkPos chunkPos = context.chunkPos();
        int blockX = chunkPos.getMiddleBlockX();
        int blockZ = chunkPos.getMiddleBlockZ();

        NoiseColumn column = context.chunkGenerator()
                .getBaseColumn(blockX, blockZ, context.heightAccessor(), context.randomState());
        // Any fluid counts here, not only water.
        if (column.getBlock(OCEAN_Y).getFluidState().isEmpty()) {
            return Optional.empty();
        }
        int minY = OCEAN_Y;
        // The scan stops at the first non-fluid block or at BASE_Y. With solid floor at -45, minY
        // is -45 and the site passes; with floor at -30 the site is rejected.
        while (minY > BASE_Y && !column.getBlock(minY).getFluidState().isEmpty()) {
            minY--;
        }
        if (minY > DEEPEST_FLOOR) {
            return Optional.empty();
        }

        // This offsets the origin by the box's midpoint. For example, a box spanning x 0..20
        // places the origin 10 blocks west of the centre column.
        int bx = blockX - (local.minX() + local.maxX()) / 2;
        int bz = blockZ - (local.minZ() + local.maxZ()) / 2;
        BlockPos origin = new BlockPos(bx, BASE_Y, bz);

        return Optional.of(new GenerationStub(origin, pieces -> {
            // The basin piece is added first, so in list order it is carved before the template is
            // placed over it.
            pieces.addPiece(new EnceladusForgeSurroundsPiece(blockX, blockZ, context.random().nextLong()));
            pieces.addPiece(new EnceladusForgePiece(context.structureTemplateManager(), origin, rotation));
        }));
    }

    @Override
    public StructureType<?> type() {
        return ModStructureTypes.ENCELADUS_FORGE.get();
    }
}
