package com.galtafen.mod.ship;

import com.galtafen.mod.init.ModGases;
import com.galtafen.mod.research.ResearchHelper;

import java.util.UUID;

import mekanism.api.chemical.Chemical;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Which fuel a ship's pulse drive burns. Speed and fuel cost follow from the
 * same choice.
 */
public enum PulseFuel {

  /** Costs no chemical. */
  PROPELLANT("propellant", 500, 0, null),
  /** Gated behind the fission research. */
  FISSION("fission", 1000, 1, "fission_pulse"),
  /** Fastest. Gated behind the fusion research. */
  FUSION("fusion", 2000, 2, "fusion_pulse");

  /** Travel speed with this fuel. */
  public final double speed;
  /** Amount of {@link #chemical} burned per tick. */
  public final long perTick;

  /**
   * Used in hudKey; the research gate is a separate path.
   */
  public final String id;
  /** Research that must be finished to fly with this fuel, or null. */
  @Nullable private final String research;

  /**
   * PROPELLANT has a perTick of 0 to go with its null chemical.
   */
  PulseFuel(final String id, final double speed, final long perTick, @Nullable final String research) {
    this.id = id;
    this.speed = speed;
    this.perTick = perTick;
    this.research = research;
  }

  /** The chemical this fuel consumes, or null when it costs nothing. */
  @Nullable
  public Chemical chemical() {
    return switch (this) {
      case FISSION -> MekanismChemicals.FISSILE_FUEL.get();
      case FUSION -> ModGases.D_HE3_FUEL.get();
      default -> null;
    };
  }

  public boolean researched(final ServerPlayer player) {
    return researched(player.server, player.getUUID());
  }

  /** Whether the player with this UUID may use this fuel. */
  public boolean researched(final MinecraftServer server, final UUID player) {
    // A null research always allows the fuel. The path is looked up in the galtafen
    // namespace, so FISSION checks galtafen:fission_pulse.
    return research == null || ResearchHelper.isCompleted(server, player,
        ResourceLocation.fromNamespaceAndPath("galtafen", research));
  }

  /** The speedometer's label. */
  public String hudKey() {
    // For example, FUSION gives hud.galtafen.ship.pulse_fusion.
    return "hud.galtafen.ship.pulse_" + id;
  }

  /**
   * Matches by identity. A null chemical returns PROPELLANT, whose chemical() is null, and an
   * unlisted chemical returns null.
   */
  @Nullable
  public static PulseFuel of(final Chemical chemical) {
    for (final PulseFuel fuel : values()) {
      if (fuel.chemical() == chemical) {
        return fuel;
      }
    }
    return null;
  }

  /** Falls back to PROPELLANT for an out-of-range ordinal. */
  public static PulseFuel byId(final int id) {
    // Takes an ordinal, not the string id. For example, 1 gives FISSION, and -1 or 3 give
    // PROPELLANT.
    return id >= 0 && id < values().length ? values()[id] : PROPELLANT;
  }
}
