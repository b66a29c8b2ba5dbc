package com.galtafen.mod.init;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Custom {@link SoundEvent}s, all registered as variable-range events.
 */
public class ModSounds {
    /**
     * Every sound is registered through the private register helper, so the registry name and
     * sound location always match.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "galtafen");

    /** Vacuum-Arc Furnace running loop. */
    public static final Supplier<SoundEvent> VACUUM_ARC_FURNACE_RUNNING = register("block.vacuum_arc_furnace.running");

    /** Fabrication Unit running loop. */
    public static final Supplier<SoundEvent> FABRICATION_UNIT_RUNNING = register("block.fabrication_unit.running");
    /** Fabrication Unit arm movement. */
    public static final Supplier<SoundEvent> FABRICATION_UNIT_ARM_MOVE = register("block.fabrication_unit.arm_move");
    /** Fabrication Unit arm placing. */
    public static final Supplier<SoundEvent> FABRICATION_UNIT_ARM_PLACE = register("block.fabrication_unit.arm_place");
    /** Fabrication Unit start. */
    public static final Supplier<SoundEvent> FABRICATION_UNIT_START = register("block.fabrication_unit.start");
    /** Mars dust storm ambience. */
    public static final Supplier<SoundEvent> MARS_DUST_STORM = register("ambient.mars.dust_storm");
    /** Fabrication Unit finish. */
    public static final Supplier<SoundEvent> FABRICATION_UNIT_FINISH = register("block.fabrication_unit.finish");
    /** Fabrication Unit power loss. */
    public static final Supplier<SoundEvent> FABRICATION_UNIT_POWER_LOSS = register("block.fabrication_unit.power_loss");

    /** Cargo rocket launch. */
    public static final Supplier<SoundEvent> CARGO_ROCKET_LAUNCH = register("entity.cargo_rocket.launch");

    /** Antimatter Reactor running loop. */
    public static final Supplier<SoundEvent> ANTIMATTER_REACTOR_RUNNING = register("block.antimatter_reactor.running");
    /** Particle Accelerator running loop. */
    public static final Supplier<SoundEvent> PARTICLE_ACCELERATOR_RUNNING = register("block.particle_accelerator.running");
    /** Rectenna running loop. */
    public static final Supplier<SoundEvent> RECTENNA_RUNNING = register("block.rectenna.running");

    // Laser rifle sounds.
    public static final Supplier<SoundEvent> LASER_RIFLE_FIRE = register("item.laser_rifle.fire");
    /**
     * Ids follow "category.subject.event". Each needs a matching entry in the resource pack's
     * sounds.json, or it plays nothing.
     */
    public static final Supplier<SoundEvent> LASER_RIFLE_SCATTER = register("item.laser_rifle.scatter");
    public static final Supplier<SoundEvent> LASER_RIFLE_CHARGE = register("item.laser_rifle.charge");
    public static final Supplier<SoundEvent> LASER_RIFLE_READY = register("item.laser_rifle.ready");
    public static final Supplier<SoundEvent> LASER_RIFLE_CHARGED_FIRE = register("item.laser_rifle.charged_fire");
    public static final Supplier<SoundEvent> LASER_RIFLE_OVERHEAT = register("item.laser_rifle.overheat");
    public static final Supplier<SoundEvent> LASER_RIFLE_GRENADE = register("item.laser_rifle.grenade");

    /**
     * Arc and beam belong to the same laser rifle group, listed apart from the firing sounds.
     */
    public static final Supplier<SoundEvent> LASER_RIFLE_ARC = register("item.laser_rifle.arc");
    public static final Supplier<SoundEvent> LASER_RIFLE_BEAM = register("item.laser_rifle.beam");

    // Plasma grenade blast.
    public static final Supplier<SoundEvent> PLASMA_GRENADE_BLAST = register("entity.plasma_grenade.blast");

    // Ship launch countdown.
    public static final Supplier<SoundEvent> SHIP_COUNTDOWN = register("ship.countdown");

    // Warp drive jump.
    public static final Supplier<SoundEvent> WARP_DRIVE_JUMP = register("block.warp_drive.jump");

    /**
     * Registry name and sound location share one string. For example, "item.laser_rifle.fire"
     * becomes galtafen:item.laser_rifle.fire. Variable range means the audible distance
     * grows with the volume it is played at.
     */
    private static Supplier<SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("galtafen", name)));
    }

    /**
     * Must be attached to the mod event bus, or none of these suppliers resolve.
     */
    public static void register(IEventBus modEventBus) {
        SOUNDS.register(modEventBus);
    }
}
