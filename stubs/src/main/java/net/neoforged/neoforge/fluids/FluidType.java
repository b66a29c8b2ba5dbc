// Stand-in for NeoForge: FluidType, the shared physical properties and name of a fluid's source and flowing forms.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForgeMod;

public class FluidType {
	private final String descriptionId;
	/**
	 * Density, temperature and viscosity are stored but have no getters in this stub, unlike
	 * NeoForge's FluidType, which exposes getDensity, getTemperature and getViscosity.
	 */
	private final int density;
	private final int temperature;
	private final int viscosity;
	private final boolean canSwim;
	private final boolean canDrown;

	public FluidType(Properties properties) {
		this.descriptionId = properties.descriptionId;
		this.density = properties.density;
		this.temperature = properties.temperature;
		this.viscosity = properties.viscosity;
		this.canSwim = properties.canSwim;
		this.canDrown = properties.canDrown;
	}

	public String getDescriptionId() {
		return descriptionId;
	}

	public Component getDescription() {
		return Component.translatable(descriptionId);
	}

	public Component getDescription(FluidStack stack) {
		return getDescription();
	}

	public boolean canSwim() {
		return canSwim;
	}

	public boolean canDrown() {
		return canDrown;
	}

	/** Whether placing this fluid at pos makes it boil off instead: water does in ultra-warm dimensions. */
	public boolean isVaporizedOnPlacement(Level level, BlockPos pos, FluidStack stack) {
		return this == NeoForgeMod.WATER_TYPE.value() && level.dimensionType().ultraWarm();
	}

	@Override
	public String toString() {
		return "FluidType[" + descriptionId + "]";
	}

	public static final class Properties {
		private String descriptionId = "fluid";
		private int density = 1000;
		private int temperature = 300;
		private int viscosity = 1000;
		private boolean canSwim = true;
		private boolean canDrown = true;

		private Properties() {
		}

		public static Properties create() {
			return new Properties();
		}

		public Properties descriptionId(String descriptionId) {
			this.descriptionId = descriptionId;
			return this;
		}

		public Properties density(int density) {
			this.density = density;
			return this;
		}

		public Properties temperature(int temperature) {
			this.temperature = temperature;
			return this;
		}

		public Properties viscosity(int viscosity) {
			this.viscosity = viscosity;
			return this;
		}

		public Properties canSwim(boolean canSwim) {
			this.canSwim = canSwim;
			return this;
		}

		public Properties canDrown(boolean canDrown) {
			this.canDrown = canDrown;
			return this;
		}
	}
}
