// Stand-in for Mekanism: Module, an installed module (count, enabled flag, configs, custom instance).
package mekanism.common.content.gear;

import mekanism.common.capabilities.Capabilities;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.LongSupplier;
import mekanism.api.Action;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.ModuleData;
import mekanism.api.gear.config.ModuleConfig;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class Module<MODULE extends ICustomModule<MODULE>> implements IModule<MODULE> {
	private final ModuleData<MODULE> data;
	private final Map<ResourceLocation, ModuleConfig<?>> configs = new LinkedHashMap<>();
	private int installed;
	private boolean enabled = true;
	@Nullable
	private MODULE custom;

	public Module(ModuleData<MODULE> data, int installed) {
		this.data = data;
		this.installed = installed;
		for (ModuleConfig<?> config : data.defaultConfigs()) {
			configs.put(config.name(), config);
		}
	}

	@Override
	public ModuleData<MODULE> getData() {
		return data;
	}

	@Override
	public MODULE getCustomInstance() {
		if (custom == null) {
			custom = data.create(this);
		}
		return custom;
	}

	@Override
	public int getInstalledCount() {
		return installed;
	}

	void setInstalledCount(int installed) {
		this.installed = installed;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean handlesModeChange() {
		return false;
	}

	@Override
	public boolean getBooleanConfigOrFalse(ResourceLocation name) {
		ModuleConfig<?> config = configs.get(name);
		return config != null && config.get() instanceof Boolean value && value;
	}

	/** Sets a config value and rebuilds the custom instance, which reads its configs when made. */
	@SuppressWarnings("unchecked")
	public <DATA> void setConfig(ResourceLocation name, DATA value) {
		ModuleConfig<DATA> config = (ModuleConfig<DATA>) configs.get(name);
		if (config == null) {
			throw new IllegalArgumentException("Module has no config " + name);
		}
		configs.put(name, config.with(value));
		custom = null;
	}

	@Override
	public boolean hasEnoughEnergy(ItemStack stack, LongSupplier energySupplier) {
		long needed = energySupplier.getAsLong();
		if (needed <= 0) {
			return true;
		}
		IStrictEnergyHandler handler = energyHandler(stack);
		return handler != null && handler.extractEnergy(needed, Action.SIMULATE) >= needed;
	}

	@Override
	public boolean canUseEnergy(LivingEntity wearer, ItemStack stack, long energy) {
		return hasEnoughEnergy(stack, () -> energy);
	}

	@Override
	public long useEnergy(LivingEntity wearer, ItemStack stack, long energy) {
		IStrictEnergyHandler handler = energyHandler(stack);
		return handler == null || energy <= 0 ? 0 : handler.extractEnergy(energy, Action.EXECUTE);
	}

	/** Per-tick behaviour of Mekanism's own modules is not rebuilt; the mod's modules have none. */
	public void tick(IModuleContainer container, ItemStack stack, Player player) {
	}

	@Nullable
	private static IStrictEnergyHandler energyHandler(ItemStack stack) {
		return stack.getCapability(Capabilities.STRICT_ENERGY.item());
	}
}
