/*
 * Fills damage-type tags with the mod's damage-type keys during data generation: the laser key
 * goes into the vanilla no-knockback tag, and the same five environmental keys go into both the
 * vanilla armor-bypass tag and a Mekanism tag.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.init.ModDamageTypes;

import java.util.concurrent.CompletableFuture;

import mekanism.api.MekanismAPITags;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageType;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

/**
 * Damage type tags for the mod's custom damage types.
 */
public class ModDamageTypeTagsProvider extends TagsProvider<DamageType> {

    public ModDamageTypeTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookup,
                                     ExistingFileHelper helper) {
        // Registries.DAMAGE_TYPE fixes the registry these tags belong to, so add() takes
        // ResourceKey<DamageType> values such as ModDamageTypes.LASER.
        super(output, Registries.DAMAGE_TYPE, lookup, "galtafen", helper);
    }

    @Override
    protected void addTags(HolderLookup.Provider provider) {
        // Laser hits cause no knockback; environmental damage ignores armor and is always
        // covered by the MekaSuit.
        tag(DamageTypeTags.NO_KNOCKBACK).add(ModDamageTypes.LASER);
        tag(DamageTypeTags.BYPASSES_ARMOR).add(
                ModDamageTypes.HYPOXIA,
                ModDamageTypes.VACUUM,
                ModDamageTypes.HEAT,
                ModDamageTypes.COLD,
                ModDamageTypes.PRESSURE);
        // The five keys are written out a second time rather than shared, so a new environmental
        // type must be added to both lists.
        tag(MekanismAPITags.DamageTypes.MEKASUIT_ALWAYS_SUPPORTED).add(
                ModDamageTypes.HYPOXIA,
                ModDamageTypes.VACUUM,
                ModDamageTypes.HEAT,
                ModDamageTypes.COLD,
                ModDamageTypes.PRESSURE);
    }
}
