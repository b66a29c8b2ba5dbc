// Stand-in for Mekanism: ModuleContainer, the modules installed on one stack (kept in a data component of the stack).
package mekanism.common.content.gear;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.ModuleData;
import mekanism.api.gear.config.ModuleConfig;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import org.jetbrains.annotations.Nullable;

public class ModuleContainer implements IModuleContainer {
	/** The installed modules, by type; copies of the stack carry them (not saved to disk here). */
	private static final DataComponentType<Installed> INSTALLED = DataComponentType.<Installed>builder().build();

	private final ItemStack stack;

	ModuleContainer(ItemStack stack) {
		this.stack = stack;
	}

	private Map<ModuleData<?>, Module.State> states() {
		Installed installed = stack.get(INSTALLED);
		return installed == null ? Map.of() : installed.modules();
	}

	void write(ModuleData<?> data, @Nullable Module.State state) {
		Map<ModuleData<?>, Module.State> modules = new LinkedHashMap<>(states());
		if (state == null) {
			modules.remove(data);
		} else {
			modules.put(data, state);
		}
		stack.set(INSTALLED, new Installed(Collections.unmodifiableMap(modules)));
	}

	public Collection<Module<?>> modules() {
		List<Module<?>> modules = new ArrayList<>();
		states().forEach((data, state) -> modules.add(module(data, state)));
		return modules;
	}

	private <MODULE extends ICustomModule<MODULE>> Module<MODULE> module(ModuleData<MODULE> data, Module.State state) {
		return new Module<>(this, data, state);
	}

	@Nullable
	@Override
	public Module<?> get(Holder<ModuleData<?>> type) {
		if (!type.isBound()) {
			return null;
		}
		Module.State state = states().get(type.value());
		return state == null ? null : module(type.value(), state);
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

	/** Installs more of a module, up to its limit, enabled and with its default configs; returns the count now installed. */
	public int addModule(Holder<ModuleData<?>> type, int count) {
		ModuleData<?> data = type.value();
		Module.State state = states().get(data);
		int total = Math.min(data.getMaxStackSize(), (state == null ? 0 : state.installed()) + Math.max(0, count));
		if (total > 0) {
			Map<ResourceLocation, ModuleConfig<?>> configs = new LinkedHashMap<>();
			if (state == null) {
				data.defaultConfigs().forEach(config -> configs.put(config.name(), config));
			}
			write(data, state == null ? new Module.State(total, true, Collections.unmodifiableMap(configs)) : state.withInstalled(total));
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

	private record Installed(Map<ModuleData<?>, Module.State> modules) {
	}
}
