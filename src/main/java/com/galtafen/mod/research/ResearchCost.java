package com.galtafen.mod.research;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.JsonOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.crafting.Ingredient;

/** Items a research consumes: {@code count} of whatever matches {@code ingredient}. */
public record ResearchCost(Ingredient ingredient, int count) {

    /** Reads {"ingredient": ..., "count": n}; a missing count is 1, an empty ingredient throws. */
    public static ResearchCost fromJson(JsonObject json) {
        Ingredient ingredient = Ingredient.CODEC_NONEMPTY.parse(JsonOps.INSTANCE, json.get("ingredient")).result()
                .orElseThrow(() -> new JsonParseException("Invalid research cost ingredient: " + json.get("ingredient")));
        return new ResearchCost(ingredient, GsonHelper.getAsInt(json, "count", 1));
    }

    public JsonElement toJson() {
        JsonObject json = new JsonObject();
        json.add("ingredient", Ingredient.CODEC_NONEMPTY.encodeStart(JsonOps.INSTANCE, ingredient).result()
                .orElseThrow(() -> new JsonParseException("Cannot write research cost ingredient")));
        json.addProperty("count", count);
        return json;
    }

    /** Must mirror toNetwork: the ingredient, then the count as a VarInt. */
    public static ResearchCost fromNetwork(RegistryFriendlyByteBuf buf) {
        Ingredient ingredient = Ingredient.CONTENTS_STREAM_CODEC.decode(buf);
        return new ResearchCost(ingredient, buf.readVarInt());
    }

    public void toNetwork(RegistryFriendlyByteBuf buf) {
        Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient);
        buf.writeVarInt(count);
    }
}
