package com.galtafen.mod.weapon;

import com.galtafen.mod.init.ModDamageTypes;
import com.galtafen.mod.init.ModDataComponents;
import com.galtafen.mod.init.ModModules;
import com.galtafen.mod.init.ModSounds;
import com.galtafen.mod.network.LaserShotPacket;
import com.galtafen.mod.util.EnergyDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;

import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.gear.ModuleData;
import mekanism.api.radial.RadialData;
import mekanism.common.item.interfaces.IModeItem;
import mekanism.common.lib.radial.IRadialModeItem;
import mekanism.common.registries.MekanismModules;
import mekanism.common.tier.InductionCellTier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Laser Rifle, a hand weapon with fire modes picked from a radial wheel.
 *
 * <p>AUTO, BEAM and CHARGED fire while the use button is held (CHARGED fires on release);
 * the other modes fire once per use. Every {@link LaserFireMode} value's numbers feed shot
 * resolution, energy cost, heat and feedback. Damage uses the {@link ModDamageTypes#LASER}
 * type. The charge lives in the {@code ENERGY} data component, the heat gauge in
 * {@code LASER_HEAT}.
 */
public class LaserRifleItem extends Item implements IRadialModeItem<LaserFireMode> {

    /** Intake rate as a share of capacity. */
    public static final long RECEIVE_DIVISOR = 1_000L;
    /** Ticks to build the charged shot from nothing to full. */
    public static final int FULL_CHARGE = 30;
    /** Shortest charge that fires a charged shot at all (0.4s). */
    public static final int MIN_CHARGE = 8;

    /** Natural dissipation of accumulated heat. */
    public static final float BASE_COOLING = 1.0F;
    /** Extra dissipation per installed {@code HEAT_SINK_UNIT}. */
    public static final float COOLING_PER_SINK = 0.5F;
    /** Extra damage per installed {@code BEAM_AMPLIFIER_UNIT}. */
    public static final float DAMAGE_PER_AMPLIFIER = 0.25F;
    /** Extra energy cost per installed {@code BEAM_AMPLIFIER_UNIT}. */
    public static final float COST_PER_AMPLIFIER = 0.2F;
    /** Heat a GRENADE toss adds on a rifle fitted with a heat sink; without one it takes the
     * plain mode heat. */
    public static final float GRENADE_HEAT_WITH_SINK = 80.0F;

    /**
     * Client-side game time used to read the heat gauge for the item bar; set from the client,
     * defaults to 0.
     */
    public static LongSupplier clientTime = () -> 0L;

    public LaserRifleItem(Properties properties) {
        // Energy, heat and mode are per-stack data, so each rifle stands alone.
        super(properties.stacksTo(1));
    }

    /** Installed count of a module type; 0 when absent or disabled. */
    static int installed(ItemStack stack, Holder<ModuleData<?>> type) {
        IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(stack);
        // A module that is installed but disabled counts as 0.
        return container != null && container.hasEnabled(type) ? container.installedCount(type) : 0;
    }

    /** Installed Mekanism Energy Units, counted whether enabled or not. */
    static int energyUnits(ItemStack stack) {
        IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(stack);
        // The raw Holder cast lets Mekanism's module holder pass to installedCount.
        return container != null ? container.installedCount((Holder) MekanismModules.ENERGY_UNIT) : 0;
    }

    /** Whether an enabled {@link ModModules#SCOPE_UNIT} is installed. */
    public static boolean hasScope(ItemStack stack) {
        return installed(stack, ModModules.SCOPE_UNIT) > 0;
    }

    /** Mekanism's ADVANCED induction-cell capacity, doubled per installed Energy Unit. */
    public static long capacity(ItemStack stack) {
        // Each Energy Unit doubles the capacity, so 3 units give 8 times the base cell energy.
        return InductionCellTier.ADVANCED.getMaxEnergy() << energyUnits(stack);
    }

    /** Intake scales with capacity. */
    public static long receive(ItemStack stack) {
        // One thousandth of capacity, so intake doubles along with capacity.
        return capacity(stack) / RECEIVE_DIVISOR;
    }

    /** Stored charge, clamped to the current ceiling (a removed unit never leaves excess). */
    public static long energy(ItemStack stack) {
        return Math.min(stack.getOrDefault(ModDataComponents.ENERGY.get(), 0L), capacity(stack));
    }

    public static float cooling(ItemStack stack) {
        return BASE_COOLING + COOLING_PER_SINK * installed(stack, ModModules.HEAT_SINK_UNIT);
    }

    public static LaserHeat heat(ItemStack stack) {
        return stack.getOrDefault(ModDataComponents.LASER_HEAT.get(), LaserHeat.NONE);
    }

    /** Energy cost of a shot — scaled by beam amplifiers, and by the charge fraction for the
     * charged shot (partial charges cost what they delivered). */
    static long cost(ItemStack stack, LaserFireMode mode, float power) {
        // Two amplifiers at power 1 make a 1000 base cost 1000 * 1.4 = 1400.
        return Math.round((double) mode.energy * power * (1F + COST_PER_AMPLIFIER * installed(stack, ModModules.BEAM_AMPLIFIER_UNIT)));
    }

    /** A mode gated on a module (those without simply need no module to be unlocked). */
    static boolean available(ItemStack stack, LaserFireMode mode) {
        return mode.module() == null || installed(stack, mode.module()) > 0;
    }

    /** Bitmask of {@link #available} modes, for the radial wheel. */
    static int mask(ItemStack stack) {
        int mask = 0;
        for (LaserFireMode mode : LaserFireMode.values()) {
            if (available(stack, mode)) {
                // Bit n stands for the mode with ordinal n. Reordering the enum changes the mask,
                // and the int holds at most 32 modes.
                mask |= 1 << mode.ordinal();
            }
        }
        return mask;
    }

    @Override
    public DataComponentType<LaserFireMode> getModeDataType() {
        return ModDataComponents.LASER_MODE.get();
    }

    @Override
    public LaserFireMode getDefaultMode() {
        return LaserFireMode.SINGLE;
    }

    /** Clamps to Single when a stored mode's module was uninstalled. */
    @Override
    public LaserFireMode getMode(ItemStack stack) {
        LaserFireMode mode = stack.getOrDefault(getModeDataType(), LaserFireMode.SINGLE);
        // A stored mode whose module was removed reads as SINGLE. The stored value itself is left
        // unchanged.
        return available(stack, mode) ? mode : LaserFireMode.SINGLE;
    }

    @NotNull
    @Override
    public RadialData<LaserFireMode> getRadialData(ItemStack stack) {
        return LaserRadialData.of(mask(stack));
    }

    @Override
    public void changeMode(@NotNull Player player, @NotNull ItemStack stack, int shift, IModeItem.DisplayChange displayChange) {
        List<LaserFireMode> modes = getRadialData(stack).getModes();
        LaserFireMode mode = getMode(stack);
        // floorMod wraps a negative shift. Index 0 with shift -1 over 4 modes lands on index 3.
        LaserFireMode next = modes.get(Math.floorMod(modes.indexOf(mode) + shift, modes.size()));
        if (next != mode) {
            setMode(stack, player, next);
            displayChange.sendMessage(player, next, m -> Component.translatable("message.galtafen.laser_rifle.mode", m.label()));
        }
    }

    @Nullable
    @Override
    public Component getScrollTextComponent(@NotNull ItemStack stack) {
        return Component.translatable("message.galtafen.laser_rifle.mode", getMode(stack).label());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        LaserFireMode mode = getMode(stack);
        // Heat is checked before energy, so an overheated rifle reports "overheated" even when it
        // is also empty.
        if (heat(stack).lockedAt(level.getGameTime(), cooling(stack))) {
            warn(player, "overheated");
            return InteractionResultHolder.fail(stack);
        }
        // The charged shot only needs the energy of its minimum charge to start; energy is
        // never consumed here, only when the shot fires.
        long needed = cost(stack, mode, mode == LaserFireMode.CHARGED ? (float) MIN_CHARGE / FULL_CHARGE : 1F);
        // Creative players skip the energy check. shoot and releaseUsing skip the payment for them
        // too.
        if (!player.getAbilities().instabuild && energy(stack) < needed) {
            warn(player, "no_energy");
            return InteractionResultHolder.fail(stack);
        }
        switch (mode) {
            // Held modes only start the use here; their shots come from onUseTick and
            // releaseUsing.
            case AUTO, BEAM, CHARGED -> player.startUsingItem(hand);
            default -> {
                // The client returns consume without firing. The cooldown applies only when the
                // server shot succeeds.
                if (level instanceof ServerLevel server && shoot(server, player, stack, hand, mode, 1F)) {
                    player.getCooldowns().addCooldown(this, mode.cooldown);
                }
            }
        }
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        // Shots resolve on the server only.
        if (!(entity instanceof Player player) || !(level instanceof ServerLevel server)) {
            return;
        }
        // Ticks held so far, counted against the 72000-tick use duration.
        int used = getUseDuration(stack, entity) - remaining;
        LaserFireMode mode = getMode(stack);
        switch (mode) {
            case AUTO -> {
                // Fires on every tick of the hold that is a multiple of the mode's cooldown, so
                // that cooldown must not be 0. A shot that fails for heat or energy ends the hold.
                if (used % mode.cooldown == 0 && !shoot(server, player, stack, player.getUsedItemHand(), mode, 1F)) {
                    player.releaseUsingItem();
                }
            }
            case BEAM -> {
                // BEAM fires every tick it is held. Each tick pays cost and heat and goes through
                // shoot's checks.
                if (!shoot(server, player, stack, player.getUsedItemHand(), mode, 1F)) {
                    player.releaseUsingItem();
                }
            }
            // "Charge complete" cue, played once on the tick the charge fills.
            case CHARGED -> {
                // Fires only on the exact tick the charge fills, so the cue plays once per hold.
                if (used == FULL_CHARGE) {
                    sound(level, player, ModSounds.LASER_RIFLE_READY.get(), 0.6F, 1F);
                }
            }
            default -> { }
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        if (!(entity instanceof Player player) || !(level instanceof ServerLevel server) || getMode(stack) != LaserFireMode.CHARGED) {
            return;
        }
        LaserFireMode mode = LaserFireMode.CHARGED;
        // Holding past FULL_CHARGE never raises power above 1.
        int ticks = Math.min(getUseDuration(stack, entity) - remaining, FULL_CHARGE);
        // The charge clamps to what the stored energy can pay for, so a rifle short on
        // energy fires a smaller shot.
        if (!player.getAbilities().instabuild) {
            long full = cost(stack, mode, 1F);
            // A zero-cost mode would divide by zero here, so the charge is left unclamped for it.
            if (full > 0) {
                // Caps the charge at what the stored energy pays for. With a full cost of 1000 and
                // 500 stored, ticks drop to at most 500 * 30 / 1000 = 15, so power is 0.5 and the
                // shot costs 500.
                ticks = (int) Math.min(ticks, energy(stack) * FULL_CHARGE / full);
            }
        }
        // A charge below MIN_CHARGE fires nothing and spends no energy, heat or cooldown.
        if (ticks < MIN_CHARGE) {
            return;
        }
        if (shoot(server, player, stack, player.getUsedItemHand(), mode, (float) ticks / FULL_CHARGE)) {
            player.getCooldowns().addCooldown(this, mode.cooldown);
        }
    }

    /** Stopping use in any way ends a live cutting beam on the server. */
    @Override
    public void onStopUsing(ItemStack stack, LivingEntity entity, int count) {
        // Ends the cutting beam however use stops: release, swap or interruption.
        if (!entity.level().isClientSide) {
            LaserShots.stopCutting(entity);
        }
    }

    /**
     * The shot itself. {@code power} is the charged shot's charge fraction (1 else) — it scales
     * the energy cost, heat, damage, reach and piercing. Returns {@code false} when the heat
     * gauge is locked or the energy can't cover the cost.
     */
    static boolean shoot(ServerLevel level, Player player, ItemStack stack, InteractionHand hand, LaserFireMode mode, float power) {
        long now = level.getGameTime();
        float cooling = cooling(stack);
        LaserHeat heat = heat(stack);
        if (heat.lockedAt(now, cooling)) {
            warn(player, "overheated");
            return false;
        }
        long cost = cost(stack, mode, power);
        if (!player.getAbilities().instabuild) {
            if (energy(stack) < cost) {
                warn(player, "no_energy");
                return false;
            }
            // Energy is paid before heat is added or the shot resolves. Writing the clamped value
            // also drops any charge above the current capacity.
            stack.set(ModDataComponents.ENERGY.get(), energy(stack) - cost);
        }

        // A sink-fitted rifle takes a fixed amount of heat per grenade toss.
        float added = mode == LaserFireMode.GRENADE && installed(stack, ModModules.HEAT_SINK_UNIT) > 0
                ? GRENADE_HEAT_WITH_SINK : mode.heat * power;
        // The new heat is stored before the shot resolves, and its locked state drives the
        // overheat cue and the packet below.
        LaserHeat next = heat.add(now, cooling, added);
        stack.set(ModDataComponents.LASER_HEAT.get(), next);

        LaserShots.Aim aim = LaserShots.Aim.of(player, hand);
        boolean charged = mode == LaserFireMode.CHARGED;
        boolean incendiary = installed(stack, ModModules.INCENDIARY_LENS_UNIT) > 0;
        float amplifier = 1F + DAMAGE_PER_AMPLIFIER * installed(stack, ModModules.BEAM_AMPLIFIER_UNIT);
        DamageSource source = new DamageSource(level.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(ModDamageTypes.LASER), player);
        RandomSource random = player.getRandom();
        // Each shot is a list of beam paths (a scatter burst fans out; a grenade has none).
        List<List<Vec3>> paths = switch (mode) {
            case BEAM -> List.of(LaserShots.cut(level, player, aim, mode, amplifier, source, incendiary));
            case GRENADE -> {
                LaserShots.grenade(level, player, stack, incendiary);
                yield List.of();
            }
            case ARC -> List.of(LaserShots.arc(level, player, aim, mode.range,
                    mode.damage * amplifier, source, incendiary));
            default -> {
                // The charged shot scales damage, range and piercing with power (power 1
                // reproduces the full values); amplifiers multiply the damage on top.
                float damage = mode.damage * (charged ? 0.25F + 0.75F * power : 1F) * amplifier;
                // Range runs from half the mode range at power 0 to the full range at power 1.
                double range = charged ? mode.range * (0.5 + 0.5 * power) : mode.range;
                // Pierce never drops below 1. With a mode pierce of 5 and power 0.5 it is 1 +
                // round(2) = 3.
                int pierce = charged ? 1 + Math.round((mode.pierce - 1) * power) : mode.pierce;
                // The Ricochet Module: shots may bounce up to twice.
                int bounces = installed(stack, ModModules.RICOCHET_UNIT) > 0 ? LaserShots.RICOCHET_BOUNCES : 0;
                float burn = incendiary ? (charged ? 6F : 3F) : 0F;
                List<List<Vec3>> beams = new ArrayList<>(mode.beams);
                for (int i = 0; i < mode.beams; i++) {
                    // Multi-beam shots offset each ray by up to ±0.12 along the aim's right and up
                    // axes, then renormalise it to a unit direction.
                    Vec3 dir = mode.beams == 1 ? aim.look() : aim.look()
                            .add(aim.right().scale((random.nextDouble() - 0.5) * 0.24))
                            .add(aim.up().scale((random.nextDouble() - 0.5) * 0.24)).normalize();
                    beams.add(LaserShots.path(level, player, aim.eye(), dir, range, pierce, bounces, damage, source, burn));
                }
                yield beams;
            }
        };

        // Played for everyone but the shooter; BEAM has no per-shot cue.
        SoundEvent fire = fireSound(mode);
        if (fire != null) {
            sound(level, player, fire, fireVolume(mode), Mth.randomBetween(random, 0.92F, 1.08F));
        }
        // The overheat cue and warning play only on the shot that locks the gauge.
        if (next.locked()) {
            sound(level, player, ModSounds.LASER_RIFLE_OVERHEAT.get(), 0.9F, 1F);
            warn(player, "overheated");
        }

        // The shooter receives the packet as well as everyone tracking them.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new LaserShotPacket(
                player.getId(), hand == InteractionHand.MAIN_HAND, aim.muzzle(),
                paths, mode, power, next.locked()));
        // The continuous beam awards no use stat per shot.
        if (mode != LaserFireMode.BEAM) {
            player.awardStat(Stats.ITEM_USED.get(stack.getItem()));
        }
        return true;
    }

    /** The fire cue of a mode; BEAM has no shot cue. */
    @Nullable
    public static SoundEvent fireSound(LaserFireMode mode) {
        return switch (mode) {
            case BEAM -> null;
            case CHARGED -> ModSounds.LASER_RIFLE_CHARGED_FIRE.get();
            case GRENADE -> ModSounds.LASER_RIFLE_GRENADE.get();
            case ARC -> ModSounds.LASER_RIFLE_ARC.get();
            case SCATTER -> ModSounds.LASER_RIFLE_SCATTER.get();
            default -> ModSounds.LASER_RIFLE_FIRE.get();
        };
    }

    /** Base volume of a mode's fire cue. */
    public static float fireVolume(LaserFireMode mode) {
        return mode == LaserFireMode.CHARGED ? 1.2F : 0.8F;
    }

    static void sound(Level level, Player player, SoundEvent sound, float volume, float pitch) {
        level.playSound(player, player.getX(), player.getEyeY(), player.getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    static void warn(Player player, String key) {
        if (!player.level().isClientSide) {
            player.displayClientMessage(Component.translatable("message.galtafen.laser_rifle." + key)
                    .withStyle(ChatFormatting.RED), true);
        }
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Effectively an unlimited hold. Held modes end on release or on a failed shot.
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.NONE;
    }

    /** Re-equip only when the held slot changes or the item is a different one, not when the
     * stack's data (mode, energy, heat) changes. */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Energy and heat change on every shot. Comparing data would replay the equip animation
        // each time.
        return slotChanged || !oldStack.is(newStack.getItem());
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    /** Heat as read on the client; 0 while the gauge isn't shown, so the bar shows energy. */
    static float clientHeat(ItemStack stack) {
        // While clientTime keeps its default of 0, the gauge is read at game time 0.
        return heat(stack).shownAt(clientTime.getAsLong(), cooling(stack))
                ? heat(stack).at(clientTime.getAsLong(), cooling(stack)) : 0F;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        float heat = clientHeat(stack);
        // Both gauges map onto the 13-pixel bar. A heat of 50 gives round(6.5) = 7.
        return heat > 0F
                ? Math.round(13F * heat / LaserHeat.MAX)
                : Math.round(13F * energy(stack) / capacity(stack));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        float heat = clientHeat(stack);
        if (heat <= 0F) {
            // With no heat shown, the bar is a fixed blue energy bar.
            return 0x45BDE0;
        }
        // A locked gauge blinks white, alternating every 4 ticks of client time.
        if (heat(stack).locked() && clientTime.getAsLong() / 4L % 2L == 0L) {
            return 0xFFFFFF;
        }
        // hue 0.14 (gold) when cool → 0 (red) at full heat
        return Mth.hsvToRgb((1F - heat / LaserHeat.MAX) * 0.14F, 0.9F, 1F);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("message.galtafen.laser_rifle.mode", getMode(stack).label()).withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.galtafen.laser_rifle.energy",
                EnergyDisplay.formatJoules(energy(stack)), EnergyDisplay.formatJoules(capacity(stack))).withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.galtafen.laser_rifle.tooltip").withStyle(ChatFormatting.DARK_GRAY));
    }
}
