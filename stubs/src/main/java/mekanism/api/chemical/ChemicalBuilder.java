// Stand-in for Mekanism: ChemicalBuilder, the properties a Chemical is made from.
package mekanism.api.chemical;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class ChemicalBuilder {
	private int tint = 0xFFFFFF;
	@Nullable
	private ResourceLocation ore;

	protected ChemicalBuilder() {
	}

	public static ChemicalBuilder builder() {
		return new ChemicalBuilder();
	}

	/**
	 * Both slurry builders equal builder() here; Mekanism's set clean or dirty slurry textures.
	 */
	public static ChemicalBuilder cleanSlurry() {
		return new ChemicalBuilder();
	}

	public static ChemicalBuilder dirtySlurry() {
		return new ChemicalBuilder();
	}

	public ChemicalBuilder tint(int tint) {
		this.tint = tint;
		return this;
	}

	public ChemicalBuilder ore(ResourceLocation oreTag) {
		this.ore = oreTag;
		return this;
	}

	public int getTint() {
		return tint;
	}

	@Nullable
	public ResourceLocation getOreTag() {
		return ore;
	}
}
