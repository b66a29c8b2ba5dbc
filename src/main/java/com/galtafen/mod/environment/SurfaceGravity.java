package com.galtafen.mod.environment;

import com.galtafen.mod.worldgen.ModDimensions;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Reduced surface gravity on low-g worlds. Gravity, fall damage and safe fall distance are
 * scaled together, so landings and big drops are gentler in low gravity.
 *
 * Jump height and movement speed are left untouched.
 *
 * The modifiers are refreshed whenever a living entity joins a level: set on low-g dimensions,
 * cleared everywhere else.
 */
@EventBusSubscriber(modid = "galtafen")
public final class SurfaceGravity {

    private SurfaceGravity() {}

    /** Lunar surface gravity as a fraction of Earth's. */
    public static final double MOON_GRAVITY = 0.1651376146788991;

    /** Martian surface gravity as a fraction of Earth's. */
    public static final double MARS_GRAVITY = 0.37930682976554536;

    /** Venus surface gravity as a fraction of Earth's. */
    public static final double VENUS_GRAVITY = 0.9041794087665646;

    /** Io's surface gravity as a fraction of Earth's. */
    public static final double IO_GRAVITY = 0.18307849133537207;

    /** Enceladus's surface gravity as a fraction of Earth's. */
    public static final double ENCELADUS_GRAVITY = 0.030581039755351678;

    private static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("galtafen", "surface_gravity");

    /**
     * The gravity of a level as a fraction of Earth's. Space is freefall and reads as no
     * gravity at all; any other level without its own value keeps Earth's.
     */
    public static double of(Level level) {
        ResourceKey<Level> dimension = level.dimension();
        // Tested first, so a space level reads 0 whatever its key.
        if (ModDimensions.isSpace(level)) return 0.0;
        // ResourceKey instances are interned, so identity comparison is enough.
        if (dimension == ModDimensions.MOON) return MOON_GRAVITY;
        if (dimension == ModDimensions.MARS) return MARS_GRAVITY;
        if (dimension == ModDimensions.VENUS) return VENUS_GRAVITY;
        if (dimension == ModDimensions.IO) return IO_GRAVITY;
        if (dimension == ModDimensions.ENCELADUS) return ENCELADUS_GRAVITY;
        return 1.0;
    }

    private static void apply(LivingEntity entity, Holder<Attribute> attr,
            double amount, AttributeModifier.Operation op, boolean active) {
        AttributeInstance instance = entity.getAttribute(attr);
        // Entities without this attribute are left alone.
        if (instance == null) return;
        // Removed before any add, so a level change replaces the old value. With active false this
        // only clears it.
        instance.removeModifier(ID);
        if (active) {
            // ADD_MULTIPLIED_TOTAL scales the final value by 1 + amount, so an amount of g - 1
            // yields g times the base. Transient modifiers are not saved with the entity, which is
            // why every join sets them again.
            instance.addTransientModifier(new AttributeModifier(ID, amount, op));
        }
    }

    /** Set or clear the gravity modifiers as an entity moves between worlds. */
    @SubscribeEvent
    public static void onJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;

        ResourceKey<Level> dimension = event.getLevel().dimension();
        double g = dimension == ModDimensions.MOON ? MOON_GRAVITY
                : dimension == ModDimensions.MARS ? MARS_GRAVITY
                : dimension == ModDimensions.VENUS ? VENUS_GRAVITY
                : dimension == ModDimensions.IO ? IO_GRAVITY
                : dimension == ModDimensions.ENCELADUS ? ENCELADUS_GRAVITY
                : 1.0;
        // At 1.0 nothing is added, so levels with Earth's gravity only have old modifiers
        // stripped.
        boolean active = g != 1.0;
        // Gravity and fall damage scale by g, safe fall distance by 1/g, so a fall of a given
        // height hurts like a fall of g times that height on Earth. Jump and speed stay put.
        apply(entity, Attributes.GRAVITY, g - 1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, active);
        apply(entity, Attributes.FALL_DAMAGE_MULTIPLIER, g - 1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, active);
        // On Mars 1/g - 1 is about 1.636, which raises a base safe fall distance of 3 to about 7.9
        // blocks. g is never 0 here, since only the listed bodies or 1.0 reach this line.
        apply(entity, Attributes.SAFE_FALL_DISTANCE, 1.0 / g - 1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, active);
    }
}
