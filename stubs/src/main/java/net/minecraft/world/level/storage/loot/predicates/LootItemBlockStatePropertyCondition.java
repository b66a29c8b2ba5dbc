// Stand-in for Minecraft: LootItemBlockStatePropertyCondition.
package net.minecraft.world.level.storage.loot.predicates;

public class LootItemBlockStatePropertyCondition {
}
