// Stand-in for brigadier: Suggestions, the completions offered for some input.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
	private final List<Suggestion> list;

	public Suggestions(List<Suggestion> list) {
		this.list = List.copyOf(list);
	}

	public List<Suggestion> getList() {
		return list;
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	public static CompletableFuture<Suggestions> empty() {
		return CompletableFuture.completedFuture(new Suggestions(List.of()));
	}

	public static Suggestions merge(Collection<Suggestions> all) {
		List<Suggestion> out = new ArrayList<>();
		for (Suggestions s : all) for (Suggestion one : s.list) if (!out.contains(one)) out.add(one);
		out.sort((a, b) -> a.text().compareToIgnoreCase(b.text()));
		return new Suggestions(out);
	}
}
