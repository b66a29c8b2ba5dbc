// Stand-in for brigadier: Suggestion, one completion text replacing input from a start position.
package com.mojang.brigadier.suggestion;

public record Suggestion(int start, String text) {
	public String getText() {
		return text;
	}

	public String apply(String input) {
		return input.substring(0, start) + text;
	}
}
