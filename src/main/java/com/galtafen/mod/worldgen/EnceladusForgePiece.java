/*
 * Places the forge from its NBT template and lets a saved piece rebuild the same placement. One
 * settings factory serves both constructors and the structure's bounding-box measurement, so a
 * rotation gives the same footprint when the site is centred and when blocks are placed. The
 * rotation is written to the piece tag under "Rot" on save and read back on load; mirroring is
 * always off.
 */
package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModStructureTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * The Hydrothermal Forge, placed from an NBT template at the site chosen by
 * {@link EnceladusForgeStructure}. The rotation is saved with the piece.
 */
public class EnceladusForgePiece extends TemplateStructurePiece {

    /**
     * The same id is passed to the template manager and, as its string form, as the template name
     * stored with the piece.
     */
    public static final ResourceLocation TEMPLATE =
            ResourceLocation.fromNamespaceAndPath("galtafen", "enceladus_forge");

    public EnceladusForgePiece(StructureTemplateManager templates, BlockPos origin, Rotation rotation) {
        super(ModStructureTypes.ENCELADUS_FORGE_PIECE.get(), 0, templates, TEMPLATE, TEMPLATE.toString(),
                settings(rotation), origin);
    }

    public EnceladusForgePiece(StructureTemplateManager templates, CompoundTag tag) {
        // Rebuilds settings from the saved rotation name; Rotation.valueOf throws if "Rot" is
        // absent or holds no Rotation constant name.
        super(ModStructureTypes.ENCELADUS_FORGE_PIECE.get(), tag, templates,
                name -> settings(Rotation.valueOf(tag.getString("Rot"))));
    }

    /**
     * EnceladusForgeStructure calls this with its chosen rotation to measure the template bounds,
     * so changes here shift how the origin is centred on the column.
     */
    public static StructurePlaceSettings settings(Rotation rotation) {
        return new StructurePlaceSettings()
                .setRotation(rotation)
                .setMirror(Mirror.NONE)
                // Template blocks are not waterlogged by the water they are placed into.
                .setLiquidSettings(LiquidSettings.IGNORE_WATERLOGGING);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        super.addAdditionalSaveData(context, tag);
        // Stored by enum name so that Rotation.valueOf in the loading constructor recovers it
        // exactly.
        tag.putString("Rot", this.placeSettings.getRotation().name());
    }

    /**
     * Any data marker blocks in the template get no further handling.
     */
    @Override
    protected void handleDataMarker(String name, BlockPos pos, ServerLevelAccessor level,
                                    RandomSource random, BoundingBox box) {
        // Data markers are ignored.
    }
}
