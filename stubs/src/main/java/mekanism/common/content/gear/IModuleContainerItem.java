// Stand-in for Mekanism: IModuleContainerItem, an item hosting installed modules.
package mekanism.common.content.gear;

import java.util.List;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.ModuleData;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import org.jetbrains.annotations.Nullable;

public interface IModuleContainerItem {
	@Nullable
	default IModuleContainer moduleContainer(ItemStack stack) {
		return ModuleHelper.get().getModuleContainer(stack);
	}

	default List<Module<?>> getModules(ItemStack stack) {
		ModuleContainer container = ModuleHelper.get().getModuleContainer(stack);
		return container == null ? List.of() : List.copyOf(container.modules());
	}

	/** The module if installed and enabled, else null. */
	@Nullable
	default <MODULE extends ICustomModule<MODULE>> IModule<MODULE> getEnabledModule(ItemStack stack, Holder<ModuleData<?>> type) {
		IModuleContainer container = moduleContainer(stack);
		@SuppressWarnings("unchecked")
		IModule<MODULE> module = container != null && container.hasEnabled(type) ? (IModule<MODULE>) container.get(type) : null;
		return module;
	}

	/** One tooltip line per installed module: its name. */
	default void addModuleDetails(ItemStack stack, List<Component> tooltip) {
		for (Module<?> module : getModules(stack)) {
			tooltip.add(Component.translatable(module.getData().getTranslationKey()));
		}
	}

	/** Modules here add no attribute modifiers of their own. */
	default void adjustAttributes(ItemAttributeModifierEvent event) {
	}
}
