package com.galtafen.mod.client;

import com.galtafen.mod.block.RectennaControllerBlock;
import com.galtafen.mod.block.entity.RectennaControllerBlockEntity;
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

/** Looping running sound for a lit, formed rectenna controller, started from the controller's
 * client tick; it stops itself once the rectenna is no longer running. */
public class RectennaSound extends AbstractTickableSoundInstance {

    /**
     * At most one tracked sound per controller position, shared across all controllers on the
     * client.
     */
    private static final Map<BlockPos, RectennaSound> PLAYING = new HashMap<>();

    private final Level level;
    private final BlockPos pos;

    private RectennaSound(Level level, BlockPos pos) {
        super(ModSounds.RECTENNA_RUNNING.get(), SoundSource.BLOCKS,
                SoundInstance.createUnseededRandom());
        this.level = level;
        // Stored immutable because the position is also the map key.
        this.pos = pos.immutable();
        this.looping = true;
        this.delay = 0;
        this.volume = 1.0f;
        // The sound is centred on the controller block.
        this.x = pos.getX() + 0.5;
        this.y = pos.getY() + 0.5;
        this.z = pos.getZ() + 0.5;
    }

    private static boolean shouldPlay(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // The block check comes first; getValue on a state without LIT would throw.
        return state.getBlock() instanceof RectennaControllerBlock
                && state.getValue(RectennaControllerBlock.LIT)
                && level.getBlockEntity(pos) instanceof RectennaControllerBlockEntity r
                && r.isFormed();
    }

    /** Starts the sound for this rectenna unless one is already playing at its position. */
    public static void tick(RectennaControllerBlockEntity be) {
        Level level = be.getLevel();
        BlockPos pos = be.getBlockPos();
        // Entries that have stopped or belong to a level that is no longer current are purged.
        PLAYING.values().removeIf(s -> s.isStopped() || s.level != level);
        RectennaSound current = PLAYING.get(pos);
        if (current == null && shouldPlay(level, pos)) {
            RectennaSound sound = new RectennaSound(level, pos);
            PLAYING.put(sound.pos, sound);
            Minecraft.getInstance().getSoundManager().play(sound);
        }
    }

    @Override
    public void tick() {
        // Re-checked every sound tick. The sound stops once the controller is unlit, unformed or
        // replaced, and its map entry is cleared.
        if (!shouldPlay(this.level, this.pos)) {
            this.stop();
            PLAYING.remove(this.pos, this);
        }
    }
}
