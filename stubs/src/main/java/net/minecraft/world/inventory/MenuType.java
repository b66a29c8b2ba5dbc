// Stand-in for Minecraft: MenuType, a registered kind of menu with the factory that builds it.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
	private final MenuSupplier<T> constructor;
	private final FeatureFlagSet requiredFeatures;

	public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
		this.constructor = constructor;
		this.requiredFeatures = requiredFeatures;
	}

	public T create(int containerId, Inventory inventory) {
		return constructor.create(containerId, inventory);
	}

	// NeoForge: builds the client-side menu from the extra data the server wrote when opening it.
	public T create(int containerId, Inventory inventory, net.minecraft.network.RegistryFriendlyByteBuf extraData) {
		if (constructor instanceof net.neoforged.neoforge.network.IContainerFactory<T> factory) {
			return factory.create(containerId, inventory, extraData);
		}
		return create(containerId, inventory);
	}

	public FeatureFlagSet requiredFeatures() {
		return requiredFeatures;
	}

	@FunctionalInterface
	public interface MenuSupplier<T extends AbstractContainerMenu> {
		T create(int containerId, Inventory inventory);
	}
}
