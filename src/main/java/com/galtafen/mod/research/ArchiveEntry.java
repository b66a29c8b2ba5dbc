package com.galtafen.mod.research;

import com.google.gson.JsonObject;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

/**
 * Entrée d'Archive, liée à une recherche, à un advancement ou aux deux
 * (champs JSON {@code research} et {@code advancement}, tous deux facultatifs).
 * Texte localisable : {@code archive.<ns>.<path>.title} et des lignes
 * {@code archive.<ns>.<path>.line.<i>}.
 */
public record ArchiveEntry(ResourceLocation id, Optional<ResourceLocation> research,
                           Optional<ResourceLocation> advancement) {

    /** Clé de titre de l'entrée {@code id}. */
    public static String titleKey(ResourceLocation id) {
        return "archive." + id.getNamespace() + "." + id.getPath() + ".title";
    }

    /** Préfixe des clés de lignes ({@code …line.<i>}) de l'entrée {@code id}. */
    public static String lineKeyPrefix(ResourceLocation id) {
        return "archive." + id.getNamespace() + "." + id.getPath() + ".line.";
    }

    /**
     * Both keys are optional: an absent key gives an empty link, so an entry may be tied to
     * nothing. A present key that is not a string, or not a valid resource location, throws
     * instead of being skipped.
     */
    public static ArchiveEntry fromJson(ResourceLocation id, JsonObject json) {
        return new ArchiveEntry(id, optional(json, "research"), optional(json, "advancement"));
    }

    private static Optional<ResourceLocation> optional(JsonObject json, String key) {
        return json.has(key) ? Optional.of(ResourceLocation.parse(GsonHelper.getAsString(json, key)))
                : Optional.empty();
    }

    /**
     * Empty links are left out, so fromJson reads the same entry back. The id is not written; on
     * read it comes from the caller.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        research.ifPresent(r -> json.addProperty("research", r.toString()));
        advancement.ifPresent(a -> json.addProperty("advancement", a.toString()));
        return json;
    }
}
