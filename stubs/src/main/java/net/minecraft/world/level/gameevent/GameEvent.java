// Stand-in for Minecraft: GameEvent, a vibration-style event an entity or block can emit.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;

public record GameEvent(int notificationRadius) {
	public static final Holder<GameEvent> ELYTRA_GLIDE = Holder.direct(new GameEvent(16));
}
