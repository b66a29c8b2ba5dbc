package com.galtafen.mod.client;

import com.galtafen.mod.client.terminal.ResearchView;
import com.galtafen.mod.client.terminal.Rita;
import com.galtafen.mod.client.terminal.Terminal;
import com.galtafen.mod.compat.journeymap.GaltafenJourneyMapPlugin;
import com.galtafen.mod.environment.Environment;
import com.galtafen.mod.menu.MainComputerMenu;
import com.galtafen.mod.network.FabricationFrequenciesPacket;
import com.galtafen.mod.network.FabricationMachinesPacket;
import com.galtafen.mod.network.FabricationPlanPacket;
import com.galtafen.mod.observation.DeviceInfo;
import com.galtafen.mod.observation.SatelliteType;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.ship.ShipInfo;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/** Handles packets arriving at the client; every method runs on the client side. */
public final class ClientPacketHandler {
    private ClientPacketHandler() {}

    /** Updates the client environment cache. */
    public static void environment(@Nullable Environment environment) {
        ClientEnvironment.set(environment);
    }

    /** A geological survey result: store it and refresh the JourneyMap overlay when JourneyMap is loaded. */
    public static void surveyResult(ResourceKey<Level> dimension, ChunkPos region, Map<String, int[]> levels) {
        ClientSurvey.set(dimension, region, levels);
        // The plugin is called only while JourneyMap is loaded, so the overlay refresh never runs
        // without it.
        if (ModList.get().isLoaded("journeymap")) {
            GaltafenJourneyMapPlugin.refreshSurvey();
        }
    }

    /** The client's discovered body set; refreshes JourneyMap when it is loaded. */
    public static void discoveredBodies(List<ResourceLocation> bodies) {
        ClientBodies.set(bodies);
        if (ModList.get().isLoaded("journeymap")) {
            GaltafenJourneyMapPlugin.refreshSurvey();
        }
    }

    /** Adds a GPS waypoint to JourneyMap when JourneyMap is loaded. */
    public static void gpsWaypoint(String name, BlockPos pos, ResourceKey<Level> dimension) {
        if (ModList.get().isLoaded("journeymap")) {
            GaltafenJourneyMapPlugin.addWaypoint(name, pos, dimension);
        }
    }

    /** A remote terminal's synced state: apply its block-entity payload to the menu being viewed. */
    public static void remoteComputerSync(CompoundTag tag) {
        Minecraft minecraft = Minecraft.getInstance();
        // The tag is applied only when the open menu is a remote main computer. In every other
        // case it is dropped.
        if (minecraft.player != null
                && minecraft.player.containerMenu instanceof MainComputerMenu menu && menu.isRemote()) {
            menu.getBlockEntity().handleUpdateTag(tag, minecraft.player.registryAccess());
        }
    }

    /** A command result shown on the open main or quantum computer, otherwise in chat. */
    public static void terminalMessage(Component message) {
        Minecraft minecraft = Minecraft.getInstance();
        // Order decides where the message lands: main computer first, then quantum computer, then
        // chat. With no screen and no player it is lost.
        if (minecraft.screen instanceof MainComputerScreen screen) {
            screen.addOutput(message);
        } else if (minecraft.screen instanceof QuantumComputerScreen quantumScreen) {
            quantumScreen.showMessage(message);
        } else if (minecraft.player != null) {
            minecraft.player.sendSystemMessage(message);
        }
    }

    /** The ship list answer, with an optional message. */
    public static void shipList(List<ShipInfo> ships, @Nullable Component message) {
        if (Minecraft.getInstance().screen instanceof MainComputerScreen screen) {
            screen.onShips(ships, message);
        } else if (Minecraft.getInstance().screen instanceof ShipRecallScreen recallScreen) {
            // The recall screen takes the same answer.
            recallScreen.onShips(ships, message);
        }
    }

    /** The console's observation device answer. */
    public static void deviceList(List<DeviceInfo> devices,
            int observation, @Nullable Component message) {
        if (Minecraft.getInstance().screen instanceof MainComputerScreen screen) {
            screen.onDevices(devices, observation, message);
        }
    }

    /** The open Fabrication Unit's selected-craft plan. */
    public static void fabricationPlan(FabricationPlanPacket packet) {
        if (Minecraft.getInstance().screen instanceof FabricationUnitScreen screen) {
            screen.onPlan(packet);
        }
    }

    /** The QIO frequencies for the open frequency screen. */
    public static void fabricationFrequencies(List<FabricationFrequenciesPacket.Info> list) {
        if (Minecraft.getInstance().screen instanceof QioFrequencyScreen screen) {
            screen.onFrequencies(list);
        }
    }

