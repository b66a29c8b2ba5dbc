// Stand-in for Minecraft: AdvancementType.
package net.minecraft.advancements;

public class AdvancementType {
}
