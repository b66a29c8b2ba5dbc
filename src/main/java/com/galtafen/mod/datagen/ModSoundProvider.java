/*
 * Builds the mod's sound definitions. Each SoundEvent gets one definition with a subtitle key and
 * a single sound entry, which points either to a galtafen file or to a built-in file in the
 * minecraft namespace. registerSounds adds the definitions in turn, some written out by hand and
 * some through three helpers that derive the subtitle key and file path from a short name. Every
 * laser rifle and plasma grenade volume is scaled by WEAPON_VOLUME, so changing that constant
 * rescales them together.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.init.ModSounds;

import java.util.function.Supplier;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.common.data.SoundDefinition;
import net.neoforged.neoforge.common.data.SoundDefinitionsProvider;

/**
 * Sound definitions — maps each mod SoundEvent to the sound file it plays
 * (under {@code assets/galtafen/sounds/} or a built-in one), with a
 * subtitle. Some looping block sounds use {@code stream()}.
 */
public class ModSoundProvider extends SoundDefinitionsProvider {

    /** Volume factor applied to all laser weapon sound entries. */
    private static final double WEAPON_VOLUME = 0.45;

    /**
     * The namespace decides where sounds.json is written, and the helper is used to check that the
     * referenced sound files exist.
     */
    public ModSoundProvider(PackOutput output, ExistingFileHelper helper) {
        super(output, "galtafen", helper);
    }

    @Override
    public void registerSounds() {
        // Unlike the other three running loops below, this entry is not streamed, so the whole
        // file is loaded at once.
        add(ModSounds.VACUUM_ARC_FURNACE_RUNNING, SoundDefinition.definition()
                .subtitle("subtitles.galtafen.vacuum_arc_furnace.running")
                .with(sound(ResourceLocation.fromNamespaceAndPath("galtafen",
                        "block/vacuum_arc_furnace/running"))));

        // stream() makes the client play the file from disk instead of loading it whole, which
        // suits long looping sounds.
        add(ModSounds.ANTIMATTER_REACTOR_RUNNING, SoundDefinition.definition()
                .subtitle("subtitles.galtafen.antimatter_reactor.running")
                .with(sound(ResourceLocation.fromNamespaceAndPath("galtafen",
                        "block/antimatter_reactor/running")).stream()));

        // Streamed, and audible up to 32 blocks away instead of the default 16.
        add(ModSounds.PARTICLE_ACCELERATOR_RUNNING, SoundDefinition.definition()
                .subtitle("subtitles.galtafen.particle_accelerator.running")
                .with(sound(ResourceLocation.fromNamespaceAndPath("galtafen",
                        "block/particle_accelerator/running")).stream().attenuationDistance(32)));

        // Each subtitle key here and below is a translation key that needs an entry in the
        // language files; ModLanguageBase only compares locales against en_us.
        add(ModSounds.RECTENNA_RUNNING, SoundDefinition.definition()
                .subtitle("subtitles.galtafen.rectenna.running")
                .with(sound(ResourceLocation.fromNamespaceAndPath("galtafen",
                        "block/rectenna/running")).stream()));

        // Each name builds both the subtitle key and the file path. For example "arm_move" gives
        // subtitles.galtafen.fabrication_unit.arm_move and
        // galtafen:block/fabrication_unit/arm_move.
        fabrication(ModSounds.FABRICATION_UNIT_RUNNING, "running");
        // Gives subtitles.galtafen.fabrication_unit.arm_move and the file
        // block/fabrication_unit/arm_move.
        fabrication(ModSounds.FABRICATION_UNIT_ARM_MOVE, "arm_move");
        fabrication(ModSounds.FABRICATION_UNIT_ARM_PLACE, "arm_place");
        fabrication(ModSounds.FABRICATION_UNIT_START, "start");
        fabrication(ModSounds.FABRICATION_UNIT_FINISH, "finish");
        fabrication(ModSounds.FABRICATION_UNIT_POWER_LOSS, "power_loss");

        // withDefaultNamespace resolves to the minecraft namespace, so this reuses the built-in
        // elytra loop and needs no mod file.
        add(ModSounds.MARS_DUST_STORM, SoundDefinition.definition()
                .subtitle("subtitles.galtafen.ambient.mars.dust_storm")
                .with(sound(ResourceLocation.withDefaultNamespace("item/elytra/elytra_loop"))));

        // UI-adjacent cues reuse built-in sounds (no OGG needed).
        add(ModSounds.SHIP_COUNTDOWN, SoundDefinition.definition()
                .subtitle("subtitles.galtafen.ship.countdown")
                .with(sound(ResourceLocation.withDefaultNamespace("note/bit"))));

        // Plays the galtafen file block/warp_drive/jump with default volume and range.
        add(ModSounds.WARP_DRIVE_JUMP, SoundDefinition.definition()
                .subtitle("subtitles.galtafen.warp_drive.jump")
                .with(sound(ResourceLocation.fromNamespaceAndPath("galtafen",
                        "block/warp_drive/jump"))));

        add(ModSounds.CARGO_ROCKET_LAUNCH, SoundDefinition.definition()
                .subtitle("subtitles.galtafen.cargo_rocket.launch")
                .with(sound(ResourceLocation.fromNamespaceAndPath("galtafen",
                        "entity/cargo_rocket/launch"))
                        // Audible up to 256 blocks away.
                        .attenuationDistance(256)));

        // Laser rifle sounds: own files where available, built-in sounds otherwise.
        laserFile(ModSounds.LASER_RIFLE_FIRE, "fire");
        // laserFile entries play at WEAPON_VOLUME, which is 0.45.
        laserFile(ModSounds.LASER_RIFLE_SCATTER, "scatter");
        laserFile(ModSounds.LASER_RIFLE_CHARGE, "charge");
        // Built-in pling at pitch 1.8, with volume 0.5 × 0.45 = 0.225.
        laser(ModSounds.LASER_RIFLE_READY, "ready", "note/pling", 1.8, 0.5);
        laserFile(ModSounds.LASER_RIFLE_CHARGED_FIRE, "charged_fire");
        // Built-in fizz at pitch 0.8, with volume 1.0 × 0.45 = 0.45, the same as the file-based
        // entries.
        laser(ModSounds.LASER_RIFLE_OVERHEAT, "overheat", "random/fizz", 0.8, 1.0);
        laserFile(ModSounds.LASER_RIFLE_GRENADE, "grenade");
        laserFile(ModSounds.LASER_RIFLE_ARC, "arc");
        laserFile(ModSounds.LASER_RIFLE_BEAM, "beam");

        // Plasma grenade blast: a quarter of the weapon volume, heard up to 64 blocks.
        add(ModSounds.PLASMA_GRENADE_BLAST, SoundDefinition.definition()
                .subtitle("subtitles.galtafen.plasma_grenade.blast")
                .with(sound(ResourceLocation.fromNamespaceAndPath("galtafen",
                        "entity/plasma_grenade/blast"))
                        .volume(0.25 * WEAPON_VOLUME)
                        .attenuationDistance(64)));
    }

