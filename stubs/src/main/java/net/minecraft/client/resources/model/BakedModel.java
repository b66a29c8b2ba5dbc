// Stand-in for Minecraft: BakedModel.
package net.minecraft.client.resources.model;

public class BakedModel {
}
