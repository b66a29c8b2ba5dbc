package com.galtafen.mod.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

/**
 * Custom damage types. Each uses the message id
 * {@code galtafen.<name>} and no exhaustion.
 */
public class ModDamageTypes {

    /**
     * Every key declared here must also appear in the array in bootstrap; otherwise it is never
     * registered and source() throws for it.
     */
    public static final ResourceKey<DamageType> HYPOXIA  = key("hypoxia");
    public static final ResourceKey<DamageType> VACUUM   = key("vacuum");
    public static final ResourceKey<DamageType> HEAT     = key("heat");
    public static final ResourceKey<DamageType> COLD     = key("cold");
    public static final ResourceKey<DamageType> PRESSURE = key("pressure");
    public static final ResourceKey<DamageType> LASER    = key("laser");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE,
                ResourceLocation.fromNamespaceAndPath("galtafen", name));
    }

    /** Registers every damage type above into the bootstrap context. */
    public static void bootstrap(BootstrapContext<DamageType> ctx) {
        // This array is the only list of registered types, so a new key constant needs adding here
        // as well as above.
        for (ResourceKey<DamageType> key : new ResourceKey[] {
                HYPOXIA, VACUUM, HEAT, COLD, PRESSURE, LASER }) {
            // The message id comes from the key path, e.g. VACUUM gives "galtafen.vacuum".
            // The 0f is the exhaustion.
            ctx.register(key, new DamageType("galtafen." + key.location().getPath(), 0f));
        }
    }

    /** A DamageSource of the given type with no direct or causing entity. */
    public static DamageSource source(Level level, ResourceKey<DamageType> key) {
        // Both lookups throw if the key is absent from the level's damage type registry.
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(key));
    }
}
