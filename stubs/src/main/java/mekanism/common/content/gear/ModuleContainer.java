// Stand-in for Mekanism: ModuleContainer, the modules installed on one stack, by module type.
package mekanism.common.content.gear;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.ModuleData;
import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import org.jetbrains.annotations.Nullable;

public class ModuleContainer implements IModuleContainer {
	private final Map<ModuleData<?>, Module<?>> modules = new LinkedHashMap<>();

	public Collection<Module<?>> modules() {
		return Collections.unmodifiableCollection(modules.values());
	}

	@Nullable
	@Override
	public Module<?> get(Holder<ModuleData<?>> type) {
		return type.isBound() ? modules.get(type.value()) : null;
	}

	@Override
	public boolean hasEnabled(Holder<ModuleData<?>> type) {
		Module<?> module = get(type);
		return module != null && module.isEnabled();
	}

	@Override
	public int installedCount(Holder<ModuleData<?>> type) {
		Module<?> module = get(type);
		return module == null ? 0 : module.getInstalledCount();
	}

	/** Installs more of a module, up to its limit; returns the count now installed. */
	public int addModule(Holder<ModuleData<?>> type, int count) {
		return add(type.value(), count);
	}

	private <MODULE extends ICustomModule<MODULE>> int add(ModuleData<MODULE> data, int count) {
		@SuppressWarnings("unchecked")
		Module<MODULE> module = (Module<MODULE>) modules.get(data);
		int total = Math.min(data.getMaxStackSize(), (module == null ? 0 : module.getInstalledCount()) + Math.max(0, count));
		if (module == null) {
			if (total > 0) {
				modules.put(data, new Module<>(data, total));
			}
		} else {
			module.setInstalledCount(total);
		}
		return total;
	}

	/** None of the modules here grant enchantments. */
	@Override
	public ItemEnchantments moduleBasedEnchantments() {
		return ItemEnchantments.EMPTY;
	}

	@Override
	public int getModuleEnchantmentLevel(Holder<Enchantment> enchantment) {
		return moduleBasedEnchantments().getLevel(enchantment);
	}
}
