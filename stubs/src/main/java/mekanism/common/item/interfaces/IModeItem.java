// Stand-in for Mekanism: IModeItem, an item whose mode the player cycles.
package mekanism.common.item.interfaces;

import java.util.function.Function;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface IModeItem {
	/** Shifts the mode by that many steps and reports the change as displayChange says. */
	void changeMode(Player player, ItemStack stack, int shift, DisplayChange displayChange);

	@Nullable
	Component getScrollTextComponent(ItemStack stack);

	/** Where a mode change is shown to the player. */
	enum DisplayChange {
		NONE, MAIN_HAND, OFF_HAND, OTHER;

		public <MODE> void sendMessage(Player player, MODE mode, Function<MODE, Component> message) {
			if (this != NONE) {
				player.displayClientMessage(message.apply(mode), true);
			}
		}
	}
}
