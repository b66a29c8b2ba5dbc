// Stand-in for Minecraft: CriteriaTriggers.
package net.minecraft.advancements;

public class CriteriaTriggers {
}
