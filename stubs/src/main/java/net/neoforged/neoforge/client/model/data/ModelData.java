// Stand-in for NeoForge: ModelData, extra per-block data handed to models (none is carried here).
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
	public static final ModelData EMPTY = new ModelData();

	private ModelData() {
	}
}
