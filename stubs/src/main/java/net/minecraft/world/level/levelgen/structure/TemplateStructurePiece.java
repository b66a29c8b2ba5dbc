// Stand-in for Minecraft: TemplateStructurePiece, a piece placed from a structure template.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class TemplateStructurePiece extends StructurePiece {
	protected final String templateName;
	protected StructureTemplate template;
	protected StructurePlaceSettings placeSettings;
	protected BlockPos templatePosition;

	public TemplateStructurePiece(StructurePieceType type, int genDepth, StructureTemplateManager manager, ResourceLocation location,
			String templateName, StructurePlaceSettings placeSettings, BlockPos templatePosition) {
		super(type, genDepth, manager.getOrCreate(location).getBoundingBox(placeSettings, templatePosition));
		this.templateName = templateName;
		this.template = manager.getOrCreate(location);
		this.placeSettings = placeSettings;
		this.templatePosition = templatePosition;
	}

	public TemplateStructurePiece(StructurePieceType type, CompoundTag tag, StructureTemplateManager manager,
			Function<ResourceLocation, StructurePlaceSettings> settingsFactory) {
		super(type, tag);
		this.templateName = tag.getString("Template");
		this.templatePosition = new BlockPos(tag.getInt("TPX"), tag.getInt("TPY"), tag.getInt("TPZ"));
		// Always parsed from the saved name here; Minecraft gets it through an overridable
		// makeTemplateLocation method.
		ResourceLocation location = ResourceLocation.parse(templateName);
		this.template = manager.getOrCreate(location);
		this.placeSettings = settingsFactory.apply(location);
		this.boundingBox = template.getBoundingBox(placeSettings, templatePosition);
	}

	@Override
	protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
		tag.putInt("TPX", templatePosition.getX());
		tag.putInt("TPY", templatePosition.getY());
		tag.putInt("TPZ", templatePosition.getZ());
		tag.putString("Template", templateName);
	}

	/**
	 * Never called here, since postProcess is empty; in Minecraft postProcess calls it for each
	 * data marker in the placed template.
	 */
	protected abstract void handleDataMarker(String name, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box);

	// Placing the template's blocks is world generation, which is not run here.
	@Override
	public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator, RandomSource random,
			BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
	}
}
