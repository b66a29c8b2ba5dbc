/*
 * Declares the mod's three entity types in one deferred register under the galtafen namespace.
 * Each builder lambda runs only when the registry event fires, and that needs
 * register(modEventBus) to have attached the register first. The static suppliers are how the rest
 * of the mod reaches the built types.
 */
package com.galtafen.mod.init;

import com.galtafen.mod.entity.CargoRocketEntity;
import com.galtafen.mod.entity.CockpitSeatEntity;
import com.galtafen.mod.weapon.PlasmaGrenadeEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    /**
     * Every id is placed in the galtafen namespace, e.g. "cargo_rocket" becomes
     * galtafen:cargo_rocket.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(Registries.ENTITY_TYPE, "galtafen");

    /**
     * Gives a hitbox 3 blocks wide and 20 tall, is tracked by clients up to 32 chunks away with
     * movement sent every tick, and takes no fire damage.
     */
    public static final Supplier<EntityType<CargoRocketEntity>> CARGO_ROCKET =
        ENTITIES.register("cargo_rocket", () ->
            EntityType.Builder.of(CargoRocketEntity::new, MobCategory.MISC)
                .sized(3.0f, 20.0f)
                .clientTrackingRange(32)
                .updateInterval(1)
                .fireImmune()
                .build("cargo_rocket"));

    /** Small seat entity; cannot be summoned by command. */
    public static final Supplier<EntityType<CockpitSeatEntity>> COCKPIT_SEAT =
        ENTITIES.register("cockpit_seat", () ->
            EntityType.Builder.of(CockpitSeatEntity::new, MobCategory.MISC)
                .sized(0.25f, 0.35f)
                .noSummon()
                .clientTrackingRange(10)
                .updateInterval(Integer.MAX_VALUE)
                .build("cockpit_seat"));

    /** Thrown plasma grenade projectile. */
    public static final Supplier<EntityType<PlasmaGrenadeEntity>> PLASMA_GRENADE =
        ENTITIES.register("plasma_grenade", () ->
            EntityType.Builder.of(PlasmaGrenadeEntity::new, MobCategory.MISC)
                .sized(0.25f, 0.25f)
                .clientTrackingRange(8)
                .updateInterval(1)
                .build("plasma_grenade"));

    /**
     * Call this once with the mod event bus while the mod is being constructed. Until the register
     * fires, none of the suppliers above resolve.
     */
    public static void register(IEventBus modEventBus) {
        ENTITIES.register(modEventBus);
    }
}
