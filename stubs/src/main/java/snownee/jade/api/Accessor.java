// Stand-in for Jade: Accessor, what the player is looking at and the data the server sent for it.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public interface Accessor<T extends HitResult> {
	Level getLevel();

	T getHitResult();

	CompoundTag getServerData();
}
