// Stand-in for Mekanism: IModule, one module type installed on an item (count, enabled, configs).
package mekanism.api.gear;

import java.util.function.LongSupplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IModule<MODULE extends ICustomModule<MODULE>> {
	ModuleData<MODULE> getData();

	MODULE getCustomInstance();

	int getInstalledCount();

	boolean isEnabled();

	/** Whether this module reacts to the item's mode key. */
	boolean handlesModeChange();

	/** The boolean setting of that name, or false when the module has none. */
	boolean getBooleanConfigOrFalse(ResourceLocation name);

	boolean hasEnoughEnergy(ItemStack stack, LongSupplier energySupplier);

	boolean canUseEnergy(LivingEntity wearer, ItemStack stack, long energy);

	/** Draws the energy from the item; returns what was drawn. */
	long useEnergy(LivingEntity wearer, ItemStack stack, long energy);
}
