// Stand-in for Minecraft: PlayerModel, the humanoid model players are drawn with.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
}
