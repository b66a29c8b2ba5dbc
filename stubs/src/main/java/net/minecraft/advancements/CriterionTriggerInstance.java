// Stand-in for Minecraft: CriterionTriggerInstance, the conditions of one criterion.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

public interface CriterionTriggerInstance {
	/** The conditions as written under "conditions" in the advancement file. */
	JsonObject toJson();
}
