/*
 * Defines one ruin piece built from a single template. The piece saves its rotation in its tag, so
 * a reloaded piece rebuilds the same placement settings. On each postProcess call it first places
 * the template blocks inside the given box. It then gives loot tables to the suspicious sand and
 * dust blocks in that box and clears the air column above the top-layer walls. The loot and the
 * clearing both use template positions computed from templatePosition and placeSettings, so each
 * chunk's call works out the same list and touches only its own part.
 */
package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModStructureTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** A single Mars ruin placed from a template. Assigns loot to its suspicious blocks and clears the space
 *  above its topmost walls up to the surface. */
public class MarsRuinPiece extends TemplateStructurePiece {
    /**
     * Resource id of the template. Its string form is also passed to super as the template name,
     * so a renamed template changes both.
     */
    public static final ResourceLocation TEMPLATE = ResourceLocation.fromNamespaceAndPath("galtafen", "mars_ruin");

    /**
     * Constructor for fresh generation, with generation depth 0. Only the rotation varies;
     * everything else comes from settings.
     */
    public MarsRuinPiece(StructureTemplateManager manager, BlockPos origin, Rotation rotation) {
        super(ModStructureTypes.MARS_RUIN_PIECE.get(), 0, manager, TEMPLATE, TEMPLATE.toString(), settings(rotation), origin);
    }

    /**
     * Constructor for reloading a saved piece. It reads the "Rot" name written by
     * addAdditionalSaveData. A value that isn't a Rotation constant name makes Rotation.valueOf
     * throw.
     */
    public MarsRuinPiece(StructureTemplateManager manager, CompoundTag tag) {
        super(ModStructureTypes.MARS_RUIN_PIECE.get(), tag, manager,
                location -> settings(Rotation.valueOf(tag.getString("Rot"))));
    }

    /**
     * Both constructors use this, so a fresh piece and a reloaded piece place the same way. The
     * mirror is always NONE, which is why only the rotation is saved.
     */
    public static StructurePlaceSettings settings(Rotation rotation) {
        return new StructurePlaceSettings()
                .setRotation(rotation)
                .setMirror(Mirror.NONE);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        super.addAdditionalSaveData(context, tag);
        // Saves the enum name, for example "CLOCKWISE_90". The loading constructor turns this
        // string back into a Rotation.
        tag.putString("Rot", placeSettings.getRotation().name());
    }

    /**
     * Data markers in the template are ignored, so any marker blocks have no effect.
     */
    @Override
    protected void handleDataMarker(String function, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box) {
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random,
            BoundingBox box, ChunkPos chunk, BlockPos pivot) {
        // The template blocks are placed before loot is assigned, so the brushable block entities
        // already exist when getBlockEntity is called below.
        super.postProcess(level, structures, generator, random, box, chunk, pivot);
        // Every suspicious block in the ruin gets site loot, except one that gets the core loot.
        List<StructureTemplate.StructureBlockInfo> suspects = new ArrayList<>(
                template.filterBlocks(this.templatePosition, this.placeSettings, ModBlocks.SUSPICIOUS_MARS_SAND.get()));
        // Sand entries come before dust, and the list order decides which block coreIndex hits.
        // For example, with 3 sand and 2 dust blocks the size is 5 and nextInt(5) gives 0 to 4,
        // where 3 or 4 picks a dust block; reordering the list moves the core.
        suspects.addAll(template.filterBlocks(this.templatePosition, this.placeSettings, ModBlocks.SUSPICIOUS_MARS_DUST.get()));
        // The core block is picked from a seed based on the template position, so every chunk agrees on it.
        int coreIndex = suspects.isEmpty() ? -1 : RandomSource.create(Mth.getSeed(this.templatePosition))
                .nextInt(suspects.size());
        for (int i = 0; i < suspects.size(); i++) {
            BlockPos suspectPos = suspects.get(i).pos();
            // Blocks outside box belong to another chunk's call, which rebuilds the same list and
            // index. Each block's loot seed comes from its own position, so a block is seeded the
            // same way on every call.
            if (box.isInside(suspectPos) && level.getBlockEntity(suspectPos) instanceof BrushableBlockEntity brushable) {
                brushable.setLootTable(i == coreIndex ? ModStructures.RUIN_CORE_LOOT
                        : ModStructures.SITE_LOOT, Mth.getSeed(suspectPos));
            }
        }
        // Clear the blocks above the topmost walls up to the surface.
        int passageTop = boundingBox.maxY();
        for (StructureTemplate.StructureBlockInfo wallBlock
                : template.filterBlocks(this.templatePosition, this.placeSettings, ModBlocks.MARS_SANDSTONE_BRICK_WALL.get())) {
            BlockPos pos = wallBlock.pos();
            if (pos.getY() == passageTop && box.isInside(pos)) {
                // The loop clears from one above passageTop up to surface minus one. For example,
                // passageTop 60 and surface 64 clear Y 61, 62 and 63. A surface of 61 or lower
                // clears nothing.
                int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, pos.getX(), pos.getZ());
                for (int y = passageTop + 1; y < surface; y++) {
                    // Only the UPDATE_CLIENTS flag is passed, so removing these blocks triggers no
                    // neighbour updates.
                    level.setBlock(new BlockPos(pos.getX(), y, pos.getZ()),
                            Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
    }
}
