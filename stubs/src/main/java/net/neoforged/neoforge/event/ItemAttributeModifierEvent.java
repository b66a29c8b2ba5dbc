// Stand-in for NeoForge: ItemAttributeModifierEvent, collects the attribute modifiers an item stack grants.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class ItemAttributeModifierEvent extends Event {
	public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
	}

	private final ItemStack stack;
	private final List<Entry> modifiers;

	/** defaults are the modifiers the item grants before listeners change them. */
	public ItemAttributeModifierEvent(ItemStack stack, List<Entry> defaults) {
		this.stack = stack;
		this.modifiers = new ArrayList<>(defaults);
	}

	public ItemStack getItemStack() {
		return stack;
	}

	/** Adds the modifier unless one with the same id is already there for that attribute; true when added. */
	public boolean addModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
		for (Entry entry : modifiers)
			if (entry.attribute().equals(attribute) && entry.modifier().id().equals(modifier.id()))
				return false;
		modifiers.add(new Entry(attribute, modifier, slot));
		return true;
	}
}
