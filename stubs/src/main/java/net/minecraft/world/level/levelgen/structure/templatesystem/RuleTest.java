// Stand-in for Minecraft: RuleTest, a test on a block state used by ore and template rules (held as data).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public abstract class RuleTest {
}
