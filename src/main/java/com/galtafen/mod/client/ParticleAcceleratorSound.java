package com.galtafen.mod.client;

import com.galtafen.mod.block.ParticleAcceleratorBlock;
import com.galtafen.mod.block.entity.ParticleAcceleratorBlockEntity;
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
 * The accelerator's running loop, moved around the beam ring so the hum follows
 * the particles. One tickable instance plays for every lit accelerator.
 */
public class ParticleAcceleratorSound extends AbstractTickableSoundInstance {

    // Playing instances, keyed by the accelerator's position.
    private static final Map<BlockPos, ParticleAcceleratorSound> PLAYING = new HashMap<>();

    /**
     * This is the number of ticks per lap at full speed. At the starting speed of 0.15 a lap takes
     * about 533 ticks.
     */
    private static final int LAP_TICKS = 80;

    private final Level level;
    private final BlockPos pos;
    private final double centerX;
    private final double centerY;
    private final double centerZ;
    private double angle;
    private int ramp;

    private ParticleAcceleratorSound(Level level, BlockPos pos, BlockPos center) {
        super(ModSounds.PARTICLE_ACCELERATOR_RUNNING.get(), SoundSource.BLOCKS,
            SoundInstance.createUnseededRandom());
        this.level = level;
        // This is an immutable copy because it becomes the key in PLAYING.
        this.pos = pos.immutable();
        this.looping = true;
        this.delay = 0;
        this.volume = 0.6f;
        this.pitch = 0.5f;
        this.centerX = center.getX() + 0.5;
        this.centerY = center.getY() + 0.5;
        this.centerZ = center.getZ() + 0.5;
        // The sound starts at the accelerator's own bearing from the ring centre.
        this.angle = Math.atan2(pos.getZ() + 0.5 - centerZ, pos.getX() + 0.5 - centerX);
        place();
    }

    private static boolean shouldPlay(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof ParticleAcceleratorBlock
            && state.getValue(ParticleAcceleratorBlock.LIT);
    }

    public static void tick(ParticleAcceleratorBlockEntity accelerator) {
        Level level = accelerator.getLevel();
        BlockPos pos = accelerator.getBlockPos();

        // Stopped instances and ones from another level are dropped for every position, so entries
        // left behind by removed accelerators or an earlier world do not linger.
        PLAYING.values().removeIf(s -> s.isStopped() || s.level != level);
        ParticleAcceleratorSound current = PLAYING.get(pos);
        if (current == null && shouldPlay(level, pos)) {
            ParticleAcceleratorSound sound =
                new ParticleAcceleratorSound(level, pos, accelerator.ringCenter());
            PLAYING.put(sound.pos, sound);
            Minecraft.getInstance().getSoundManager().play(sound);
        }
    }

    @Override
    public void tick() {
        // Once stopped, the instance clears its own map entry.
        if (!shouldPlay(level, pos)) {
            stop();
            PLAYING.remove(pos, this);
            return;
        }
        // The ramp runs from 0 to 200 ticks. Over it, pitch climbs from 0.5 to 1.4 and lap speed
        // from 0.15 to 1.0.
        ramp = Math.min(200, ramp + 1);
        float t = ramp / 200.0f;
        this.pitch = 0.5f + t * 0.9f;

        double speed = 0.15 + 0.85 * t;
        angle += speed * 2.0 * Math.PI / LAP_TICKS;
        place();
    }

    private void place() {
        // The sound circles at a fixed 32-block radius, level with the ring centre.
        this.x = centerX + 32.0 * Math.cos(angle);
        this.y = centerY;
        this.z = centerZ + 32.0 * Math.sin(angle);
    }
}
