// Stand-in for Minecraft: CriterionTrigger, a kind of criterion (impossible, inventory changed, ...).
package net.minecraft.advancements;

import com.google.gson.JsonObject;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
	/** The conditions read back from under "conditions" in an advancement file. */
	T fromJson(JsonObject conditions);

	default Criterion<T> createCriterion(T instance) {
		return new Criterion<>(this, instance);
	}
}
