/*
 * Checks that the mod's plugins for JEI, Jade, JourneyMap and Distant Horizons register through
 * each host's API by recording the calls they make. plugin finds the single mod class carrying a
 * host's annotation and builds it with its no-argument constructor. recorder wraps a host API
 * interface in a dynamic proxy that appends each call as [method name, args...] to a list, and
 * named filters that list by method name. The test connects a client player, then runs each
 * plugin's entry points against recorders and asserts on the logged calls. The AfterEach clears
 * the client player, the client level and the Distant Horizons config slot that the test fills.
 */
package com.galtafen.mod;

import static com.galtafen.mod.TestServer.SERVER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtafen.example.Host;
import com.galtafen.mod.compat.jade.DeviceProvider;
import com.galtafen.mod.compat.jei.AirSeparationCategory;
import com.galtafen.mod.compat.jei.FabricationCategory;
import com.galtafen.mod.compat.jei.MachineCategory;
import com.galtafen.mod.compat.journeymap.GaltafenJourneyMapPlugin;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.SurveyResultPacket;
import com.galtafen.mod.worldgen.ModDimensions;

import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeRenderEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiCancelableEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiRenderParam;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.common.JourneyMapPlugin;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/** JEI, Jade, JourneyMap and Distant Horizons load the mod's plugins through their APIs (their UIs are not rebuilt). */
class IntegrationsTest {
    /**
     * Reading ClientTest.CLIENT while this class initialises also initialises ClientTest, so the
     * shared in-process client exists before any test here runs.
     */
    static final Host.Client CLIENT = ClientTest.CLIENT;

    /** The one class of the mod that a host finds by its annotation, constructed as the host does. */
    static <T> T plugin(Class<? extends Annotation> annotation, Class<T> type) throws ReflectiveOperationException {
        // The annotation is looked for on every class that Host.modClasses returns.
        List<Class<?>> found = Host.modClasses().stream().filter(c -> c.isAnnotationPresent(annotation)).toList();
        // Zero matches or more than one both fail here, with the annotation's simple name as the
        // message, before anything is constructed.
        assertEquals(1, found.size(), annotation.getSimpleName());
        // The host builds plugins through a public no-argument constructor; a class that does not
        // implement the expected type fails at cast.
        return type.cast(found.get(0).getConstructor().newInstance());
    }

