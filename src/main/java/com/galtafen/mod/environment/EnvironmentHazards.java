/*
 * Applies environmental hazards on the server each tick to players, non-creative and
 * non-spectator, and to mobs, and keeps each client's copy of its environment current. Each tick,
 * a player's tolerance limits come from their suit state. Those limits decide whether a solar
 * shield absorbs the heat and pressure, and the shield's load rises or cools every 20 ticks. Air
 * drains and freezing builds every tick, while heat, cold, vacuum, pressure and radiation damage
 * land once per 20-tick check. Mobs use the fixed safe band with no suit or shield. The login,
 * dimension-change, respawn and datapack-sync handlers all send the current environment through
 * sync.
 */
package com.galtafen.mod.environment;

import com.galtafen.mod.Config;
import com.galtafen.mod.init.ModDamageTypes;
import com.galtafen.mod.init.ModModules;
import com.galtafen.mod.network.EnvironmentPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.ship.ShipCabin;
import com.galtafen.mod.suit.SpaceSuit;
import com.galtafen.mod.suit.SuitModules;

import java.util.Optional;

import mekanism.api.radiation.IRadiationManager;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "galtafen")
public final class EnvironmentHazards {
    /** Safe band without a sealed suit. */
    public static final double SAFE_MIN_TEMPERATURE = -30;
    public static final double SAFE_MAX_TEMPERATURE = 50;
    public static final double SAFE_MAX_PRESSURE = 3;

    /** Air drained per tick in an unbreathable environment. */
    private static final int AIR_LOSS = 7;
    /**
     * Shield load, damage and radiation run only on ticks divisible by this, so they happen once
     * per second, while air loss and freezing run every tick.
     */
    private static final int CHECK_INTERVAL = 20;
    /** Game hours per second (a 20-minute Minecraft day against a 24-hour one). */
    private static final double GAME_HOURS_PER_SECOND = 0.02;

    /** Shield load at which the solar shield stops holding off the hazard. */
    public static final int SHIELD_TICKS = 6000;

    /** Shield load shed per tick while the shield is idle. */
    public static final int SHIELD_COOLING = 3;

