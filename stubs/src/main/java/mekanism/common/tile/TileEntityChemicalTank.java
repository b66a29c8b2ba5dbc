// Stand-in for Mekanism: TileEntityChemicalTank, here only its GasMode (what a tank does with its contents).
package mekanism.common.tile;

import java.util.Locale;
import java.util.function.IntFunction;
import net.minecraft.network.chat.Component;

public class TileEntityChemicalTank {
	public enum GasMode {
		IDLE, DUMPING_EXCESS, DUMPING;

		/** Out-of-range ids wrap around. */
		public static final IntFunction<GasMode> BY_ID = id -> values()[Math.floorMod(id, values().length)];

		public GasMode getNext() {
			return values()[(ordinal() + 1) % values().length];
		}

		public GasMode getPrevious() {
			return values()[(ordinal() + values().length - 1) % values().length];
		}

		public Component getTextComponent() {
			return Component.translatable("gas_mode.mekanism." + name().toLowerCase(Locale.ROOT));
		}
	}
}