    /** A host's API object: logs each call as [method, args...]; interface results are recorders too. */
    @SuppressWarnings("unchecked")
    static <T> T recorder(Class<T> type, List<List<Object>> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object's own methods are answered without logging: equals is identity, hashCode is 0
            // and toString gives the interface name. Putting a proxy into a collection or printing
            // it therefore adds nothing to the call log.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
            }
            List<Object> call = new ArrayList<>(List.of(method.getName()));
            // A zero-argument method gets null args. A varargs parameter arrives as a single array
            // element, which is why the registered categories are read back as one
            // IRecipeCategory[] value.
            call.addAll(args == null ? List.of() : Arrays.asList(args));
            calls.add(call);
            Class<?> result = method.getReturnType();
            // An interface return type gets a fresh recorder on the same list, so calls made on
            // returned builders are logged in order too. A primitive non-void type gets its zero
            // value from a one-element array (int gives 0, boolean gives false). Void, class and
            // array types give null.
            return result.isInterface() ? recorder(result, calls)
                    : result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
        });
    }

    static List<List<Object>> named(List<List<Object>> calls, String method) {
        // Keeps the matching calls in the order they were recorded, so get(0) is the first call of
        // that name.
        return calls.stream().filter(c -> c.get(0).equals(method)).toList();
    }

    @AfterEach
    void disconnect() {
        // Clearing the player and level keeps the client from looking connected in later tests.
        Minecraft.getInstance().player = null;
        Minecraft.getInstance().level = null;
        // Removes the recording config installed below.
        DhApi.Delayed.configs = null;
    }

    @Test
    void pluginsRegisterThroughTheirHostsApis() throws Exception {
        // The player is connected through ClientTest.connect, so server packets sent to it reach
        // the in-process client.
        TestServer.Player p = ClientTest.connect("cl_plugins", new BlockPos(6200, 64, 6000));
        List<List<Object>> jei = new ArrayList<>();
        IModPlugin plugin = plugin(JeiPlugin.class, IModPlugin.class);
        // All five JEI hooks log into the same list, in the order the host calls them.
        plugin.registerCategories(recorder(IRecipeCategoryRegistration.class, jei));
        plugin.registerRecipes(recorder(IRecipeRegistration.class, jei));
        plugin.registerRecipeCatalysts(recorder(IRecipeCatalystRegistration.class, jei));
        plugin.registerRecipeTransferHandlers(recorder(IRecipeTransferRegistration.class, jei));
        plugin.registerGuiHandlers(recorder(IGuiHandlerRegistration.class, jei));
        assertEquals(List.of(MachineCategory.VACUUM_ARC, MachineCategory.PRESSING, FabricationCategory.TYPE, AirSeparationCategory.TYPE),
                Arrays.stream((IRecipeCategory<?>[]) named(jei, "addRecipeCategories").get(0).get(1)).map(IRecipeCategory::getRecipeType).toList());
        Map<Object, List<?>> recipes = new HashMap<>();
        // Each addRecipes call is keyed by its recipe type. A second call for the same type would
        // replace the first list.
        named(jei, "addRecipes").forEach(c -> recipes.put(c.get(1), (List<?>) c.get(2)));
        assertFalse(recipes.get(MachineCategory.PRESSING).isEmpty());
        assertFalse(recipes.get(FabricationCategory.TYPE).isEmpty());
        // The mod must add exactly 128 crafting recipes to JEI's crafting type.
        assertEquals(128, recipes.get(RecipeTypes.CRAFTING).size());
        assertEquals(4, named(jei, "addRecipeCatalyst").size());
        assertEquals(2, named(jei, "addRecipeTransferHandler").size());
        assertEquals(3, named(jei, "addGuiContainerHandler").size());

        List<List<Object>> jade = new ArrayList<>();
        IWailaPlugin waila = plugin(WailaPlugin.class, IWailaPlugin.class);
        waila.register(recorder(IWailaCommonRegistration.class, jade));
        waila.registerClient(recorder(IWailaClientRegistration.class, jade));
        // The common registration's first logged call must bind DeviceProvider to every Block. The
        // client registration's block component must be the third call overall.
        assertEquals(List.of("registerBlockDataProvider", DeviceProvider.INSTANCE, Block.class), jade.get(0));
        assertEquals(List.of("registerBlockComponent", DeviceProvider.INSTANCE, Block.class), jade.get(2));

        // JourneyMap: the survey result the client holds is drawn as its 5x5 grid of regions on the map
        // (as ClientPacketHandler refreshes it on each result where JourneyMap is loaded).
        List<List<Object>> map = new ArrayList<>();
        // The JourneyMap plugin gets its IClientAPI through initialize, so later show calls land
        // in the map list.
        plugin(JourneyMapPlugin.class, IClientPlugin.class).initialize(recorder(IClientAPI.class, map));
        // The result covers chunk (0, 0) on Mars and has 25 counts for iron ore, one per region.
        ModNetwork.sendTo(p.player(), new SurveyResultPacket(ModDimensions.MARS, new ChunkPos(0, 0),
                Map.of("minecraft:iron_ore", new int[25])));
        GaltafenJourneyMapPlugin.refreshSurvey();
        // One show call per region: 5 × 5 = 25.
        assertEquals(25, named(map, "show").size());

        // Distant Horizons: client setup bound the render hook; in a system dimension it skips DH's frame.
        List<DhApiBeforeRenderEvent> hooks = DhApi.events.getBound(DhApiBeforeRenderEvent.class);
        // Client setup must have bound exactly one before-render hook.
        assertEquals(1, hooks.size());
        List<List<Object>> dh = new ArrayList<>();
        // Any setValue made by the hook is logged instead of reaching a real config.
        DhApi.Delayed.configs = recorder(IDhApiConfig.class, dh);
        p.player().teleportTo(SERVER.getLevel(ModDimensions.SOLAR_SYSTEM), 0, 100, 0, 0, 0);
        // Reconnecting after the teleport puts the client into the solar system dimension before
        // the frame is rendered.
        Host.connect(SERVER, p.player());
        DhApiCancelableEventParam<DhApiRenderParam> frame = new DhApiCancelableEventParam<>();
        // A fresh, uncancelled event parameter stands in for one Distant Horizons frame.
        hooks.get(0).beforeRender(frame);
        assertTrue(frame.isEventCanceled());
        // The hook's last config call must be setValue(false), made along with cancelling the
        // frame.
        assertEquals(List.of("setValue", false), dh.get(dh.size() - 1));
    }
}
