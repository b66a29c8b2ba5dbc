// Stand-in for Minecraft: ConstantInt.
package net.minecraft.util.valueproviders;

public class ConstantInt {
}
