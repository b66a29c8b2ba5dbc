// Stand-in for Mekanism: IRadialModeItem, a mode item whose modes are picked from a radial menu.
package mekanism.common.lib.radial;

import mekanism.api.radial.RadialData;
import mekanism.api.radial.mode.IRadialMode;
import mekanism.common.item.interfaces.IModeItem;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface IRadialModeItem<MODE extends Enum<MODE> & IRadialMode> extends IModeItem {
	DataComponentType<MODE> getModeDataType();

	MODE getDefaultMode();

	RadialData<MODE> getRadialData(ItemStack stack);

	default MODE getMode(ItemStack stack) {
		return stack.getOrDefault(getModeDataType(), getDefaultMode());
	}

	default void setMode(ItemStack stack, Player player, MODE mode) {
		stack.set(getModeDataType(), mode);
	}
}
