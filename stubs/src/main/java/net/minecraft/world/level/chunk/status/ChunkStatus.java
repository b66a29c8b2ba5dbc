// Stand-in for Minecraft: ChunkStatus, how far a chunk has been generated.
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
	public static final ChunkStatus STRUCTURE_STARTS = new ChunkStatus("structure_starts");
	public static final ChunkStatus FULL = new ChunkStatus("full");

	private final String name;

	private ChunkStatus(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
