// Stand-in for Minecraft: SharedSuggestionProvider.
package net.minecraft.commands;

public class SharedSuggestionProvider {
}
