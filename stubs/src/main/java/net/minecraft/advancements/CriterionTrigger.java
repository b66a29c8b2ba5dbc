// Stand-in for Minecraft: CriterionTrigger, a kind of criterion (impossible, inventory changed, ...).
package net.minecraft.advancements;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
	default Criterion<T> createCriterion(T instance) {
		return new Criterion<>(this, instance);
	}
}
