// Stand-in for Mekanism: IModuleHelper, finding module containers and modules on stacks.
package mekanism.api.gear;

import mekanism.common.content.gear.ModuleHelper;
import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface IModuleHelper {
	IModuleHelper INSTANCE = new ModuleHelper();

	/** The stack's module container, or null when its item takes no modules. */
	@Nullable
	IModuleContainer getModuleContainer(ItemStack stack);

	/** The installed module of that type (enabled or not), or null. */
	@Nullable
	default <MODULE extends ICustomModule<MODULE>> IModule<MODULE> getModule(ItemStack stack, Holder<ModuleData<?>> type) {
		IModuleContainer container = getModuleContainer(stack);
		@SuppressWarnings("unchecked")
		IModule<MODULE> module = container == null ? null : (IModule<MODULE>) container.get(type);
		return module;
	}

	default boolean isEnabled(ItemStack stack, Holder<ModuleData<?>> type) {
		IModuleContainer container = getModuleContainer(stack);
		return container != null && container.hasEnabled(type);
	}

	/** Properties for an item that hosts modules. */
	Item.Properties applyModuleContainerProperties(Item.Properties properties);
}
