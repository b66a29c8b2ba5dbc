/*
 * Hooks the rifle into Mekanism on the mod event bus: during IMC enqueue it registers the rifle
 * item as a module container and sends each allowed module under the same type id, and during
 * capability registration it attaches both energy capabilities, each built from a new LaserEnergy
 * around the queried stack.
 */
package com.galtafen.mod.weapon;

import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.init.ModModules;

import java.util.List;

import mekanism.api.MekanismIMC;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.registries.MekanismModules;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.InterModComms;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/** Registers the rifle as a Mekanism module container and exposes its energy capabilities. */
@EventBusSubscriber(modid = "galtafen", bus = EventBusSubscriber.Bus.MOD)
public final class LaserModules {
    private LaserModules() {
    }

    @SubscribeEvent
    public static void enqueueIMC(InterModEnqueueEvent event) {
        // The same string is used for the container registration and as the IMC method of every
        // module message, so both must stay identical.
        var typeID = "galtafen_laser_rifle_modules";
        MekanismIMC.addModuleContainer(ModItems.LASER_RIFLE, typeID);
        // The list includes every module that LaserFireMode.module() gates a mode on, plus
        // Mekanism's own energy unit.
        for (var module : List.of(ModModules.AUTO_FIRE_UNIT, ModModules.CAPACITOR_DISCHARGE_UNIT, ModModules.SCATTER_LENS_UNIT,
            ModModules.BEAM_AMPLIFIER_UNIT, ModModules.HEAT_SINK_UNIT, ModModules.PLASMA_GRENADE_UNIT, ModModules.TESLA_ARC_UNIT,
            ModModules.RICOCHET_UNIT, ModModules.CUTTING_BEAM_UNIT, ModModules.SCOPE_UNIT, ModModules.INCENDIARY_LENS_UNIT,
            MekanismModules.ENERGY_UNIT)) {
            InterModComms.sendTo("mekanism", typeID, () -> module);
        }
    }

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerItem(Capabilities.STRICT_ENERGY.item(), (stack, ctx) -> new LaserEnergy(stack), ModItems.LASER_RIFLE.get());
        event.registerItem(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.ITEM,
            (stack, ctx) -> new LaserEnergy(stack).forgeEnergy(), ModItems.LASER_RIFLE.get());
    }
}
