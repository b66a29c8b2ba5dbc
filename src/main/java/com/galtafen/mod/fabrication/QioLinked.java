package com.galtafen.mod.fabrication;

import net.minecraft.server.level.ServerPlayer;

/** Something bound to a QIO frequency through a {@link QioLink}. */
public interface QioLinked {

    /**
     * MachineLinks resolves this link to match machines against a frequency.
     */
    QioLink qioLink();

    void qioChanged();

    /**
     * An extra client command on the open menu; ignored by default.
     */
    default void qioAction(ServerPlayer player, int id) {
    }
}
