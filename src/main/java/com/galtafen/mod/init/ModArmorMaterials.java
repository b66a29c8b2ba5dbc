/*
 * Registers one armor material under the galtafen namespace through a deferred register, so
 * SPACE_SUIT resolves only after register has hooked it onto the mod event bus.
 */
package com.galtafen.mod.init;

import java.util.EnumMap;
import java.util.List;

import mekanism.common.registries.MekanismItems;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModArmorMaterials {
    public static final DeferredRegister<ArmorMaterial> MATERIALS = DeferredRegister.create(Registries.ARMOR_MATERIAL, "galtafen");
    
    /**
     * Arguments follow the ArmorMaterial record order: defense per slot, enchantability 10, iron
     * equip sound, repair ingredient, one texture layer, toughness 4.0, knockback resistance 0.1;
     * the repair ingredient is a supplier, so the Mekanism sheet item is looked up only when first
     * needed.
     */
    public static final Holder<ArmorMaterial> SPACE_SUIT = MATERIALS.register("space_suit",
        () -> new ArmorMaterial(
            Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                map.put(ArmorItem.Type.HELMET, 4);
                map.put(ArmorItem.Type.CHESTPLATE, 9);
                map.put(ArmorItem.Type.LEGGINGS, 7);
                map.put(ArmorItem.Type.BOOTS, 4);
                // With BODY set, each of the five ArmorItem.Type values has a defense entry.
                map.put(ArmorItem.Type.BODY, 9);
            }),
            10,
            SoundEvents.ARMOR_EQUIP_IRON,
            () -> Ingredient.of(MekanismItems.HDPE_SHEET.get()),
            List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("galtafen", "space_suit"))),
            4.0f,
            0.1f
        )
    );
    
    public static void register(IEventBus eventBus) {
        MATERIALS.register(eventBus);
    }
}
