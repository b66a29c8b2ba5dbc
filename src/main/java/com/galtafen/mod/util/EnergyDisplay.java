package com.galtafen.mod.util;

import mekanism.api.energy.IEnergyConversionHelper;
import mekanism.common.config.MekanismConfig;
import mekanism.common.util.UnitDisplayUtils;

/** FE/Joules display mode, following Mekanism's configured energy unit at call time. */
public final class EnergyDisplay {
    public enum Unit {
        FE("FE"), JOULES("J");
        private final String symbol;

        Unit(String symbol) {
            this.symbol = symbol;
        }

        public String symbol() {
            return symbol;
        }
    }

    private static final String[] PREFIXES = {"", "k", "M", "G", "T"};

    private EnergyDisplay() {
    }

    public static Unit unit() {
        // Any configured unit other than Joules is shown as FE.
        return UnitDisplayUtils.EnergyUnit.getConfigured() == UnitDisplayUtils.EnergyUnit.JOULES
                ? Unit.JOULES : Unit.FE;
    }

    public static void toggle() {
        // Writes Mekanism's own config value, so the switch applies to everything that reads that
        // setting, not just this display.
        MekanismConfig.common.energyUnit.set(unit() == Unit.FE
                ? UnitDisplayUtils.EnergyUnit.JOULES : UnitDisplayUtils.EnergyUnit.FORGE_ENERGY);
    }

    /** Convert a stored FE value into the configured display unit. */
    public static double convert(long fe) {
        return unit() == Unit.JOULES ? IEnergyConversionHelper.INSTANCE.feConversion().convertFrom(fe) : fe;
    }

    /** Format a stored FE value as e.g. "6.40 MFE" or "5.97 MJ". */
    public static String format(long fe) {
        return prefixed(convert(fe));
    }

    /** Format a value that is already in Joules, converting it to FE when FE is the configured unit. */
    public static String formatJoules(long joules) {
        return prefixed(unit() == Unit.JOULES ? joules
                : IEnergyConversionHelper.INSTANCE.feConversion().convertToDouble(joules));
    }

    private static String prefixed(double value) {
        int i = 0;
        // Stops at the last prefix, so values past tera keep a large mantissa instead of indexing
        // past the array. Example: 6,400,000 is divided twice to 6.40 with prefix "M".
        while (value >= 1000 && i < PREFIXES.length - 1) {
            value /= 1000;
            i++;
        }
        // Unscaled values print as whole numbers, while scaled values get two decimals so small
        // mantissas stay readable.
        String number = i == 0 ? String.format("%.0f", value) : String.format("%.2f", value);
        return number + " " + PREFIXES[i] + unit().symbol();
    }
}
