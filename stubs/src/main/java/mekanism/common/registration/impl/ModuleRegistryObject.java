// Stand-in for Mekanism: ModuleRegistryObject, a holder of one of Mekanism's registered module types.
package mekanism.common.registration.impl;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.ModuleData;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.registries.DeferredHolder;

public class ModuleRegistryObject<MODULE extends ICustomModule<MODULE>> extends DeferredHolder<ModuleData<?>, ModuleData<MODULE>> {
	public ModuleRegistryObject(ResourceKey<ModuleData<?>> key) {
		super(key);
	}
}
