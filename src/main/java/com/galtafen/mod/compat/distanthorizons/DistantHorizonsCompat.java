package com.galtafen.mod.compat.distanthorizons;

import com.galtafen.mod.worldgen.ModDimensions;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.enums.rendering.EDhApiFogColorMode;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;
import com.seibel.distanthorizons.api.interfaces.config.client.IDhApiFarFogConfig;
import com.seibel.distanthorizons.api.interfaces.config.client.IDhApiFogConfig;
import com.seibel.distanthorizons.api.interfaces.config.client.IDhApiGraphicsConfig;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeRenderEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiCancelableEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiRenderParam;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Per-dimension Distant Horizons tuning: haze on some planets, no DH fog on the moons,
 *  and no DH rendering at all in system dimensions. */
public final class DistantHorizonsCompat {

    // Earth curvature ratio used on Enceladus.
    private static final int ENCELADUS_CURVATURE = 50;

    /**
     * Last dimension whose settings were applied; null until the first frame with a level, so that
     * frame always applies. Keys are compared by identity.
     */
    private static ResourceKey<Level> applied;

    private DistantHorizonsCompat() {}

    public static void init() {
        DhApi.events.bind(DhApiBeforeRenderEvent.class, new DhApiBeforeRenderEvent() {
            @Override
            public void beforeRender(DhApiCancelableEventParam<DhApiRenderParam> event) {
                ClientLevel level = Minecraft.getInstance().level;
                if (level == null) return;
                if (level.dimension() != applied) {
                    applied = level.dimension();
                    apply(applied);
                }
                // Checked every frame because cancelling only skips the current DH render. Here
                // applied always equals the current dimension.
                if (ModDimensions.isSystem(applied)) event.cancelEvent();
            }
        });
    }

    /** True only while DH is loaded and rendering is enabled. */
    public static boolean rendering() {
        // Delayed configs stay null until DH has finished loading.
        return DhApi.Delayed.configs != null
                && DhApi.Delayed.configs.graphics().renderingEnabled().getValue();
    }

    /**
     * Expects DhApi.Delayed.configs to be set. It runs only from the render hook, once per
     * dimension change.
     */
    private static void apply(ResourceKey<Level> dimension) {
        IDhApiGraphicsConfig graphics = DhApi.Delayed.configs.graphics();
        IDhApiFogConfig fog = graphics.fog();
        IDhApiFarFogConfig far = fog.farFog();

        // Reset to DH defaults first so switching between two set dims never carries over.
        clear(fog.enableDhFog(), fog.color(),
                far.farFogStartDistance(), far.farFogEndDistance(),
                far.farFogMinThickness(), far.farFogMaxThickness(),
                graphics.earthCurvatureRatio(),
                DhApi.Delayed.configs.worldGenerator().enableDistantWorldGeneration());

        // Branches are exclusive. Any dimension not listed keeps the DH defaults restored above.
        if (ModDimensions.isSystem(dimension)) {
            // System dimensions generate no distant terrain.
            DhApi.Delayed.configs.worldGenerator().enableDistantWorldGeneration().setValue(false);
        } else if (dimension == ModDimensions.MOON || dimension == ModDimensions.IO) {
            // No DH fog on the moons.
            fog.enableDhFog().setValue(false);
        } else if (dimension == ModDimensions.ENCELADUS) {
            // No DH fog and a low curvature ratio.
            fog.enableDhFog().setValue(false);
            graphics.earthCurvatureRatio().setValue(ENCELADUS_CURVATURE);
        } else if (dimension == ModDimensions.MARS) {
            // Thin haze over the far LOD.
            haze(fog, 0.7f, 1.414f, 0.30f);
        } else if (dimension == ModDimensions.VENUS) {
            // Denser haze starting closer.
            haze(fog, 0.20f, 1.2f, 0.75f);
        }
    }

    /**
     * Turns DH fog on explicitly and tints it with the world fog color. Minimum thickness is
     * pinned at 0 for every haze.
     */
    private static void haze(IDhApiFogConfig fog, float start, float end, float max) {
        fog.enableDhFog().setValue(true);
        fog.color().setValue(EDhApiFogColorMode.USE_WORLD_FOG_COLOR);
        fog.farFog().farFogStartDistance().setValue(start);
        fog.farFog().farFogEndDistance().setValue(end);
        fog.farFog().farFogMinThickness().setValue(0f);
        fog.farFog().farFogMaxThickness().setValue(max);
    }

    /**
     * The wildcard type lets boolean, enum, float and int settings be reset in one call.
     */
    private static void clear(IDhApiConfigValue<?>... values) {
        for (IDhApiConfigValue<?> value : values) {
            value.clearValue();
        }
    }
}
