// Stand-in for Minecraft: RecipeCategory, the recipe book tab a generated recipe is filed under.
package net.minecraft.data.recipes;

public enum RecipeCategory {
	BUILDING_BLOCKS("building_blocks"),
	DECORATIONS("decorations"),
	MISC("misc");

	private final String recipeFolderName;

	RecipeCategory(String recipeFolderName) {
		this.recipeFolderName = recipeFolderName;
	}

	public String getFolderName() {
		return recipeFolderName;
	}
}
