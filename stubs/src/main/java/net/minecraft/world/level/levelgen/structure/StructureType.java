// Stand-in for Minecraft: StructureType, a kind of structure named by the codec that reads it.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

@FunctionalInterface
public interface StructureType<S extends Structure> {
	MapCodec<S> codec();
}
