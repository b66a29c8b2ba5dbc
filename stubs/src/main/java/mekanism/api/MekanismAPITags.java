// Stand-in for Mekanism: MekanismAPITags, tags Mekanism reads.
package mekanism.api;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public class MekanismAPITags {
	private MekanismAPITags() {
	}

	public static class DamageTypes {
		/** Damage the MekaSuit's damage absorption always applies to. */
		public static final TagKey<DamageType> MEKASUIT_ALWAYS_SUPPORTED = TagKey.create(Registries.DAMAGE_TYPE,
				ResourceLocation.fromNamespaceAndPath(MekanismAPI.MEKANISM_MODID, "mekasuit_always_supported"));

		private DamageTypes() {
		}
	}
}
