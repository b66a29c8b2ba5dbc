/*
 * Registers the mod's generated structure types and the piece types those structures save into
 * chunks, using two deferred registers. Structure types expose each structure's codec, and piece
 * types supply the constructor used to reload a saved piece. The piece ids are what saved chunks
 * refer to, so renaming one would stop existing pieces from loading.
 */
package com.galtafen.mod.init;

import com.galtafen.mod.worldgen.ArchaeologySitePiece;
import com.galtafen.mod.worldgen.ArchaeologySiteStructure;
import com.galtafen.mod.worldgen.EnceladusForgePiece;
import com.galtafen.mod.worldgen.EnceladusForgeStructure;
import com.galtafen.mod.worldgen.EnceladusForgeSurroundsPiece;
import com.galtafen.mod.worldgen.MarsRuinPiece;
import com.galtafen.mod.worldgen.VenusRuinPiece;
import com.galtafen.mod.worldgen.VenusRuinStructure;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Generated structure + structure piece type registration.
 */
public class ModStructureTypes {
    /**
     * Structure types link worldgen structure definitions to their codecs.
     */
    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, "galtafen");
    /**
     * Piece types are looked up by id when structure pieces are read back from saved data.
     */
    public static final DeferredRegister<StructurePieceType> STRUCTURE_PIECES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, "galtafen");

    /**
     * The outer lambda is the deferred supplier. The inner lambda implements StructureType's
     * single method and returns the structure's CODEC.
     */
    public static final Supplier<StructureType<ArchaeologySiteStructure>> ARCHAEOLOGY_SITE =
            STRUCTURE_TYPES.register("archaeology_site", () -> () -> ArchaeologySiteStructure.CODEC);
    public static final Supplier<StructureType<VenusRuinStructure>> VENUS_RUIN =
            STRUCTURE_TYPES.register("venus_ruin", () -> () -> VenusRuinStructure.CODEC);
    public static final Supplier<StructureType<EnceladusForgeStructure>> ENCELADUS_FORGE =
            STRUCTURE_TYPES.register("enceladus_forge", () -> () -> EnceladusForgeStructure.CODEC);

    // Template-based pieces load through the structure template manager.
    public static final Supplier<StructurePieceType> ARCHAEOLOGY_SITE_PIECE =
            STRUCTURE_PIECES.register("archaeology_site", () -> ArchaeologySitePiece::new);
    /**
     * The cast to StructureTemplateType makes the method reference target the template-based
     * variant, so the piece constructor receives the structure template manager along with the
     * saved tag.
     */
    public static final Supplier<StructurePieceType> MARS_RUIN_PIECE =
            STRUCTURE_PIECES.register("mars_ruin", () -> (StructurePieceType.StructureTemplateType) MarsRuinPiece::new);
    public static final Supplier<StructurePieceType> VENUS_RUIN_PIECE =
            STRUCTURE_PIECES.register("venus_ruin", () -> (StructurePieceType.StructureTemplateType) VenusRuinPiece::new);
    public static final Supplier<StructurePieceType> ENCELADUS_FORGE_PIECE =
            STRUCTURE_PIECES.register("enceladus_forge", () -> (StructurePieceType.StructureTemplateType) EnceladusForgePiece::new);
    /**
     * Without the cast, this and the archaeology site piece implement the plain StructurePieceType
     * interface, whose load method receives the serialization context instead.
     */
    public static final Supplier<StructurePieceType> ENCELADUS_FORGE_SURROUNDS_PIECE =
            STRUCTURE_PIECES.register("enceladus_forge_surrounds", () -> EnceladusForgeSurroundsPiece::new);

    /**
     * Call this once on the mod event bus during construction.
     */
    public static void register(IEventBus modEventBus) {
        STRUCTURE_TYPES.register(modEventBus);
        // Piece types are registered as well as structure types so that saved pieces can be read
        // back.
        STRUCTURE_PIECES.register(modEventBus);
    }
}
