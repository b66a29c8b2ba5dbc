// Stand-in for Minecraft: CompassItemPropertyFunction.
package net.minecraft.client.renderer.item;

public class CompassItemPropertyFunction {
}
