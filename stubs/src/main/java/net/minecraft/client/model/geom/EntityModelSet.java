// Stand-in for Minecraft: EntityModelSet, the baked entity model layers (none are loaded here).
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
