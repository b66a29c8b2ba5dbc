package com.galtafen.mod.datagen;

import com.galtafen.mod.environment.EnvironmentHazards;
import com.galtafen.mod.init.ModEntities;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.EntityTypeTagsProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Writes this mod's entity type tags, including entries in another mod's namespace.
 */
public class ModEntityTypeTagsProvider extends EntityTypeTagsProvider {

    // Sable's own entity type tags: they decide what a sub-level carries
    // along and what it destroys with it.
    private static final TagKey<EntityType<?>> RETAIN_IN_SUB_LEVEL = sable("retain_in_sub_level");
    private static final TagKey<EntityType<?>> DESTROY_WITH_SUB_LEVEL = sable("destroy_with_sub_level");

    /**
     * Tags built here live in the sable namespace, so their generated files land there rather than
     * under galtafen, and their entries are merged with whatever other packs list for the
     * same tag.
     */
    private static TagKey<EntityType<?>> sable(String name) {
        return TagKey.create(Registries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("sable", name));
    }

    public ModEntityTypeTagsProvider(PackOutput output,
                                     CompletableFuture<HolderLookup.Provider> lookupProvider,
                                     @Nullable ExistingFileHelper existingFileHelper) {
        super(output, lookupProvider, "galtafen", existingFileHelper);
    }

    @Override
    protected void addTags(HolderLookup.Provider provider) {
        // The cockpit seat moves with the sub-level it sits on and is removed
        // together with it.
        tag(RETAIN_IN_SUB_LEVEL).add(ModEntities.COCKPIT_SEAT.get());
        tag(DESTROY_WITH_SUB_LEVEL).add(ModEntities.COCKPIT_SEAT.get());

        // Entities unaffected by environment hazards.
        tag(EnvironmentHazards.HAZARD_IMMUNE).add(
                EntityType.IRON_GOLEM,
                EntityType.WITHER,
                EntityType.ENDER_DRAGON
        );
    }
}
