// Stand-in for Minecraft: RuleTest.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class RuleTest {
}
