// Stand-in for NeoForge: ModelData.
package net.neoforged.neoforge.client.model.data;

public class ModelData {
}
