// Stand-in for Mekanism: Upgrade, the machine upgrades with their install limits.
package mekanism.api;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import mekanism.api.text.EnumColor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * Only SPEED, ENERGY and MUFFLING exist in this stub; Mekanism's Upgrade has more, such as FILTER
 * and ANCHOR, so loops over values() see fewer here.
 */
public enum Upgrade {
	SPEED(8, EnumColor.RED),
	ENERGY(8, EnumColor.BRIGHT_GREEN),
	MUFFLING(4, EnumColor.DARK_GRAY);

	private final int max;
	private final EnumColor color;

	Upgrade(int max, EnumColor color) {
		this.max = max;
		this.color = color;
	}

	public int getMax() {
		return max;
	}

	public EnumColor getColor() {
		return color;
	}

	public String getTranslationKey() {
		return "upgrade.mekanism." + name().toLowerCase(Locale.ROOT);
	}

	public Component getDescription() {
		return Component.translatable("upgrade.mekanism." + name().toLowerCase(Locale.ROOT) + ".desc");
	}

	/** Writes each installed count under the upgrade's lower-case name. */
	public static void saveMap(Map<Upgrade, Integer> upgrades, CompoundTag tag) {
		for (Map.Entry<Upgrade, Integer> entry : upgrades.entrySet()) {
			tag.putInt(entry.getKey().name().toLowerCase(Locale.ROOT), entry.getValue());
		}
	}

	public static Map<Upgrade, Integer> buildMap(CompoundTag tag) {
		Map<Upgrade, Integer> upgrades = new EnumMap<>(Upgrade.class);
		for (Upgrade upgrade : values()) {
			String key = upgrade.name().toLowerCase(Locale.ROOT);
			if (tag.contains(key)) {
				int count = Math.min(tag.getInt(key), upgrade.max);
				if (count > 0) {
					upgrades.put(upgrade, count);
				}
			}
		}
		return upgrades;
	}
}
