package com.galtafen.mod.observation;

import com.galtafen.mod.init.ModItems;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** The six satellite types. */
public enum SatelliteType {
    /**
     * Declaration order sets the ordinal that byIndex resolves, so reordering or inserting
     * constants changes what stored indices mean.
     */
    OBSERVATION("observation", ModItems.OBSERVATION_SATELLITE_ITEM, false),
    COMMUNICATION("communication", ModItems.COMMUNICATION_SATELLITE_ITEM, true),
    MAPPING("mapping", ModItems.MAPPING_SATELLITE_ITEM, false),
    NAVIGATION("navigation", ModItems.NAVIGATION_SATELLITE_ITEM, false),
    GEOLOGICAL("geological", ModItems.GEOLOGICAL_SATELLITE_ITEM, false),
    TELESCOPE("telescope", ModItems.SPACE_TELESCOPE_ITEM, true);

    /** True for Communication and Telescope, false for the rest. */
    public boolean perSystem() { return perSystem; }
    /** Whether a unit of this type is deployed on any body at layer 2 or below. */
    public boolean inSolarSystem(Predicate<ResourceLocation> deployed) {
        // The predicate receives this type's progress key for each body whose layer is 2 or less.
        return Bodies.ALL.stream().filter(b -> b.layer() <= 2)
                .anyMatch(b -> deployed.test(key(b.research())));
    }
    private final String id;
    private final Supplier<Item> item;
    private final boolean perSystem;
    SatelliteType(String id, Supplier<Item> item, boolean perSystem) {
        this.id = id; this.item = item; this.perSystem = perSystem;
    }

    public Item item() { return item.get(); }
    public String id() { return id; }
    /** A tooltip line for one deployed unit: "Communication Satellite at Venus". */
    public static Component describe(ResourceLocation key) {
        // Example: venus/communication gives COMMUNICATION at venus, while plain venus gives
        // OBSERVATION. An unknown suffix falls back to the Observation item name but keeps the
        // body part.
        int slash = key.getPath().indexOf('/');
        // A non-observation unit is stored as body/type; an observation unit has no slash at all.
        SatelliteType type = slash < 0 ? OBSERVATION : SatelliteType.byId(key.getPath().substring(slash + 1));
        String body = slash < 0 ? key.getPath() : key.getPath().substring(0, slash);
        return Component.translatable("message.galtafen.satellite_at",
                (type == null ? OBSERVATION : type).item().getDescription(),
                Component.translatable("body." + key.getNamespace() + "." + body + ".name"));
    }

    /**
     * The progress key for a body's unit of this type. Observation units use the body's key
     * itself; every other type appends {@code /<type>} to it.
     */
    public ResourceLocation key(ResourceLocation body) {
        // describe splits at the first slash, so it relies on body paths having no slash of their
        // own.
        return this == OBSERVATION ? body : body.withSuffix("/" + id);
    }

    /** The type a stack is, or null if it is not a satellite. */
    @Nullable
    public static SatelliteType of(ItemStack stack) {
        // The first matching type wins.
        for (SatelliteType t : values()) if (stack.is(t.item.get())) return t;
        return null;
    }

    @Nullable
    public static SatelliteType byId(String id) {
        for (SatelliteType t : values()) if (t.id.equals(id)) return t;
        return null;
    }

    @Nullable
    public static SatelliteType byIndex(int index) {
        // A negative or too-large index gives null rather than throwing.
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
