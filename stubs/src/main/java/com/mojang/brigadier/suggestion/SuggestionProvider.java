// Stand-in for Brigadier: SuggestionProvider.
package com.mojang.brigadier.suggestion;

public class SuggestionProvider<T> {
}
