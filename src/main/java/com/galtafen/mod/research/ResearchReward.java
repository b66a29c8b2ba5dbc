package com.galtafen.mod.research;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;

/** Something a {@link Research} grants when it completes. Adding rewards is registering a type. */
public interface ResearchReward {
    /** The registered type this reward serialises as. */
    String type();

    /** Writes the fields specific to this reward into an existing json object. */
    void writeJson(JsonObject json);

    /**
     * Writes only this reward's own fields. The type string is written before it by
     * ResearchRewards.toNetwork.
     */
    void toNetwork(FriendlyByteBuf buf);
}
