package com.galtafen.mod.client;

import com.galtafen.mod.block.AntimatterReactorBlock;
import com.galtafen.mod.block.entity.AntimatterReactorBlockEntity;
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

/** Looping running sound for an active, formed antimatter reactor, started from the controller's
 * client tick; it stops itself once the reactor is no longer burning. */
public class AntimatterReactorSound extends AbstractTickableSoundInstance {

    /**
     * At most one tracked sound per controller position, shared across all reactors on the
     * client.
     */
    private static final Map<BlockPos, AntimatterReactorSound> PLAYING = new HashMap<>();

    private final Level level;
    private final BlockPos pos;

    private AntimatterReactorSound(Level level, BlockPos pos) {
        super(ModSounds.ANTIMATTER_REACTOR_RUNNING.get(), SoundSource.BLOCKS,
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
        // The block check comes first; getValue on a state without ACTIVE would throw.
        return state.getBlock() instanceof AntimatterReactorBlock
                && state.getValue(AntimatterReactorBlock.ACTIVE)
                && level.getBlockEntity(pos) instanceof AntimatterReactorBlockEntity r
                && r.isFormed();
    }

    /** Starts the sound for this reactor unless one is already playing at its position. */
    public static void tick(AntimatterReactorBlockEntity be) {
        Level level = be.getLevel();
        BlockPos pos = be.getBlockPos();
        // Entries that have stopped or belong to a level that is no longer current are purged.
        PLAYING.values().removeIf(s -> s.isStopped() || s.level != level);
        AntimatterReactorSound current = PLAYING.get(pos);
        if (current == null && shouldPlay(level, pos)) {
            AntimatterReactorSound sound = new AntimatterReactorSound(level, pos);
            PLAYING.put(sound.pos, sound);
            Minecraft.getInstance().getSoundManager().play(sound);
        }
    }

    @Override
    public void tick() {
        // Re-checked every sound tick. The sound stops once the reactor is inactive, unformed or
        // replaced, and its map entry is cleared.
        if (!shouldPlay(this.level, this.pos)) {
            this.stop();
            PLAYING.remove(this.pos, this);
        }
    }
}
