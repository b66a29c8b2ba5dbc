// Stand-in for Mekanism: ModuleHelper, which items host modules (declared through MekanismIMC or by interface).
package mekanism.common.content.gear;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import mekanism.api.gear.IModuleHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ModuleHelper implements IModuleHelper {
	private final Map<String, Supplier<? extends Item>> containerItems = new ConcurrentHashMap<>();

	public static ModuleHelper get() {
		return (ModuleHelper) IModuleHelper.INSTANCE;
	}

	@Nullable
	@Override
	public ModuleContainer getModuleContainer(ItemStack stack) {
		if (!isModuleContainer(stack)) {
			return null;
		}
		return new ModuleContainer(stack);
	}

	/** Records an item declared through MekanismIMC, under its IMC method name. */
	public void addContainerItem(Supplier<? extends Item> item, String imcMethod) {
		containerItems.put(imcMethod, item);
	}

	/** Items declared as module containers, by interface or through MekanismIMC. */
	public boolean isModuleContainer(ItemStack stack) {
		Item item = stack.isEmpty() ? null : stack.getItem();
		return item instanceof IModuleContainerItem || item != null && containerItems.values().stream().anyMatch(s -> s.get() == item);
	}

	@Override
	public Item.Properties applyModuleContainerProperties(Item.Properties properties) {
		return properties;
	}
}
