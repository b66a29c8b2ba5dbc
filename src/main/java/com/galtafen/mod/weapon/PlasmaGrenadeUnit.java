/*
 * Holds whether plasma grenades break blocks, taken from the installed module's boolean config
 * under the key below.
 */
package com.galtafen.mod.weapon;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;

import net.minecraft.resources.ResourceLocation;

/**
 * Plasma grenade module data: whether the grenades it launches break blocks.
 */
public record PlasmaGrenadeUnit(boolean breaksBlocks) implements ICustomModule<PlasmaGrenadeUnit> {

    /**
     * Config key also read directly at grenade launch, where it chooses between a block-breaking
     * and a non-breaking explosion.
     */
    public static final ResourceLocation BREAK_BLOCKS = ResourceLocation.fromNamespaceAndPath(
            "galtafen", "plasma_grenade_breaks_blocks");

    public PlasmaGrenadeUnit(IModule<PlasmaGrenadeUnit> module) {
        this(module.getBooleanConfigOrFalse(BREAK_BLOCKS));
    }
}
