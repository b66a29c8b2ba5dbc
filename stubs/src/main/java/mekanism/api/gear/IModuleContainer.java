// Stand-in for Mekanism: IModuleContainer, the modules installed on one item.
package mekanism.api.gear;

import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import org.jetbrains.annotations.Nullable;

public interface IModuleContainer {
	/** The installed module of that type, or null. */
	@Nullable
	IModule<?> get(Holder<ModuleData<?>> type);

	/** Installed and switched on. */
	boolean hasEnabled(Holder<ModuleData<?>> type);

	/** How many of that module are installed, 0 if none. */
	int installedCount(Holder<ModuleData<?>> type);

	/** Enchantments granted by installed modules. */
	ItemEnchantments moduleBasedEnchantments();

	int getModuleEnchantmentLevel(Holder<Enchantment> enchantment);
}