    /** The craftable set for the open Fabrication Unit. */
    public static void fabricationCraftable(List<ResourceLocation> list) {
        if (Minecraft.getInstance().screen instanceof FabricationUnitScreen screen) {
            screen.onCraftable(list);
        }
    }

    /** The machine rows for the open Fabrication Unit. */
    public static void fabricationMachines(List<FabricationMachinesPacket.Row> rows) {
        if (Minecraft.getInstance().screen instanceof FabricationUnitScreen screen) {
            screen.onMachines(rows);
        }
    }

    /** A research node completed: a toast everywhere; RITA speaks in chat only behind a comsat. */
    public static void researchComplete(ResourceLocation id, boolean whileAway) {
        Minecraft minecraft = Minecraft.getInstance();
        Research research = ClientResearchData.get(id);
        // Research unknown to the client: the toast shows the raw id and lists no unlocked items.
        String name = research != null ? I18n.get(research.nameKey()) : id.toString();
        minecraft.getToasts().addToast(new ResearchToast(
                "toast.galtafen.research_complete", name,
                research != null ? ResearchView.unlockedItems(research) : List.of()));

        // Read once so the chat line and the terminal fallback below agree on whether a comsat
        // exists.
        boolean comsat = hasComsat();
        // Chat gets only the first sentence, and only when the research is known and has a RITA
        // text.
        if (comsat && research != null && I18n.exists(research.ritaKey())
                && minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.literal(Rita.prefix())
                    .withStyle(ChatFormatting.DARK_AQUA)
                    .append(Component.literal(firstSentence(I18n.get(research.ritaKey())))
                            .withStyle(ChatFormatting.AQUA)), false);
        }
        // With the terminal open, RITA reports there. Otherwise the id is queued as completed
        // while away.
        if (minecraft.screen instanceof MainComputerScreen screen) {
            Rita.say(screen.terminal(), I18n.get("terminal.galtafen.research_complete", name));
            // Without a comsat the explanation goes to the terminal instead of chat.
            if (!comsat) {
                explain(screen.terminal(), research);
            }
        } else {
            ClientResearchData.addCompletedWhileAway(id);
        }
    }

    private static String firstSentence(String text) {
        // Cuts at the first ". " and keeps the period. "Ore found. Go mine." gives "Ore found."
        // (the match is at index 9, so the substring is 0..10). Text without ". " is returned
        // whole.
        int end = text.indexOf(". ");
        return end < 0 ? text : text.substring(0, end + 1);
    }

    /** Opens the console for an SIC, unless it is already open for this position. */
    public static void openSic(BlockPos pos) {
        Minecraft minecraft = Minecraft.getInstance();
        // Reopening for the same position returns early, so the open screen keeps its state. A
        // different position replaces it.
        if (minecraft.screen instanceof ShipInformationCenterScreen screen
                && screen.pos().equals(pos)) {
            return;
        }
        minecraft.setScreen(new ShipInformationCenterScreen(pos));
    }

    /** An SIC notice: shown on the open SIC screen, otherwise on the action bar. */
    public static void sicNotice(Component message) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen instanceof ShipInformationCenterScreen screen) {
            screen.notice(message);
        } else if (minecraft.player != null) {
            // true puts the message on the action bar instead of chat.
            minecraft.player.displayClientMessage(message, true);
        }
    }

    /**
     * A RITA notice: in chat when a comsat is present, and in the open terminal,
     * or queued for later when no terminal is open.
     */
    public static void ritaNotice(String key) {
        Minecraft minecraft = Minecraft.getInstance();
        // Chat gets a translatable component. The terminal gets text resolved now through I18n.
        if (hasComsat() && minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.literal(Rita.prefix())
                    .withStyle(ChatFormatting.DARK_AQUA)
                    .append(Component.translatable(key).withStyle(ChatFormatting.AQUA)), false);
        }
        if (minecraft.screen instanceof MainComputerScreen screen) {
            Rita.say(screen.terminal(), I18n.get(key));
        } else {
            // With no terminal open the key is queued rather than shown.
            ClientResearchData.addNotice(key);
        }
    }

    /** Whether a Communication satellite is in the solar system. */
    public static boolean hasComsat() {
        return SatelliteType.COMMUNICATION.inSolarSystem(ClientResearchData::hasSatellite);
    }

    /** RITA explains a research on the terminal when a text for it exists. */
    public static void explain(Terminal terminal, @Nullable Research research) {
        // Does nothing for a null research or when no RITA translation exists.
        if (research != null && I18n.exists(research.ritaKey())) {
            Rita.say(terminal, I18n.get(research.ritaKey()));
        }
    }
}
