package com.galtafen.mod.suit;

import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.init.ModModules;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import mekanism.api.MekanismIMC;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.gear.ModuleData;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.radiation.item.RadiationShieldingHandler;
import mekanism.common.integration.energy.forgeenergy.ForgeEnergyIntegration;
import mekanism.common.item.gear.ItemHazmatSuitArmor;
import mekanism.common.registries.MekanismModules;

import net.minecraft.core.Holder;
import net.minecraft.core.cauldron.CauldronInteraction;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.InterModComms;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Mekanism module integration for the space suit:
 * <ul>
 *   <li>Each piece is declared as a module container (via {@code MekanismIMC.addModuleContainer},
 *       id derived from the item) and told which modules it accepts.</li>
 *   <li>Each piece gets strict-energy, Forge-energy and radiation-shielding capabilities.</li>
 *   <li>Water cauldrons wash the pieces.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "galtafen", bus = EventBusSubscriber.Bus.MOD)
public final class SuitModules {

    /** Heat per thermal-regulation level. */
    public static final double HEAT_PER_THERMAL = 90.0;
    /** Cold per thermal-regulation level. */
    public static final double COLD_PER_THERMAL = 15.0;
    /** Pressure per reinforcement level. */
    public static final double PRESSURE_PER_REINFORCEMENT = 20.0;

    /** The armor slots checked by {@link #installed(Player, Holder)}. */
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private SuitModules() {}

    private static List<Supplier<Item>> pieces() {
        return List.of(ModItems.SPACE_SUIT_HELMET, ModItems.SPACE_SUIT_CHESTPLATE,
                ModItems.SPACE_SUIT_LEGGINGS, ModItems.SPACE_SUIT_BOOTS);
    }

    @SubscribeEvent
    public static void commonSetup(FMLCommonSetupEvent event) {
        // Deferred to the main thread because the water-cauldron map is shared with vanilla and
        // other mods.
        event.enqueueWork(() -> pieces().forEach(piece ->
                CauldronInteraction.WATER.map().put(piece.get(), SpaceSuitItem::wash)));
    }

    @SubscribeEvent
    public static void enqueueIMC(InterModEnqueueEvent event) {
        for (Supplier<Item> piece : pieces()) {
            // Unique module container id per piece.
            String method = "galtafen_"
                    + ((Holder<Item>) piece).unwrapKey().orElseThrow().location().getPath()
                    + "_modules";
            MekanismIMC.addModuleContainer((Holder<Item>) piece, method);
            // Modules accepted by every piece, plus the ones specific to this piece's slot.
            List<Holder<ModuleData<?>>> set = new ArrayList<>(List.of(
                    ModModules.THERMAL_REGULATION_UNIT, ModModules.PRESSURE_REINFORCEMENT_UNIT,
                    ModModules.VENUS_SHIELD_UNIT, ModModules.PRECURSOR_SHIELD_UNIT,
                    MekanismModules.RADIATION_SHIELDING_UNIT, MekanismModules.ENERGY_UNIT,
                    MekanismModules.COLOR_MODULATION_UNIT));
            // The default branch covers FEET and any other armor type.
            set.addAll(switch (((SpaceSuitItem) piece.get()).getType()) {
                case HELMET -> List.of(ModModules.CO2_SCRUBBER_UNIT, MekanismModules.ELECTROLYTIC_BREATHING_UNIT,
                        MekanismModules.INHALATION_PURIFICATION_UNIT, MekanismModules.VISION_ENHANCEMENT_UNIT,
                        MekanismModules.DOSIMETER_UNIT, MekanismModules.GEIGER_UNIT);
                case CHESTPLATE -> List.of(ModModules.EXTENDED_TANK_UNIT, MekanismModules.GRAVITATIONAL_MODULATING_UNIT,
                        MekanismModules.CHARGE_DISTRIBUTION_UNIT, MekanismModules.ELYTRA_UNIT);
                case LEGGINGS -> List.of(MekanismModules.LOCOMOTIVE_BOOSTING_UNIT, MekanismModules.GYROSCOPIC_STABILIZATION_UNIT,
                        MekanismModules.HYDROSTATIC_REPULSOR_UNIT, MekanismModules.MOTORIZED_SERVO_UNIT);
                default -> List.of(MekanismModules.HYDRAULIC_PROPULSION_UNIT, MekanismModules.MAGNETIC_ATTRACTION_UNIT,
                        MekanismModules.FROST_WALKER_UNIT, MekanismModules.SOUL_SURFER_UNIT);
            });
            for (Holder<ModuleData<?>> module : set) {
                // Sends one message per accepted module, addressed by this piece's container
                // method.
                InterModComms.sendTo("mekanism", method, () -> module);
            }
        }
    }

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Each lookup wraps the stack in a new handler. Energy lives on the stack, so the strict
        // and Forge-energy views share one pool.
        for (Supplier<Item> piece : pieces()) {
            // Mekanism strict energy, backed by the piece's own energy component.
            event.registerItem(Capabilities.STRICT_ENERGY.item(),
                    (stack, ctx) -> new SuitEnergy(stack), piece.get());
            // Forge-energy facade around the same pool.
            event.registerItem(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.ITEM,
                    (stack, ctx) -> new ForgeEnergyIntegration(new SuitEnergy(stack)),
                    piece.get());
            // Hazmat-level radiation shielding while a radiation shielding or precursor shield
            // module is enabled.
            event.registerItem(Capabilities.RADIATION_SHIELDING,
                    (stack, ctx) -> {
                        // Returning null gives no shielding capability. The module check runs each
                        // time the capability is built, so toggling a module takes effect on the
                        // next lookup.
                        IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(stack);
                        if (container == null || (!container.hasEnabled(MekanismModules.RADIATION_SHIELDING_UNIT)
                                && !container.hasEnabled(ModModules.PRECURSOR_SHIELD_UNIT))) return null;
                        // The shielding amount matches hazmat armor of the same slot.
                        return RadiationShieldingHandler.create(
                                ItemHazmatSuitArmor.getShieldingByArmor(((SpaceSuitItem) stack.getItem()).getType()));
                    },
                    piece.get());
        }
    }

    // ------------------------------------------------------------------
    // Installed-module detection.
    // ------------------------------------------------------------------

    /** Lowest installed count of the module across all four worn pieces; 0 if any piece lacks it. */
    public static int installed(Player player, Holder<ModuleData<?>> module) {
        // A slot without a space suit piece, or with the module disabled, yields 0, so the full
        // set is needed. Counts of 3, 2, 4 and 2 give 2.
        int min = Integer.MAX_VALUE;
        for (EquipmentSlot slot : SLOTS) {
            min = Math.min(min, installed(player.getItemBySlot(slot), module));
        }
        // The check guards the sentinel. With four slots, min is always replaced by a real count.
        return min == Integer.MAX_VALUE ? 0 : min;
    }

    /** Installed count of the module in a space suit piece, or 0 if absent or disabled. */
    public static int installed(ItemStack stack, Holder<ModuleData<?>> module) {
        IModuleContainer container =
                stack.getItem() instanceof SpaceSuitItem
                        ? IModuleHelper.INSTANCE.getModuleContainer(stack) : null;
        // A module that is installed but disabled counts as 0.
        return container != null && container.hasEnabled(module) ? container.installedCount(module) : 0;
    }
}
