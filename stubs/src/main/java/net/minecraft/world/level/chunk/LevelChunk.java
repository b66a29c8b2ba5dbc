// Stand-in for Minecraft: LevelChunk, a loaded chunk of a level with its block entities and structure starts.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.jetbrains.annotations.Nullable;

public class LevelChunk {
	private final Level level;
	private final ChunkPos pos;
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	private final Map<Structure, StructureStart> structureStarts = new HashMap<>();

	public LevelChunk(Level level, ChunkPos pos) {
		this.level = level;
		this.pos = pos;
	}

	public Level getLevel() {
		return level;
	}

	public ChunkPos getPos() {
		return pos;
	}

	// The chunk's block entities by position; the level puts and removes them here.
	public Map<BlockPos, BlockEntity> getBlockEntities() {
		return blockEntities;
	}

	@Nullable
	public StructureStart getStartForStructure(Structure structure) {
		return structureStarts.get(structure);
	}
}
