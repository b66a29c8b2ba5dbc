// Stand-in for Jade: IServerDataProvider, writes server-side data for the tooltip of what is looked at.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

public interface IServerDataProvider<T extends Accessor<?>> extends IJadeProvider {
	void appendServerData(CompoundTag data, T accessor);
}
