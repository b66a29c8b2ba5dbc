// Stand-in for NeoForge: MultiPartBlockStateBuilder.
package net.neoforged.neoforge.client.model.generators;

public class MultiPartBlockStateBuilder {
}
