// Stand-in for Mekanism: Chemical, a gas/slurry type registered in MekanismAPI.CHEMICAL_REGISTRY.
package mekanism.api.chemical;

import mekanism.api.MekanismAPI;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class Chemical {
	private final int tint;
	@Nullable
	private final ResourceLocation oreTag;

	public Chemical(ChemicalBuilder builder) {
		this.tint = builder.getTint();
		this.oreTag = builder.getOreTag();
	}

	public int getTint() {
		return tint;
	}

	@Nullable
	public ResourceLocation getOreTag() {
		return oreTag;
	}

	public boolean isEmptyType() {
		return this == MekanismAPI.EMPTY_CHEMICAL;
	}

	public String getTranslationKey() {
		ResourceLocation id = MekanismAPI.CHEMICAL_REGISTRY.getKey(this);
		return id == null ? "chemical.unregistered" : "chemical." + id.getNamespace() + "." + id.getPath();
	}

	public Component getTextComponent() {
		return Component.translatable(getTranslationKey());
	}
}
