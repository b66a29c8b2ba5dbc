// Stand-in for NeoForge: RegisterMenuScreensEvent, binds a screen factory to each menu type.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;

public class RegisterMenuScreensEvent extends Event {
	// The constructor is taken raw: callers' lambdas receive the menu untyped and cast it themselves.
	@SuppressWarnings("rawtypes")
	public void register(MenuType<?> type, MenuScreens.ScreenConstructor constructor) {
		MenuScreens.register(type, constructor);
	}
}
