// Stand-in for Minecraft: ImpossibleTrigger, a criterion that play never meets.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;

public class ImpossibleTrigger implements CriterionTrigger<ImpossibleTrigger.TriggerInstance> {
	public record TriggerInstance() implements CriterionTriggerInstance {
		@Override
		public JsonObject toJson() {
			return new JsonObject();
		}
	}

	@Override
	public TriggerInstance fromJson(JsonObject conditions) {
		return new TriggerInstance();
	}
}
