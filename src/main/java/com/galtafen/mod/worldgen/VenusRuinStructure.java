/*
 * Generates a Venus ruin by passing the shared buried placement a depth of 12 and a factory. The
 * factory builds a VenusRuinPiece at the origin and rotation that the placement chooses.
 */
package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModStructureTypes;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * A Venusian ruin: a single buried {@link VenusRuinPiece}, placed through
 * {@link ArchaeologySiteStructure#buried}.
 */
public class VenusRuinStructure extends Structure {
    /**
     * The codec carries only the structure settings, because the class holds no other state.
     */
    public static final MapCodec<VenusRuinStructure> CODEC = simpleCodec(VenusRuinStructure::new);

    /** Burial depth passed to {@link ArchaeologySiteStructure#buried}. */
    private static final int DEPTH = 12;

    public VenusRuinStructure(final StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(final GenerationContext context) {
        return ArchaeologySiteStructure.buried(context, VenusRuinPiece.TEMPLATE, DEPTH,
                (origin, rotation) -> new VenusRuinPiece(context.structureTemplateManager(), origin, rotation));
    }

    @Override
    public StructureType<?> type() {
        // This must return the type registered with this CODEC so that saved structures decode
        // back into this class.
        return ModStructureTypes.VENUS_RUIN.get();
    }
}
