/*
 * Maps each reward type string to a json decoder and a network decoder. Encoding writes the type
 * first and then lets the reward write its own fields; decoding reads the type, looks up the
 * matching decoder and hands it the rest. A reward's type() must therefore equal the string it was
 * registered under, or it cannot be read back. The "recipe" type is registered when the class
 * loads.
 */
package com.galtafen.mod.research;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.GsonHelper;

/** Registry of reward types for json and network serialisation. */
public final class ResearchRewards {
    /**
     * Shares its keys with NETWORK, since register always fills both together.
     */
    private static final Map<String, Function<JsonObject, ResearchReward>> JSON = new HashMap<>();
    private static final Map<String, Function<FriendlyByteBuf, ResearchReward>> NETWORK = new HashMap<>();

    static {
        register("recipe", RecipeReward::fromJson, RecipeReward::fromNetwork);
    }

    private ResearchRewards() {}

    public static void register(String type, Function<JsonObject, ResearchReward> json, Function<FriendlyByteBuf, ResearchReward> network) {
        // Registering an existing type replaces both of its decoders.
        JSON.put(type, json);
        NETWORK.put(type, network);
    }

    public static ResearchReward fromJson(JsonObject json) {
        String type = GsonHelper.getAsString(json, "type");
        Function<JsonObject, ResearchReward> parser = JSON.get(type);
        // Throwing here fails the whole research being parsed, which the loader logs and skips.
        if (parser == null) throw new JsonParseException("Unknown research reward type: " + type);
        return parser.apply(json);
    }

    public static JsonObject toJson(ResearchReward reward) {
        JsonObject json = new JsonObject();
        json.addProperty("type", reward.type());
        reward.writeJson(json);
        return json;
    }

    public static ResearchReward fromNetwork(FriendlyByteBuf buf) {
        // The type string comes before the reward's fields, matching the order toNetwork writes;
        // reading in any other order would misparse the buffer.
        String type = buf.readUtf();
        Function<FriendlyByteBuf, ResearchReward> parser = NETWORK.get(type);
        if (parser == null) throw new IllegalStateException("Unknown research reward type: " + type);
        return parser.apply(buf);
    }

    public static void toNetwork(ResearchReward reward, FriendlyByteBuf buf) {
        buf.writeUtf(reward.type());
        reward.toNetwork(buf);
    }
}
