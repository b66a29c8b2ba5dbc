/*
 * Holds one research definition and converts it to and from datapack JSON and a network buffer.
 * fromJson reads each list as an optional array defaulting to empty, and toJson writes back only
 * the non-default optional fields. toNetwork and fromNetwork move every component in one fixed
 * order. The shorter constructors fill in observation 0, no satellites and unencrypted, matching
 * the JSON defaults.
 */
package com.galtafen.mod.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

/**
 * Définition d'une recherche, lue depuis JSON ou depuis le réseau.
 * Prérequis, coûts, récompenses et satellites sont des listes.
 */
public record Research(
        ResourceLocation id,
        ResearchTier tier,
        /** Required research ids. */
        List<ResourceLocation> requires,
        /** Optional advancement. */
        Optional<ResourceLocation> advancement,
        List<ResearchCost> cost,
        List<ResearchReward> rewards,
        /** Points d'observation (0 = aucun). */
        int observation,
        /** Satellites associés à la recherche. */
        List<ResourceLocation> satellites,
        /** Recherche chiffrée. */
        boolean encrypted) {

    /** Sans observation, sans satellite, non chiffrée. */
    public Research(ResourceLocation id, ResearchTier tier, List<ResourceLocation> requires,
                    Optional<ResourceLocation> advancement, List<ResearchCost> cost,
                    List<ResearchReward> rewards) {
        this(id, tier, requires, advancement, cost, rewards, 0, List.of(), false);
    }

    /** Avec observation, sans satellite, non chiffrée. */
    public Research(ResourceLocation id, ResearchTier tier, List<ResourceLocation> requires,
                    Optional<ResourceLocation> advancement, List<ResearchCost> cost,
                    List<ResearchReward> rewards, int observation) {
        this(id, tier, requires, advancement, cost, rewards, observation, List.of(), false);
    }

    /** Non chiffrée. */
    public Research(ResourceLocation id, ResearchTier tier, List<ResourceLocation> requires,
                    Optional<ResourceLocation> advancement, List<ResearchCost> cost,
                    List<ResearchReward> rewards, int observation, List<ResourceLocation> satellites) {
        this(id, tier, requires, advancement, cost, rewards, observation, satellites, false);
    }

    /**
     * Translation keys are built from namespace and path: id galtafen:optics gives
     * research.galtafen.optics.name.
     */
    public String nameKey() {
        return "research." + id.getNamespace() + "." + id.getPath() + ".name";
    }

    public String ritaKey() {
        return "research." + id.getNamespace() + "." + id.getPath() + ".rita";
    }

    /** Clé du texte de guide. */
    public String guideKey() {
        return "research." + id.getNamespace() + "." + id.getPath() + ".guide";
    }

    public String descriptionKey() {
        return "research." + id.getNamespace() + "." + id.getPath() + ".desc";
    }

    public static Research fromJson(ResourceLocation id, JsonObject json) {
        // The tier field is mandatory: getAsString throws when it is missing, while every other
        // field has a default.
        ResearchTier tier = ResearchTier.byName(GsonHelper.getAsString(json, "tier"));

        List<ResourceLocation> requires = new ArrayList<>();
        for (JsonElement element : GsonHelper.getAsJsonArray(json, "requires", new JsonArray())) {
            // A JSON object or array in the list makes getAsString throw, which fails the whole
            // definition.
            requires.add(ResourceLocation.parse(element.getAsString()));
        }

        Optional<ResourceLocation> advancement = json.has("advancement")
                ? Optional.of(ResourceLocation.parse(GsonHelper.getAsString(json, "advancement")))
                : Optional.empty();

        List<ResearchCost> cost = new ArrayList<>();
        for (JsonElement element : GsonHelper.getAsJsonArray(json, "cost", new JsonArray())) {
            // Each cost element must be a JSON object; its layout is left to
            // ResearchCost.fromJson.
            cost.add(ResearchCost.fromJson(element.getAsJsonObject()));
        }

        List<ResourceLocation> satellites = new ArrayList<>();
        for (JsonElement element : GsonHelper.getAsJsonArray(json, "satellites", new JsonArray())) {
            satellites.add(ResourceLocation.parse(element.getAsString()));
        }

        List<ResearchReward> rewards = new ArrayList<>();
        for (JsonElement element : GsonHelper.getAsJsonArray(json, "rewards", new JsonArray())) {
            // Each reward object goes through ResearchRewards.fromJson, the counterpart of the
            // ResearchRewards.toJson call in toJson.
            rewards.add(ResearchRewards.fromJson(element.getAsJsonObject()));
        }
        // requires, cost and rewards are frozen with List.copyOf. Observation defaults to 0 and
        // encrypted to false when absent.
        return new Research(id, tier, List.copyOf(requires), advancement,
                List.copyOf(cost), List.copyOf(rewards), GsonHelper.getAsInt(json, "observation", 0),
                satellites, GsonHelper.getAsBoolean(json, "encrypted", false));
    }

    /**
     * Optional fields are written only when they differ from the fromJson defaults. The cost and
     * rewards arrays are always written, even when empty, which still reads back as the same empty
     * lists.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("tier", tier.getSerializedName());
        if (!requires.isEmpty()) {
            JsonArray array = new JsonArray();
            requires.forEach(r -> array.add(r.toString()));
            json.add("requires", array);
        }
        advancement.ifPresent(a -> json.addProperty("advancement", a.toString()));
        JsonArray costArray = new JsonArray();
        cost.forEach(c -> costArray.add(c.toJson()));
        json.add("cost", costArray);
        // Only positive values are written: an observation of -3 leaves the key out and reloads as
        // 0.
        if (observation > 0) {
            json.addProperty("observation", observation);
        }
        if (encrypted) {
            json.addProperty("encrypted", true);
        }
        if (!satellites.isEmpty()) {
            JsonArray array = new JsonArray();
            satellites.forEach(s -> array.add(s.toString()));
            json.add("satellites", array);
        }
        JsonArray rewardArray = new JsonArray();
        rewards.forEach(r -> rewardArray.add(ResearchRewards.toJson(r)));
        json.add("rewards", rewardArray);
        return json;
    }

    /**
     * Reads fields in exactly the order toNetwork writes them, ending with the encrypted flag. A
     * change to one side must be mirrored on the other, or every later field is misread.
     */
    public static Research fromNetwork(RegistryFriendlyByteBuf buf) {
        ResourceLocation id = buf.readResourceLocation();
        ResearchTier tier = buf.readEnum(ResearchTier.class);
        List<ResourceLocation> requires = buf.readList(FriendlyByteBuf::readResourceLocation);
        Optional<ResourceLocation> advancement = buf.readOptional(FriendlyByteBuf::readResourceLocation);
        // readList passes this same buffer typed as a plain FriendlyByteBuf, so the lambda uses
        // the outer reference to hand ResearchCost the RegistryFriendlyByteBuf type.
        List<ResearchCost> cost = buf.readList(b -> ResearchCost.fromNetwork(buf));
        List<ResearchReward> rewards = buf.readList(ResearchRewards::fromNetwork);
        // Observation travels as a VarInt: values 0 to 127 take one byte, and negative values take
        // five.
        int observation = buf.readVarInt();
        List<ResourceLocation> satellites = buf.readList(FriendlyByteBuf::readResourceLocation);
        return new Research(id, tier, requires, advancement, cost, rewards, observation,
                satellites, buf.readBoolean());
    }

    public void toNetwork(RegistryFriendlyByteBuf buf) {
        buf.writeResourceLocation(id);
        buf.writeEnum(tier);
        buf.writeCollection(requires, FriendlyByteBuf::writeResourceLocation);
        buf.writeOptional(advancement, FriendlyByteBuf::writeResourceLocation);
        // As in fromNetwork, the outer buffer is passed so ResearchCost gets the registry-aware
        // type.
        buf.writeCollection(cost, (b, c) -> c.toNetwork(buf));
        buf.writeCollection(rewards, (b, r) -> ResearchRewards.toNetwork(r, b));
        buf.writeVarInt(observation);
        buf.writeCollection(satellites, FriendlyByteBuf::writeResourceLocation);
        buf.writeBoolean(encrypted);
    }
}
