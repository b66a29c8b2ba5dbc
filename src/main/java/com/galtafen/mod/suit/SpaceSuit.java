package com.galtafen.mod.suit;

import com.galtafen.mod.Config;
import com.galtafen.mod.environment.Environment;
import com.galtafen.mod.environment.EnvironmentManager;
import com.galtafen.mod.init.ModDataComponents;
import com.galtafen.mod.init.ModModules;

import java.util.Comparator;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Space suit state. A player wearing the full suit (helmet, chestplate, leggings and boots)
 * breathes from the oxygen tanks carried in the chestplate while underwater or in an
 * unbreathable environment. A CO2 scrubber module in the helmet lowers the consumption.
 */
@EventBusSubscriber(modid = "galtafen")
public final class SpaceSuit {

    /** Base oxygen consumption per tick. */
    public static final long OXYGEN_PER_TICK = 1L;

    /** Fraction of oxygen consumption a scrubber module saves. */
    public static final double SCRUBBER_SAVING = 0.25;

    /** Lower environment temperature limit (°C) of the suit. */
    public static final double MIN_TEMPERATURE = -180.0;

    /** Upper environment temperature limit (°C) of the suit. */
    public static final double MAX_TEMPERATURE = 130.0;

    /** Environment pressure limit of the suit. */
    public static final double MAX_PRESSURE = 3.0;

    /**
     * Oxygen is drawn once per this many ticks, with the amount scaled by the same interval.
     */
    private static final int CONSUME_INTERVAL = 20;

    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    private SpaceSuit() {}

    public static boolean isSealed(Player player) {
        for (EquipmentSlot slot : SLOTS) {
            // Every worn piece must be a SpaceSuitItem. Any empty or foreign slot breaks the seal.
            if (!(player.getItemBySlot(slot).getItem() instanceof SpaceSuitItem)) {
                return false;
            }
        }
        return true;
    }

    private static List<ItemStack> tanks(Player player) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        // Without a suit chestplate there are no tanks, so oxygen and capacity read as zero.
        return chest.getItem() instanceof SpaceSuitItem ? SpaceSuitItem.tanks(chest) : List.of();
    }

    public static boolean hasTank(Player player) {
        return !tanks(player).isEmpty();
    }

    /** Total oxygen across every carried tank, in millibuckets. */
    public static long oxygen(Player player) {
        return SpaceSuitItem.oxygen(tanks(player));
    }

    public static long capacity(Player player) {
        // For example, two carried tanks give 72,000.
        return tanks(player).size() * OxygenTankItem.CAPACITY;
    }

    /**
     * Drains {@code amount} from the emptiest tank that still holds oxygen. Returns whether such
     * a tank was found.
     */
    public static boolean consumeOxygen(Player player, long amount) {
        List<ItemStack> tanks = tanks(player);
        // Picks the tank with the least oxygen that is still above zero. Ties go to the first such
        // tank in stream order.
        ItemStack emptiest = tanks.stream()
                .filter(tank -> OxygenTankItem.oxygen(tank) > 0L)
                .min(Comparator.comparingLong(OxygenTankItem::oxygen))
                .orElse(ItemStack.EMPTY);
        if (emptiest.isEmpty()) {
            return false;
        }
        // setOxygen clamps at zero. Any part of amount beyond this tank's fill is not drawn from
        // the other tanks.
        OxygenTankItem.setOxygen(emptiest, OxygenTankItem.oxygen(emptiest) - amount);
        // tanks() returns copies of the stored stacks. The change only takes effect once the list
        // is written back to the chestplate.
        SpaceSuitItem.setTanks(player.getItemBySlot(EquipmentSlot.CHEST), tanks);
        return true;
    }

    /** Whether the suit is sealed and fitted with a venus shield unit. */
    public static boolean hasShield(Player player) {
        return isSealed(player) && SuitModules.installed(player, ModModules.VENUS_SHIELD_UNIT) > 0;
    }

    /** Whether the suit is sealed and fitted with a precursor shield unit. */
    public static boolean hasPrecursorShield(Player player) {
        return isSealed(player) && SuitModules.installed(player, ModModules.PRECURSOR_SHIELD_UNIT) > 0;
    }

    /**
     * The shield load stored on the worn suit chestplate, or zero without one.
     */
    public static int shieldLoad(Player player) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        return chest.getItem() instanceof SpaceSuitItem
                ? chest.getOrDefault(ModDataComponents.SHIELD_LOAD, 0)
                : 0;
    }

    public static void setShieldLoad(Player player, int load) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        // Skipping unchanged values avoids rewriting the component every call.
        if (!(chest.getItem() instanceof SpaceSuitItem) || shieldLoad(player) == load) {
            return;
        }
        if (load <= 0) {
            // Zero or negative loads drop the component, and shieldLoad then reads back zero.
            chest.remove(ModDataComponents.SHIELD_LOAD);
        } else {
            chest.set(ModDataComponents.SHIELD_LOAD, load);
        }
    }

    public static boolean needsOxygen(Player player) {
        // Environment data is looked up only on the server. On the client only submersion in water
        // counts.
        Environment environment =
                player.level().isClientSide ? null : EnvironmentManager.of(player);
        return player.isEyeInFluidType(NeoForgeMod.WATER_TYPE.value())
                || (environment != null && !environment.breathable());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Order matters: the air refill below runs only while the sealed suit actually holds
        // oxygen and the player needs it.
        if (player.level().isClientSide
                || player.isCreative()
                || player.isSpectator()
                || !needsOxygen(player)
                || !isSealed(player)
                || oxygen(player) <= 0L) {
            return;
        }
        // While the tanks hold oxygen, the player's air stays full.
        player.setAirSupply(player.getMaxAirSupply());

        // The air refill above runs every tick, but oxygen is drawn only on every 20th tick.
        if (player.tickCount % CONSUME_INTERVAL == 0) {
            int scrubbers = SuitModules.installed(player.getItemBySlot(EquipmentSlot.HEAD), ModModules.CO2_SCRUBBER_UNIT);
            // With one scrubber and an OXYGEN_USE factor of 1.0, this draws 20 * 0.75 = 15 per
            // interval.
            consumeOxygen(player, Math.round(
                    CONSUME_INTERVAL * (1.0 - SCRUBBER_SAVING * scrubbers) * Config.server(Config.OXYGEN_USE)));
        }
    }
}
