package com.galtafen.mod.client;

import com.galtafen.mod.block.VacuumArcFurnaceBlock;
import com.galtafen.mod.block.entity.VacuumArcFurnaceBlockEntity;
import com.galtafen.mod.init.ModSounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The furnace hum: a looping tickable sound per furnace position, started while the furnace is
 * active and not muffled, and stopped as soon as it no longer is.
 */
public class VacuumArcFurnaceSound extends AbstractTickableSoundInstance {

    /**
     * At most one running loop per furnace position. Entries are removed by the sound itself when it
     * stops, and by tick(furnace) once a sound has stopped or the level changed.
     */
    private static final Map<BlockPos, VacuumArcFurnaceSound> PLAYING = new HashMap<>();

    private final Level level;
    private final BlockPos pos;

    private VacuumArcFurnaceSound(Level level, BlockPos pos) {
        super(ModSounds.VACUUM_ARC_FURNACE_RUNNING.get(), SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
        this.level = level;
        // Copied as immutable because it is the map key, and a mutable position could change under
        // it.
        this.pos = pos.immutable();
        this.looping = true;
        this.delay = 0;
        this.volume = 1.0F;
        // Centres the sound on the block.
        this.x = pos.getX() + 0.5;
        this.y = pos.getY() + 0.5;
        this.z = pos.getZ() + 0.5;
    }

    private static boolean shouldPlay(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Checks the block type before reading ACTIVE, because getValue throws for a state without
        // that property.
        return state.getBlock() instanceof VacuumArcFurnaceBlock
                && state.getValue(VacuumArcFurnaceBlock.ACTIVE)
                && level.getBlockEntity(pos) instanceof VacuumArcFurnaceBlockEntity furnace
                && !furnace.isMuffled();
    }

    /** Client-side tick for a furnace: starts its loop when it should play and none is running. */
    public static void tick(VacuumArcFurnaceBlockEntity furnace) {
        Level level = furnace.getLevel();
        BlockPos pos = furnace.getBlockPos();
        // Stopped loops and loops left over from another level are dropped, so a new one can start.
        PLAYING.values().removeIf(s -> s.isStopped() || s.level != level);
        VacuumArcFurnaceSound current = PLAYING.get(pos);
        if (current == null && shouldPlay(level, pos)) {
            VacuumArcFurnaceSound sound = new VacuumArcFurnaceSound(level, pos);
            PLAYING.put(sound.pos, sound);
            Minecraft.getInstance().getSoundManager().play(sound);
        }
    }

    @Override
    public void tick() {
        // The sound stops itself once the furnace is inactive, muffled or gone, and drops its
        // entry.
        if (!shouldPlay(this.level, this.pos)) {
            stop();
            PLAYING.remove(this.pos, this);
        }
    }
}