    /**
     * Shares one name for the subtitle suffix and the file path, so a new fabrication sound needs
     * a matching file and subtitle key.
     */
    private void fabrication(Supplier<SoundEvent> event, String name) {
        add(event, SoundDefinition.definition()
                .subtitle("subtitles.galtafen.fabrication_unit." + name)
                .with(sound(ResourceLocation.fromNamespaceAndPath("galtafen",
                        "block/fabrication_unit/" + name))));
    }

    /** Laser rifle sound that plays a file under assets/…/sounds/item/laser_rifle/. */
    private void laserFile(Supplier<SoundEvent> event, String name) {
        // Volume is fixed at WEAPON_VOLUME, and pitch and range stay at their defaults.
        add(event, SoundDefinition.definition()
                .subtitle("subtitles.galtafen.laser_rifle." + name)
                .with(sound(ResourceLocation.fromNamespaceAndPath("galtafen",
                        "item/laser_rifle/" + name)).volume(WEAPON_VOLUME)));
    }

    /** Laser rifle sound reusing a built-in sound, with its own pitch and scaled volume. */
    private void laser(Supplier<SoundEvent> event, String name, String placeholder, double pitch, double volume) {
        // volume is a relative factor multiplied by WEAPON_VOLUME, and placeholder is a path in
        // the minecraft namespace; the subtitle still uses the laser_rifle key.
        add(event, SoundDefinition.definition()
                .subtitle("subtitles.galtafen.laser_rifle." + name)
                .with(sound(ResourceLocation.withDefaultNamespace(placeholder)).pitch(pitch).volume(volume * WEAPON_VOLUME)));
    }
}
