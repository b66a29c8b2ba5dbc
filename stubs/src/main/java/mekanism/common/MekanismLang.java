// Stand-in for Mekanism: MekanismLang, Mekanism's translation keys.
package mekanism.common;

import net.minecraft.network.chat.Component;

public enum MekanismLang {
	EMPTY("generic.mekanism.empty");

	private final String key;

	MekanismLang(String key) {
		this.key = key;
	}

	public Component translate(Object... args) {
		return Component.translatable(key, args);
	}
}
