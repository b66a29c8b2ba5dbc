// Stand-in for Minecraft: MobEffects, the vanilla status effects the mod applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
	public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = Holder.direct(new MobEffect(false, 0x8BAFE0));
	public static final Holder<MobEffect> SLOW_FALLING = Holder.direct(new MobEffect(true, 0xF3CFB9));
}
