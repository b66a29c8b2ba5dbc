// Stand-in for Minecraft: AdvancementProgress, which criteria of one advancement a player has met.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
	private final List<List<String>> requirements;
	private final Set<String> granted = new HashSet<>();

	// Without explicit requirements every criterion must be met on its own.
	public AdvancementProgress(Advancement advancement) {
		this.requirements = advancement.requirements().isEmpty()
				? advancement.criteria().keySet().stream().map(List::of).toList()
				: advancement.requirements();
	}

	public boolean isDone() {
		return !requirements.isEmpty() && requirements.stream().allMatch(group -> group.stream().anyMatch(granted::contains));
	}

	public boolean grantProgress(String criterion) {
		return granted.add(criterion);
	}

	public boolean revokeProgress(String criterion) {
		return granted.remove(criterion);
	}

	public boolean isCriterionDone(String criterion) {
		return granted.contains(criterion);
	}
}
