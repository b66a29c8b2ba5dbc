// Stand-in for Mekanism: UnitDisplayUtils, energy and radiation units and their display.
package mekanism.common.util;

import java.util.Locale;
import mekanism.common.config.MekanismConfig;
import net.minecraft.network.chat.Component;

public class UnitDisplayUtils {
	private static final String[] PREFIXES = {"", "k", "M", "G", "T", "P"};
	private static final String[] SMALL_PREFIXES = {"", "m", "\u03bc", "n", "p"};

	/** A value with an SI prefix and the unit's symbol, to the given decimals. */
	public static Component getDisplayShort(double value, RadiationUnit unit, int decimals) {
		double shown = value;
		String prefix = "";
		if (shown != 0) {
			int i = 0;
			while (Math.abs(shown) >= 1000 && i < PREFIXES.length - 1) {
				shown /= 1000;
				prefix = PREFIXES[++i];
			}
			i = 0;
			while (Math.abs(shown) < 1 && i < SMALL_PREFIXES.length - 1) {
				shown *= 1000;
				prefix = SMALL_PREFIXES[++i];
			}
		}
		return Component.literal(String.format(Locale.ROOT, "%." + decimals + "f %s%s", shown, prefix, unit.getSymbol()));
	}

	public enum EnergyUnit {
		JOULES, FORGE_ENERGY;

		public static EnergyUnit getConfigured() {
			return MekanismConfig.common.energyUnit.get();
		}
	}

	public enum RadiationUnit {
		SV("Sv");

		private final String symbol;

		RadiationUnit(String symbol) {
			this.symbol = symbol;
		}

		public String getSymbol() {
			return symbol;
		}
	}
}
