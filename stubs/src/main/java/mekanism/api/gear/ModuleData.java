// Stand-in for Mekanism: ModuleData, a registered module type (install limit, item, default configs).
package mekanism.api.gear;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.MekanismAPI;
import mekanism.api.gear.config.ModuleConfig;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ModuleData<MODULE extends ICustomModule<MODULE>> {
	private final ModuleConstructor<MODULE> constructor;
	private final Holder<Item> item;
	private final int maxStackSize;
	private final List<ModuleConfig<?>> defaultConfigs;

	public ModuleData(ModuleDataBuilder<MODULE> builder) {
		this.constructor = builder.constructor;
		this.item = builder.item;
		this.maxStackSize = builder.maxStackSize;
		this.defaultConfigs = List.copyOf(builder.configs);
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}

	public List<ModuleConfig<?>> defaultConfigs() {
		return defaultConfigs;
	}

	public MODULE create(IModule<MODULE> module) {
		return constructor.create(module);
	}

	public String getTranslationKey() {
		ResourceLocation id = MekanismAPI.MODULE_REGISTRY.getKey(this);
		return id == null ? "module.unregistered" : "module." + id.getNamespace() + "." + id.getPath();
	}

	public String getDescriptionTranslationKey() {
		return getTranslationKey() + ".description";
	}

	/** Makes a module's custom instance from the installed module (raw, so overloaded constructors resolve). */
	@FunctionalInterface
	public interface ModuleConstructor<MODULE extends ICustomModule<MODULE>> {
		@SuppressWarnings("rawtypes")
		MODULE create(IModule module);
	}

	/** Shared instance behind modules that only mark their presence. */
	private static final class Marker implements ICustomModule<Marker> {
		private static final Marker INSTANCE = new Marker();
	}

	public static class ModuleDataBuilder<MODULE extends ICustomModule<MODULE>> {
		private final ModuleConstructor<MODULE> constructor;
		private final Holder<Item> item;
		private final List<ModuleConfig<?>> configs = new ArrayList<>();
		private int maxStackSize = 1;

		private ModuleDataBuilder(ModuleConstructor<MODULE> constructor, Holder<Item> item) {
			this.constructor = constructor;
			this.item = item;
		}

		public static ModuleDataBuilder<?> marker(Holder<Item> item) {
			return new ModuleDataBuilder<Marker>(module -> Marker.INSTANCE, item);
		}

		public static <MODULE extends ICustomModule<MODULE>> ModuleDataBuilder<MODULE> custom(ModuleConstructor<MODULE> constructor, Holder<Item> item) {
			return new ModuleDataBuilder<>(constructor, item);
		}

		public ModuleDataBuilder<MODULE> maxStackSize(int maxStackSize) {
			if (maxStackSize < 1) {
				throw new IllegalArgumentException("Max stack size must be at least one");
			}
			this.maxStackSize = maxStackSize;
			return this;
		}

		public ModuleDataBuilder<MODULE> addConfig(ModuleConfig<?> config) {
			configs.add(config);
			return this;
		}
	}
}
