// Stand-in for Minecraft: Criterion.
package net.minecraft.advancements;

public class Criterion<T> {
}
