// Stand-in for Minecraft: CauldronInteraction.
package net.minecraft.core.cauldron;

public class CauldronInteraction {
}
