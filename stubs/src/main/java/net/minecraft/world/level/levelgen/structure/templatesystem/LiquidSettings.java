// Stand-in for Minecraft: LiquidSettings.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class LiquidSettings {
}
