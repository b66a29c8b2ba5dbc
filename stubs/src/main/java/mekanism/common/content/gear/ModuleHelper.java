// Stand-in for Mekanism: ModuleHelper, which items host modules and each stack's ModuleContainer.
package mekanism.common.content.gear;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import mekanism.api.gear.IModuleHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ModuleHelper implements IModuleHelper {
	private static final ModuleHelper INSTANCE = new ModuleHelper();

	// Stand-in storage: the container lives beside the stack object rather than in a data component.
	private final Map<ItemStack, ModuleContainer> containers = Collections.synchronizedMap(new WeakHashMap<>());

	private final Map<String, Supplier<? extends Item>> containerItems = new ConcurrentHashMap<>();

	public static ModuleHelper get() {
		return INSTANCE;
	}

	@Nullable
	@Override
	public ModuleContainer getModuleContainer(ItemStack stack) {
		if (!isModuleContainer(stack)) {
			return null;
		}
		return containers.computeIfAbsent(stack, s -> new ModuleContainer());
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
