// Stand-in for Minecraft: Feature.
package net.minecraft.world.level.levelgen.feature;

public class Feature<T> {
}
