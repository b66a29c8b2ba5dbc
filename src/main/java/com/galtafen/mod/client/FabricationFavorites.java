/*
 * Keeps a set of favorite fabrication recipe ids, loaded from a text file in the config directory
 * on first use and written back in full after every toggle. The set is kept in memory and shared
 * by all callers, and its insertion order is the order in which lines are saved.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.GaltafenMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Favorite fabrication recipes, persisted to the config dir as one id per line.
 */
public final class FabricationFavorites {
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("galtafen_fabrication_favorites.txt");
    private static Set<ResourceLocation> favorites;

    private FabricationFavorites() {
    }

    private static Set<ResourceLocation> get() {
        // The set is created before the read, so a failed or partial read still leaves a usable
        // set and the file is never read again this session.
        if (favorites == null) {
            favorites = new LinkedHashSet<>();
            try {
                if (Files.exists(FILE)) {
                    for (String line : Files.readAllLines(FILE)) {
                        // Lines that do not parse are skipped, and a second copy of an id
                        // collapses into the set, so a hand-edited file cannot break loading.
                        ResourceLocation id = ResourceLocation.tryParse(line.trim());
                        if (id != null) {
                            favorites.add(id);
                        }
                    }
                }
            } catch (IOException e) {
                GaltafenMod.LOGGER.warn("Could not read fabrication favorites", e);
            }
        }
        return favorites;
    }

    public static boolean contains(ResourceLocation id) {
        return get().contains(id);
    }

    public static void toggle(ResourceLocation id) {
        // remove returns false when the id was absent, so a single call either drops an existing
        // favorite or adds a new one at the end.
        if (!get().remove(id)) {
            get().add(id);
        }
        try {
            // The whole set is written out each time, replacing the old file, so its content
            // always matches memory after a successful save.
            Files.write(FILE, get().stream().map(ResourceLocation::toString).toList());
        } catch (IOException e) {
            GaltafenMod.LOGGER.warn("Could not save fabrication favorites", e);
        }
    }
}
