/*
 * An item that points to a Mekanism module and exposes it through `IModuleItem`. Its tooltip has
 * two lines: the module's description, and its maximum install count under a translation key
 * chosen at construction. The short constructor uses the suit key.
 */
package com.galtafen.mod.suit;

import java.util.List;
import java.util.function.Supplier;

import mekanism.api.gear.ModuleData;
import mekanism.common.content.gear.IModuleItem;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * An item carrying a Mekanism module, installable into module containers such as the
 * space suit pieces. Its tooltip shows the module description and maximum install count.
 */
public class SuitModuleItem extends Item implements IModuleItem {

    public static final String SUIT_MAX = "tooltip.galtafen.suit_module.max";
    public static final String WEAPON_MAX = "tooltip.galtafen.weapon_module.max";

    /**
     * Resolved only when `getModuleData` is called, never in the constructor.
     */
    private final Supplier<? extends Holder<ModuleData<?>>> module;
    private final String maxKey;

    public SuitModuleItem(Supplier<? extends Holder<ModuleData<?>>> module, Properties properties) {
        // Defaults to the suit tooltip key; `WEAPON_MAX` must be passed explicitly to the other
        // constructor.
        this(module, SUIT_MAX, properties);
    }

    public SuitModuleItem(Supplier<? extends Holder<ModuleData<?>>> module, String maxKey, Properties properties) {
        super(properties);
        this.module = module;
        this.maxKey = maxKey;
    }

    @Override
    public Holder<ModuleData<?>> getModuleData() {
        return module.get();
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable(getModuleData().value().getDescriptionTranslationKey()));
        // The module's max stack size is the key's format argument, so a module that allows 8
        // shows 8.
        tooltip.add(Component.translatable(maxKey, getModuleData().value().getMaxStackSize()));
    }
}
