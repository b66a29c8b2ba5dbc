// Stand-in for Minecraft: DamageTypeTags.
package net.minecraft.tags;

public class DamageTypeTags {
}
