// Stand-in for Mekanism: IRadiationManager, radiation doses of living entities.
package mekanism.api.radiation;

import mekanism.api.radiation.capability.IRadiationShielding;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.registries.MekanismAttachmentTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public interface IRadiationManager {
	IRadiationManager INSTANCE = new IRadiationManager() {
		private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

		@Override
		public double minRadiationMagnitude() {
			return 0.00001;
		}

		@Override
		public void radiate(LivingEntity entity, double magnitude) {
			double shielding = 0;
			for (EquipmentSlot slot : ARMOR) {
				IRadiationShielding worn = entity.getItemBySlot(slot).getCapability(Capabilities.RADIATION_SHIELDING);
				if (worn != null) {
					shielding += worn.getRadiationShielding();
				}
			}
			double dose = magnitude * Math.max(0, 1 - shielding);
			if (dose > 0) {
				entity.setData(MekanismAttachmentTypes.RADIATION, entity.getData(MekanismAttachmentTypes.RADIATION) + dose);
			}
		}
	};

	/** Doses below this are harmless. */
	double minRadiationMagnitude();

	/** Adds a dose (Sv) to the entity, less what its worn armour shields. */
	void radiate(LivingEntity entity, double magnitude);
}
