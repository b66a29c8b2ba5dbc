// Stand-in for Mekanism: Module, one installed module type on a stack (count, enabled flag, configs, custom instance).
package mekanism.common.content.gear;

import java.util.Map;
import java.util.function.LongSupplier;
import mekanism.api.Action;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.ModuleData;
import mekanism.api.gear.config.ModuleConfig;
import mekanism.common.capabilities.Capabilities;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class Module<MODULE extends ICustomModule<MODULE>> implements IModule<MODULE> {
	private final ModuleContainer container;
	private final ModuleData<MODULE> data;
	private State state;
	@Nullable
	private MODULE custom;

	Module(ModuleContainer container, ModuleData<MODULE> data, State state) {
		this.container = container;
		this.data = data;
		this.state = state;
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
		return state.installed();
	}

	@Override
	public boolean isEnabled() {
		return state.enabled();
	}

	public void setEnabled(boolean enabled) {
		state = new State(state.installed(), enabled, state.configs());
		container.write(data, state);
	}

	/**
	 * Always false in this stub, unlike Mekanism, where a module whose data handles mode changes
	 * reports true.
	 */
	@Override
	public boolean handlesModeChange() {
		return false;
	}

	@Override
	public boolean getBooleanConfigOrFalse(ResourceLocation name) {
		ModuleConfig<?> config = state.configs().get(name);
		return config != null && config.get() instanceof Boolean value && value;
	}

	@Override
	public boolean hasEnoughEnergy(ItemStack stack, LongSupplier energySupplier) {
		long needed = energySupplier.getAsLong();
		if (needed <= 0) {
			return true;
		}
		IStrictEnergyHandler handler = stack.getCapability(Capabilities.STRICT_ENERGY.item());
		return handler != null && handler.extractEnergy(needed, Action.SIMULATE) >= needed;
	}

	@Override
	public boolean canUseEnergy(LivingEntity wearer, ItemStack stack, long energy) {
		return hasEnoughEnergy(stack, () -> energy);
	}

	@Override
	public long useEnergy(LivingEntity wearer, ItemStack stack, long energy) {
		IStrictEnergyHandler handler = stack.getCapability(Capabilities.STRICT_ENERGY.item());
		return handler == null || energy <= 0 ? 0 : handler.extractEnergy(energy, Action.EXECUTE);
	}

	/** Per-tick behaviour of Mekanism's own modules is not rebuilt; the mod's modules have none. */
	public void tick(IModuleContainer container, ItemStack stack, Player player) {
	}

	record State(int installed, boolean enabled, Map<ResourceLocation, ModuleConfig<?>> configs) {
		State withInstalled(int count) {
			return new State(count, enabled, configs);
		}
	}
}
