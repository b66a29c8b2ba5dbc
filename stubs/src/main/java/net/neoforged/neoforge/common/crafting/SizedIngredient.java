// Stand-in for NeoForge: SizedIngredient.
package net.neoforged.neoforge.common.crafting;

public class SizedIngredient {
}
