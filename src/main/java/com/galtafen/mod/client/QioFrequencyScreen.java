package com.galtafen.mod.client;

import com.galtafen.mod.network.FabricationFrequenciesPacket;

import java.util.List;

/**
 * Implemented by screens that show a list of fabrication frequencies, so they can be
 * refreshed without knowing the concrete screen type.
 */
public interface QioFrequencyScreen {
    /** Replaces the screen's frequency list with a fresh snapshot. */
    void onFrequencies(List<FabricationFrequenciesPacket.Info> frequencies);
}
