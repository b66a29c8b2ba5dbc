// Stand-in for Minecraft: CriteriaTriggers, the known criterion triggers by id.
package net.minecraft.advancements;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.critereon.ImpossibleTrigger;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.resources.ResourceLocation;

public final class CriteriaTriggers {
	private static final Map<CriterionTrigger<?>, ResourceLocation> IDS = new HashMap<>();

	/**
	 * Only these two triggers are registered here, so byId throws for the id of any other trigger
	 * Minecraft defines.
	 */
	public static final ImpossibleTrigger IMPOSSIBLE = register("impossible", new ImpossibleTrigger());
	public static final InventoryChangeTrigger INVENTORY_CHANGED = register("inventory_changed", new InventoryChangeTrigger());

	private CriteriaTriggers() {
	}

	private static <T extends CriterionTrigger<?>> T register(String name, T trigger) {
		IDS.put(trigger, ResourceLocation.withDefaultNamespace(name));
		return trigger;
	}

	public static ResourceLocation getId(CriterionTrigger<?> trigger) {
		return IDS.get(trigger);
	}

	public static CriterionTrigger<?> byId(ResourceLocation id) {
		for (Map.Entry<CriterionTrigger<?>, ResourceLocation> entry : IDS.entrySet()) {
			if (entry.getValue().equals(id)) return entry.getKey();
		}
		throw new IllegalArgumentException("Unknown criterion trigger " + id);
	}
}
