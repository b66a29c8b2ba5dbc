package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.FabricationUnitBlockEntity;
import com.galtafen.mod.init.ModSounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/**
 * Per-unit running sound. Keyed by position so a unit never plays it twice
 * at once.
 */
public class FabricationUnitSound extends AbstractTickableSoundInstance {

  /**
   * Holds at most one sound per position. A sound drops its own entry when it stops; stopped
   * sounds and sounds from another level are also purged in play().
   */
  private static final Map<BlockPos, FabricationUnitSound> PLAYING = new HashMap<>();

  private final Level level;

  private final BlockPos pos;

  private FabricationUnitSound(Level level, BlockPos pos) {
    super(ModSounds.FABRICATION_UNIT_RUNNING.get(), SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
    this.level = level;
    // Immutable copy, so a mutable position passed in cannot shift the map key later.
    this.pos = pos.immutable();
    this.looping = true;
    this.delay = 0;
    this.volume = 0.7f;
    // Sounds from the centre of the block's top face.
    this.x = pos.getX() + 0.5;
    this.y = pos.getY() + 1.0;
    this.z = pos.getZ() + 0.5;
  }

  private static boolean shouldPlay(Level level, BlockPos pos) {
    return level.getBlockEntity(pos) instanceof FabricationUnitBlockEntity factory && factory.isRunning();
  }

  public static void play(FabricationUnitBlockEntity unit) {
    Level level = unit.getLevel();
    BlockPos pos = unit.getBlockPos();
    // Stopped sounds are dropped, and so are sounds from another level: the same position there
    // is a different unit.
    PLAYING.values().removeIf(s -> s.isStopped() || s.level != level);
    FabricationUnitSound current = PLAYING.get(pos);
    // A new sound starts only if none is tracked here and the unit is running.
    if (current == null && shouldPlay(level, pos)) {
      FabricationUnitSound sound = new FabricationUnitSound(level, pos);
      PLAYING.put(sound.pos, sound);
      Minecraft.getInstance().getSoundManager().play(sound);
    }
  }

  @Override
  public void tick() {
    // Stop once the unit is gone or no longer running, and drop the map entry.
    if (!shouldPlay(level, pos)) {
      stop();
      PLAYING.remove(pos, this);
    }
  }
}
