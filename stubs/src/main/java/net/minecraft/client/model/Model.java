// Stand-in for Minecraft: Model.
package net.minecraft.client.model;

public class Model {
}
