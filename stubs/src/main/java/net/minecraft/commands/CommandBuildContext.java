// Stand-in for Minecraft: CommandBuildContext, the registries argument types look their values up in.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

public interface CommandBuildContext extends HolderLookup.Provider {
	static CommandBuildContext simple(HolderLookup.Provider registries) {
		return registries::lookup;
	}
}
