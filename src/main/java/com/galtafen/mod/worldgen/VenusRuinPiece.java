/*
 * Places one fixed template as a single structure piece and stores its rotation in saved data. A
 * reloaded piece can then rebuild the same placement settings. The first constructor serves
 * generation with a chosen origin and rotation, while the second rebuilds the piece from a saved
 * tag. Both paths take their settings from MarsRuinPiece.settings.
 */
package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModStructureTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * The single piece of a Venusian ruin — the {@code venusian_ruin} template. Rotation is
 * persisted from generation so both placement and reload use the same orientation;
 * {@link #handleDataMarker} is inert. Mirrors {@link MarsRuinPiece}.
 */
public class VenusRuinPiece extends TemplateStructurePiece {
    public static final ResourceLocation TEMPLATE = ResourceLocation.fromNamespaceAndPath(
            "galtafen", "venusian_ruin");

    public VenusRuinPiece(final StructureTemplateManager templates, final BlockPos origin,
                          final Rotation rotation) {
        // Generation depth 0 marks this as the root piece. The template id is stored as text so
        // the tag constructor can load the same template again.
        super(ModStructureTypes.VENUS_RUIN_PIECE.get(), 0, templates, TEMPLATE, TEMPLATE.toString(),
                MarsRuinPiece.settings(rotation), origin);
    }

    public VenusRuinPiece(final StructureTemplateManager templates, final CompoundTag tag) {
        // Rot must hold the name of a Rotation constant, as written by addAdditionalSaveData. Any
        // other value makes valueOf throw.
        super(ModStructureTypes.VENUS_RUIN_PIECE.get(), tag, templates,
                id -> MarsRuinPiece.settings(Rotation.valueOf(tag.getString("Rot"))));
    }

    @Override
    protected void addAdditionalSaveData(final StructurePieceSerializationContext context, final CompoundTag tag) {
        super.addAdditionalSaveData(context, tag);
        // super runs first so the template data is saved. Without the Rot entry, the reload
        // constructor could not recover the orientation.
        tag.putString("Rot", this.placeSettings.getRotation().name());
    }

    @Override
    protected void handleDataMarker(final String function, final BlockPos pos,
                                    final ServerLevelAccessor level, final RandomSource random,
                                    final BoundingBox box) {
        /* Data markers are ignored. */
    }
}
