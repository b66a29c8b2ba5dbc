// Stand-in for NeoForge: ItemCapability, a capability queried on an item stack; holds the providers registered for it per item.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemCapability<T, C> extends BaseCapability<T, C> {
	private static final Map<ResourceLocation, ItemCapability<?, ?>> BY_NAME = new ConcurrentHashMap<>();

	private final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> providers = new IdentityHashMap<>();

	private ItemCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		super(name, typeClass, contextClass);
	}

	@SuppressWarnings("unchecked")
	public static <T, C> ItemCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		ItemCapability<?, ?> cap = BY_NAME.computeIfAbsent(name, n -> new ItemCapability<>(n, typeClass, contextClass));
		if (cap.typeClass() != typeClass || cap.contextClass() != contextClass)
			throw new IllegalArgumentException("Capability " + name + " already exists with other classes");
		return (ItemCapability<T, C>) cap;
	}

	public static <T> ItemCapability<T, Void> createVoid(ResourceLocation name, Class<T> typeClass) {
		return create(name, typeClass, Void.class);
	}

	synchronized void addProvider(Item item, ICapabilityProvider<ItemStack, C, T> provider) {
		providers.computeIfAbsent(item, i -> new ArrayList<>()).add(provider);
	}

	/** Asks the providers registered for the stack's item; the first non-null answer wins. Empty stacks have none. */
	@Nullable
	public T getCapability(ItemStack stack, C context) {
		if (stack.isEmpty())
			return null;
		List<ICapabilityProvider<ItemStack, C, T>> list;
		synchronized (this) {
			list = List.copyOf(providers.getOrDefault(stack.getItem(), List.of()));
		}
		for (ICapabilityProvider<ItemStack, C, T> provider : list) {
			T result = provider.getCapability(stack, context);
			if (result != null)
				return result;
		}
		return null;
	}
}
