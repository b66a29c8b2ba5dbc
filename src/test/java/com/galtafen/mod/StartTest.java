/*
 * Boots the mod through TestServer, whose static fields boot a dedicated-server Host and start its
 * server, and checks what that start leaves behind: filled registries and the creative tab, loaded
 * configs and a registered command, data held once the server runs, what a joining player
 * receives, and what the console prints. Every test reads the same static server, so state such as
 * registered ships or logged-in players carries over between tests in whatever order they run.
 */
package com.galtafen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtafen.example.Host;
import com.galtafen.mod.environment.AtmosphereManager;
import com.galtafen.mod.environment.EnvironmentManager;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModCreativeModeTabs;
import com.galtafen.mod.init.ModDataComponents;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.init.ModMenuTypes;
import com.galtafen.mod.init.ModRecipes;
import com.galtafen.mod.research.ArchiveManager;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchManager;
import com.galtafen.mod.ship.ShipRegistry;
import com.galtafen.mod.space.CelestialBody;
import com.galtafen.mod.worldgen.ModDimensions;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** The mod loaded and started the way the host does it. */
class StartTest {

    @Test
    void bootFillsEveryRegisterAndJoinsTheSubscribers() {
        // Reading SERVER runs TestServer's static setup if no earlier test did, so the host is
        // booted and the server started before any register below is read.
        var server = TestServer.SERVER;
        // Checks that the block is registered under the galtafen namespace with the expected path,
        // not only that the object was created.
        assertEquals(ResourceLocation.fromNamespaceAndPath("galtafen", "launch_controller"),
                BuiltInRegistries.BLOCK.getKey(ModBlocks.LAUNCH_CONTROLLER.get()));
        assertNotNull(ModItems.REMOTE_TERMINAL.get());
        // isValid ties the cockpit block entity type to the cockpit block, so a type built without
        // that block would fail here.
        assertTrue(ModBlockEntities.COCKPIT.get().isValid(ModBlocks.COCKPIT.get().defaultBlockState()));
        assertNotNull(ModMenuTypes.MAIN_COMPUTER.get());
        assertNotNull(ModRecipes.PRESSING_TYPE.get());
        assertNotNull(ModDataComponents.ENERGY.get());
        CreativeModeTab tab = ModCreativeModeTabs.GALTAFEN_TAB.get();
        // The tab's item list is only filled when it is built, so buildContents must run before
        // contains; all feature flags and the operator flag are passed so that no entry is
        // filtered out.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.REGISTRY.allFlags(), true, server.registryAccess()));
        assertTrue(tab.contains(new ItemStack(ModItems.LASER_RIFLE.get())));
        // The common config loads when registered, the server config when the server starts.
        assertTrue(Config.SPEC.isLoaded());
        assertTrue(Config.SERVER_SPEC.isLoaded());
        // A game-bus subscriber (ModEvents) registered the mod's commands.
        assertNotNull(server.getCommands().getDispatcher().getRoot().getChild("rita"));
    }

    @Test
    void serverStartHoldsTheGeneratedData() {
        var server = TestServer.SERVER;
        // Non-empty managers show that the server's data loading ran during startup.
        assertFalse(ResearchManager.all().isEmpty());
        assertFalse(ArchiveManager.all().isEmpty());
        assertNotNull(EnvironmentManager.get(ModDimensions.MARS.location()));
        assertFalse(AtmosphereManager.all().isEmpty());
        // Both counts are read from the running server's registry access, so the mod's celestial
        // bodies and the vanilla damage types must have loaded with at least one entry each.
        assertTrue(server.registryAccess().registryOrThrow(CelestialBody.REGISTRY).size() > 0);
        assertTrue(server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).size() > 0);
        // The Mars level must exist next to the overworld, showing the mod's dimension was created
        // when the server started.
        assertNotNull(server.getLevel(ModDimensions.MARS));
        assertNotNull(server.getLevel(Level.OVERWORLD));
    }

    @Test
    void aJoiningPlayerReceivesTheResearchAndTheirState() {
        TestServer.join("startLogin");
        // The sizes match only if the login delivered every research entry into the client-side
        // store within this same process.
        assertEquals(ResearchManager.all().size(), ClientResearchData.all().size());
        // A research with nothing to wait for is open to a new player.
        Research first = ResearchManager.all().stream()
                .filter(r -> r.requires().isEmpty() && r.advancement().isEmpty() && r.satellites().isEmpty())
                .findFirst().orElseThrow();
        // orElseThrow fails the test when no research is free of required research, advancement
        // and satellites, and the research it finds must already read as unlocked for the new
        // player.
        assertTrue(ClientResearchData.isUnlocked(first.id()));
    }

    @Test
    void consolePrintsWhatACommandAnswers() throws Exception {
        // Collects everything the console prints; the PrintStream below flushes automatically and
        // writes UTF-8, the same charset used to read the output back.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The reader holds a single line, so the console sees one command and then the end of its
        // input.
        Host.console(TestServer.SERVER, new BufferedReader(new StringReader("galtafen ship list\n")),
                new PrintStream(printed, true, StandardCharsets.UTF_8));
        String text = printed.toString(StandardCharsets.UTF_8);
        // Tests that ran before may have registered ships.
        int ships = ShipRegistry.get(TestServer.SERVER).all().size();
        // The console echoes the command after "> " and then prints its answer; with 3 ships, for
        // example, the text must contain "> galtafen ship list\n3 registered ships:". The whole
        // output is passed as the failure message.
        assertTrue(text.contains("> galtafen ship list\n" + (ships == 0 ? "No ships registered" : ships + " registered ships:")), text);
    }
}