    /**
     * Mobs whose type is in this tag skip onEntityTick entirely; players are never checked against
     * it.
     */
    public static final TagKey<EntityType<?>> HAZARD_IMMUNE = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("galtafen", "hazard_immune"));

    private EnvironmentHazards() {}

    /** Coldest temperature the player tolerates. */
    public static double minTemperature(Player player) {
        // With a sealed suit and installed returning 2, the limit is -180 - 30 = -210.
        return SpaceSuit.isSealed(player)
                ? -180.0 - 15 * SuitModules.installed(player, ModModules.THERMAL_REGULATION_UNIT)
                : SAFE_MIN_TEMPERATURE;
    }

    /** Hottest temperature the player tolerates. */
    public static double maxTemperature(Player player) {
        // With a sealed suit and installed returning 2, the limit is 130 + 180 = 310.
        return SpaceSuit.isSealed(player)
                ? 130.0 + 90 * SuitModules.installed(player, ModModules.THERMAL_REGULATION_UNIT)
                : SAFE_MAX_TEMPERATURE;
    }

    /** Highest ambient pressure the player tolerates. */
    public static double maxPressure(Player player) {
        // With a sealed suit and installed returning 1, the limit is 3 + 20 = 23.
        return SpaceSuit.isSealed(player)
                ? Math.max(SAFE_MAX_PRESSURE, 3) + 20 * SuitModules.installed(player, ModModules.PRESSURE_REINFORCEMENT_UNIT)
                : SAFE_MAX_PRESSURE;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide || player.isCreative() || player.isSpectator()) {
            return;
        }
        Environment environment = EnvironmentManager.of(player);

        // A sealed ship cell is treated as inside regulated habitat.
        boolean pressurized = ShipCabin.isSealed(player);
        // Heat or pressure beyond what the player tolerates; a charged
        // solar shield takes it instead of the wearer.
        boolean beyondLimit = environment != null && !pressurized
                && (environment.temperature(player.level()) > maxTemperature(player)
                || environment.pressure() > maxPressure(player));
        // A precursor shield holds without building up load.
        boolean precursor = beyondLimit && SpaceSuit.hasPrecursorShield(player);
        // Shielding applies only when a limit is exceeded. Load grows by 20 per check, so a plain
        // shield holds for 300 checks (6000 ticks) before it stops absorbing.
        boolean shielded = precursor
                || beyondLimit && SpaceSuit.hasShield(player) && SpaceSuit.shieldLoad(player) < SHIELD_TICKS;
        // This runs before the early return below, so the load also cools inside a sealed cabin or
        // where no environment applies. An overloaded shield that is still beyond the limit keeps
        // its load unchanged, and an idle one sheds 60 per check, so a full load clears in 100
        // checks.
        if (player.tickCount % CHECK_INTERVAL == 0) {
            int load = SpaceSuit.shieldLoad(player);
            // Load rises while the shield takes the hit and drains back while idle.
            SpaceSuit.setShieldLoad(player, precursor ? Math.max(0, load - SHIELD_COOLING * CHECK_INTERVAL)
                    : shielded ? load + CHECK_INTERVAL
                    : beyondLimit ? load : Math.max(0, load - SHIELD_COOLING * CHECK_INTERVAL));
        }

        // A missing environment or a sealed cabin means no hazard, but only after the shield
        // bookkeeping above.
        if (environment == null || pressurized) {
            return;
        }

        double temperature = environment.temperature(player.level());
        // Three frozen ticks are added per tick, and the total stops 20 past the freeze threshold
        // so it never grows without bound.
        if (temperature < minTemperature(player)) {
            // Build up freezing, capped just past the freeze threshold.
            player.setTicksFrozen(Math.min(player.getTicksFrozen() + 3, player.getTicksRequiredToFreeze() + 20));
        }
        // A sealed suit with oxygen left supplies the air.
        if (!environment.breathable()
                && !(SpaceSuit.isSealed(player) && SpaceSuit.oxygen(player) > 0)) {
            // Once air reaches 0, it goes to -7, -14, then -21, which resets it to 0 and deals
            // hypoxia damage, so suffocation hits every third tick.
            int air = player.getAirSupply() - AIR_LOSS;
            if (air <= -20) {
                air = 0;
                hurt(player, ModDamageTypes.HYPOXIA, 2);
            }
            player.setAirSupply(air);
        }

        // The damage checks below run only on the same once-per-second ticks as the shield update.
        if (player.tickCount % CHECK_INTERVAL != 0) {
            return;
        }
        if (temperature > maxTemperature(player)) {
            // A charged solar shield takes the heat instead of the wearer.
            if (!shielded) {
                // At 230 degrees against a limit of 130, the damage is 1 + 100/50 = 3 before
                // scaling.
                hurt(player, ModDamageTypes.HEAT, 1 + (float) (temperature - maxTemperature(player)) / 50);
            }
        } else if (temperature < minTemperature(player)) {
            // Cold damage ignores the shield, because the shield only covers heat and pressure.
            hurt(player, ModDamageTypes.COLD, 1 + (float) (minTemperature(player) - temperature) / 50);
        }
        // Vacuum is resisted only by a sealed suit, never by the shield or by suit modules.
        if (environment.isVacuum() && !SpaceSuit.isSealed(player)) {
            hurt(player, ModDamageTypes.VACUUM, 2);
        }
        // A charged solar shield holds off the pressure as well.
        if (!shielded && environment.pressure() > maxPressure(player)) {
            // At pressure 13 against a limit of 3, the damage is 1 + 10/20 = 1.5.
            hurt(player, ModDamageTypes.PRESSURE, 1 + (float) (environment.pressure() - maxPressure(player)) / 20);
        }
        // Each check covers one second, so the dose is radiation × 0.02 game hours × the
        // configured multiplier. A multiplier of 0 or below turns radiation off.
        if (environment.isRadiationHarmful() && Config.server(Config.RADIATION) > 0) {
            IRadiationManager.INSTANCE.radiate(player,
                    environment.radiation() * GAME_HOURS_PER_SECOND * Config.server(Config.RADIATION));
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Mob mob) || mob.level().isClientSide || mob.getType().is(HAZARD_IMMUNE)) {
            return;
        }
        Environment environment = EnvironmentManager.of(mob.level());
        // The player's simulated override never applies to mobs, which only see their level's
        // dimension environment.
        if (environment == null || !Config.server(Config.MOB_HAZARDS)) {
            return;
        }
        double temperature = environment.temperature(mob.level());
        // Because && binds tighter than ||, missing air counts only for mobs that cannot breathe
        // underwater, while every other condition counts on its own.
        boolean hazardous = !environment.breathable() && !mob.canBreatheUnderwater()
                || environment.isVacuum()
                || environment.pressure() > SAFE_MAX_PRESSURE
                || temperature > SAFE_MAX_TEMPERATURE
                || temperature < SAFE_MIN_TEMPERATURE;
        // A pressurized cell is habitat for mobs exactly as for players.
        if (!hazardous || ShipCabin.isSealed(mob)) {
            return;
        }
        // This uses the same air drain and every-third-tick hypoxia cycle as players.
        if (!environment.breathable() && !mob.canBreatheUnderwater()) {
            int air = mob.getAirSupply() - AIR_LOSS;
            if (air <= -20) {
                air = 0;
                hurt(mob, ModDamageTypes.HYPOXIA, 2);
            }
            mob.setAirSupply(air);
        }
        if (mob.tickCount % CHECK_INTERVAL != 0) {
            return;
        }
        if (temperature > SAFE_MAX_TEMPERATURE) {
            hurt(mob, ModDamageTypes.HEAT, 1 + (float) (temperature - SAFE_MAX_TEMPERATURE) / 50);
        } else if (temperature < SAFE_MIN_TEMPERATURE) {
            hurt(mob, ModDamageTypes.COLD, 1 + (float) (SAFE_MIN_TEMPERATURE - temperature) / 50);
        }
        if (environment.isVacuum()) {
            hurt(mob, ModDamageTypes.VACUUM, 2);
        }
        if (environment.pressure() > SAFE_MAX_PRESSURE) {
            hurt(mob, ModDamageTypes.PRESSURE, 1 + (float) (environment.pressure() - SAFE_MAX_PRESSURE) / 20);
        }
    }

    private static void hurt(LivingEntity entity, ResourceKey<DamageType> type, float amount) {
        // The configured multiplier scales every hazard hit, and a result of zero or less deals no
        // damage at all.
        float scaled = amount * (float) Config.server(Config.HAZARD_DAMAGE);
        if (scaled > 0) {
            entity.hurt(ModDamageTypes.source(entity.level(), type), scaled);
        }
    }

    public static void sync(ServerPlayer player) {
        // When no environment applies, an empty Optional is sent, so the client gets an explicit
        // nothing rather than keeping a stale profile.
        ModNetwork.sendTo(player, new EnvironmentPacket(Optional.ofNullable(EnvironmentManager.of(player))));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // A joining player receives their environment right away, before any dimension change.
            sync(player);
        }
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // A datapack reload can change the loaded environments, so every player the event lists is
        // resent their profile.
        event.getRelevantPlayers().forEach(EnvironmentHazards::sync);
    }
}
