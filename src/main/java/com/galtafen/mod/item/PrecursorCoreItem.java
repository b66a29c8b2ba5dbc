/*
 * Item for the precursor core whose only behaviour of its own is one fixed grey tooltip line,
 * taken from the item.galtafen.precursor_core.tooltip translation key.
 */
package com.galtafen.mod.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** The precursor core found on Mars; its look comes from PrecursorCoreRenderer. */
public class PrecursorCoreItem extends Item {

    public PrecursorCoreItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.galtafen.precursor_core.tooltip").withStyle(ChatFormatting.GRAY));
    }
}
