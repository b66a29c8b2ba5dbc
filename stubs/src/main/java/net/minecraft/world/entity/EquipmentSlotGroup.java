// Stand-in for Minecraft: EquipmentSlotGroup.
package net.minecraft.world.entity;

public class EquipmentSlotGroup {
}
