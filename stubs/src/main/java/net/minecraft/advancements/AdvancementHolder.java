// Stand-in for Minecraft: AdvancementHolder.
package net.minecraft.advancements;

public class AdvancementHolder {
}
