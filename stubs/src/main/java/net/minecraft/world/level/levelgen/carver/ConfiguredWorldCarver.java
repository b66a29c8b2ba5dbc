// Stand-in for Minecraft: ConfiguredWorldCarver, a cave carver with its settings (not run here).
package net.minecraft.world.level.levelgen.carver;

public class ConfiguredWorldCarver<WC> {
}
