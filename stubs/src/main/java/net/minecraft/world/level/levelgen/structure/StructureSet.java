// Stand-in for Minecraft: StructureSet, structures sharing one placement.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public record StructureSet(List<StructureSelectionEntry> structures, StructurePlacement placement) {
	public static final Codec<StructureSet> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
			StructureSelectionEntry.CODEC.listOf().fieldOf("structures").forGetter(StructureSet::structures),
			StructurePlacement.CODEC.fieldOf("placement").forGetter(StructureSet::placement)).apply(instance, StructureSet::new));

	public StructureSet(Holder<Structure> structure, StructurePlacement placement) {
		this(List.of(new StructureSelectionEntry(structure, 1)), placement);
	}

	public record StructureSelectionEntry(Holder<Structure> structure, int weight) {
		/**
		 * Weight is read as any int here; Minecraft requires a positive one.
		 */
		static final Codec<StructureSelectionEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				RegistryFileCodec.create(Registries.STRUCTURE, Structure.DIRECT_CODEC).fieldOf("structure").forGetter(StructureSelectionEntry::structure),
				Codec.INT.fieldOf("weight").forGetter(StructureSelectionEntry::weight)).apply(instance, StructureSelectionEntry::new));
	}
}
