/*
 * Tests the client side on top of the shared test server. The client is booted once. Each test
 * joins a player, connects the client as that player and then drives screens with clicks, typed
 * characters and key presses. It then checks what the client shows or caches against server state.
 * The helpers connect, put, use, click, type and inStep wrap these steps. disconnect clears the
 * client's screen, player and level after each test, so the next connect starts fresh. Tests use
 * separate coordinates so placed blocks don't meet. One test reloads the classes in a fresh class
 * loader to follow the server-only path.
 */
package com.galtafen.mod;

import static com.galtafen.mod.TestServer.SERVER;
import static com.galtafen.mod.TestServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtafen.example.Host;
import com.galtafen.mod.block.entity.FabricationUnitBlockEntity;
import com.galtafen.mod.block.entity.LaunchControllerBlockEntity;
import com.galtafen.mod.client.LaunchControllerScreen;
import com.galtafen.mod.entity.CargoRocketEntity;
import com.galtafen.mod.multiblock.MultiblockPattern;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.research.ResearchSavedData;
import com.galtafen.mod.client.ClientBodies;
import com.galtafen.mod.client.ClientEnvironment;
import com.galtafen.mod.client.ClientSurvey;
import com.galtafen.mod.client.FabricationUnitScreen;
import com.galtafen.mod.client.LaserRifleClient;
import com.galtafen.mod.client.MainComputerScreen;
import com.galtafen.mod.client.MarsSkyEffects;
import com.galtafen.mod.client.SpaceSuitModel;
import com.galtafen.mod.client.SystemMapScreen;
import com.galtafen.mod.environment.EnvironmentManager;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModEntities;
import com.galtafen.mod.init.ModFluids;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.network.DiscoveredBodiesPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.ResearchCompletePacket;
import com.galtafen.mod.network.SurveyResultPacket;
import com.galtafen.mod.network.TerminalMessagePacket;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.ResearchManager;
import com.galtafen.mod.worldgen.ModDimensions;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.registries.MekanismChemicals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The client side booted on top of the shared server, in x 6000..7000, z 6000..7000. */
class ClientTest {
    /**
     * Booted when the class initialises, so every test here already has a client.
     */
    static final Host.Client CLIENT = TestServer.HOST.bootClient();
    static final ServerLevel LEVEL = SERVER.overworld();

    /** A player joins and the client connects as them, standing at {@code pos}. */
    static TestServer.Player connect(String name, BlockPos pos) {
        TestServer.Player p = TestServer.join(name);
        // The player is centred on the block's top surface at pos, facing yaw 0 and pitch 0.
        p.player().teleportTo(LEVEL, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
        // From here on Minecraft.getInstance() holds this player's client view, which use and the
        // screen helpers read.
        Host.connect(SERVER, p.player());
        return p;
    }

    /** The player places {@code item} into the empty cell {@code pos}. */
    static void put(TestServer.Player p, Item item, BlockPos pos) {
        // useOn reads the stack from the context's hand, so the item must be in the main hand
        // first; the hand is emptied after so later uses are empty-handed.
        p.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        item.useOn(new UseOnContext(p.player(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        p.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /** The player uses the block at {@code pos} with an empty hand; the screen the client opened. */
    static Screen use(TestServer.Player p, BlockPos pos) {
        // The hit is on the top face at the block's centre, and the screen is read straight after.
        // Any screen the block opens must therefore reach the client within this call.
        LEVEL.getBlockState(pos).useWithoutItem(LEVEL, p.player(), new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return Minecraft.getInstance().screen;
    }

    @AfterEach
    void disconnect() {
        Minecraft minecraft = Minecraft.getInstance();
        // Clearing the player and level as well as the screen makes each connect start without a
        // previous test's client world.
        minecraft.setScreen(null);
        minecraft.player = null;
        minecraft.level = null;
    }

    @Test
    void clientBootRegistersWhatClientModEventsNames() {
        // Every menu type in the galtafen namespace must have a screen constructor registered on
        // the client.
        for (MenuType<?> type : BuiltInRegistries.MENU) {
            if (BuiltInRegistries.MENU.getKey(type).getNamespace().equals("galtafen")) {
                assertNotNull(MenuScreens.getConstructor(type), "screen of " + BuiltInRegistries.MENU.getKey(type));
            }
        }
        assertTrue(CLIENT.entityRenderers().keySet().containsAll(List.of(ModEntities.CARGO_ROCKET.get(),
                ModEntities.COCKPIT_SEAT.get(), ModEntities.PLASMA_GRENADE.get())));
        // An exact count: adding or removing a block entity renderer changes what this line
        // expects.
        assertEquals(16, CLIENT.blockEntityRenderers().size());
        assertTrue(CLIENT.blockEntityRenderers().containsKey(ModBlockEntities.FORGE_PEDESTAL.get()));
        // Draw order is registration order: the ship HUD on top.
        assertEquals(List.of("entry_effects", "space_markers", "space_suit", "laser_rifle", "ship"),
                CLIENT.guiLayers().keySet().stream().map(ResourceLocation::getPath).toList());
        // Exact counts for key mappings and dimension effects, plus a check that the system-map
        // key and the Mars sky effects are among them.
        assertEquals(7, CLIENT.keyMappings().size());
        assertTrue(CLIENT.keyMappings().contains(SystemMapScreen.KEY));
        assertInstanceOf(MarsSkyEffects.class, CLIENT.dimensionEffects().get(ModDimensions.MARS_ID));
        assertEquals(8, CLIENT.dimensionEffects().size());
        // The laser rifle must resolve to the exact extensions object the client registers, not an
        // equal copy.
        assertSame(LaserRifleClient.EXTENSIONS, IClientItemExtensions.of(new ItemStack(ModItems.LASER_RIFLE.get())));
        assertEquals(0xFFC8F0FF, IClientFluidTypeExtensions.of(ModFluids.LIQUID_HELIUM_3_TYPE.get()).getTintColor());
        assertTrue(CLIENT.reloadListeners().contains(SpaceSuitModel.INSTANCE));
        // Only a lower bound on loaded models, so adding models doesn't break it.
        assertTrue(CLIENT.models().size() > 20);
        // Client setup's queued work: the torch's unlit property reads the client environment.
        assertNotNull(ItemProperties.getProperty(Items.TORCH, ResourceLocation.fromNamespaceAndPath("galtafen", "unlit")));
    }

    @Test
    void terminalResearchCommandSendsAStartTheServerAnswers() {
        // The player stands four blocks south of the computer it places.
        TestServer.Player p = connect("cl_terminal", new BlockPos(6000, 64, 6004));
        put(p, ModItems.MAIN_COMPUTER_ITEM.get(), new BlockPos(6000, 64, 6000));
        MainComputerScreen screen = assertInstanceOf(MainComputerScreen.class, use(p, new BlockPos(6000, 64, 6000)));
        type(screen, "research industrial_pressing");
        // The last lines must be the echo of fly and then the unknown-command reply.
        type(screen, "fly");
        // Lines are joined with newlines so a reply can be matched right after its echoed command.
        String shown = String.join("\n", screen.terminal().view().stream().map(l -> l.text()).toList());
        // The server took the start and refused it: the computer's network holds none of the cost.
        assertTrue(shown.contains("> research industrial_pressing\nRITA> Missing materials for Industrial Pressing"), shown);
        assertTrue(shown.endsWith("> fly\nUnknown command: fly"), shown);
    }

    @Test
    void fabricationStartQueuesTheSelectedRecipe() {
        TestServer.Player p = connect("cl_fabricate", new BlockPos(6000, 64, 6104));
        // Creates a private QIO frequency owned by the player, so the Link tab has one of the
        // player's own to pick.
        FrequencyType.QIO.getManagerWrapper().getPrivateManager(p.player().getUUID())
                .getOrCreateFrequency("cl_fabricate", p.player().getUUID(), "cl_fabricate");
        put(p, ModItems.FABRICATION_UNIT_ITEM.get(), new BlockPos(6000, 64, 6100));
        FabricationUnitScreen screen = assertInstanceOf(FabricationUnitScreen.class, use(p, new BlockPos(6000, 64, 6100)));
        List<FabricationUnitBlockEntity.Job> queue = screen.getMenu().getBlockEntity().getQueue();
        // Start stays shut while no plan for a selection has come back from the server.
        click(screen, 214, 197);
        // Selecting an entry between two identical clicks shows that selecting alone doesn't open
        // Start; the queue stays empty.
        click(screen, 10, 76);
        click(screen, 214, 197);
        assertTrue(queue.isEmpty());
        // Link tab: the server lists the QIO frequencies (public ones first); a click links the player's own.
        click(screen, 8 + 2 * 72, 23);
        // Rows start at y 44 and are 15 pixels tall, and public frequencies come first. With two
        // public ones, 44 + 15 * 2 = 74 is the first private row, the player's own.
        click(screen, 10, 44 + 15 * FrequencyType.QIO.getManagerWrapper().getPublicManager().getFrequencies().size());
        click(screen, 8, 23);
        // A screen tick lets it take in what the server sent back before the last click is tried.
        screen.tick();
        click(screen, 214, 197);
        assertEquals(1, queue.size());
    }

    @Test
    void launchButtonStartsTheCountdown() {
        BlockPos at = new BlockPos(6300, 80, 6000);
        TestServer.Player p = connect("cl_launch", at.offset(0, 0, 2));
        put(p, ModItems.LAUNCH_CONTROLLER_ITEM.get(), at.below()); // a large block: its core goes above the clicked cell
        LaunchControllerBlockEntity controller = (LaunchControllerBlockEntity) LEVEL.getBlockEntity(at);
        // Places every required block of the pattern at its world position through the
        // controller's toWorld; optional entries are skipped.
        for (MultiblockPattern.Entry entry : LaunchControllerBlockEntity.PATTERN.entries()) {
            if (!entry.optional()) put(p, entry.block().get().asItem(), controller.toWorld(entry.local()));
        }
        // Gives the controller time to check the newly placed pattern before the rocket is set on
        // the pad.
        tick(21);
        BlockPos pad = controller.rocketBase().below();
        put(p, ModItems.CARGO_ROCKET.get(), pad);
        p.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.OBSERVATION_SATELLITE_ITEM.get()));
        // Interacting with the rocket while holding the observation satellite loads it as cargo.
        LEVEL.getEntitiesOfClass(CargoRocketEntity.class, new AABB(pad).inflate(2)).get(0).interact(p.player(), InteractionHand.MAIN_HAND);
        // Earth's research is completed for this player before Earth is chosen as the target.
        ResearchSavedData.get(SERVER).complete(p.player().getUUID(), Bodies.EARTH.research());
        controller.selectTarget(p.player(), Bodies.EARTH);
        tick(21); // the controller finds the loaded rocket on its next scan
        LaunchControllerScreen screen = assertInstanceOf(LaunchControllerScreen.class, use(p, at));
        // Without fuel the launch button is shut: nothing is sent.
        click(screen, 210, 187);
        // With empty tanks the click sends nothing, so no countdown text reaches chat.
        assertFalse(p.chat().toString().contains("Countdown"), p.chat().toString());
        IChemicalHandler fuel = LEVEL.getCapability(Capabilities.CHEMICAL.block(), at, Direction.UP);
        // Hydrogen and oxygen go in through the chemical capability on the controller's top face.
        fuel.insertChemical(new ChemicalStack(MekanismChemicals.HYDROGEN.get(), 75_000_000L), Action.EXECUTE);
        fuel.insertChemical(new ChemicalStack(MekanismChemicals.OXYGEN.get(), 37_500_000L), Action.EXECUTE);
        tick(1); // container sync brings the tank levels to the client's menu, 16 bits a value
        click(screen, 210, 187);
        // After the tank levels reach the client's menu, the same click starts the countdown on
        // the server.
        assertTrue(p.chat().contains("Countdown started: Earth"), p.chat().toString());
    }

    @Test
    void everyMenuIsBuiltOnTheClientFromItsBytesAndKeptInStep() {
        TestServer.Player p = connect("cl_menus", new BlockPos(6500, 64, 6480));
        // An iron ingot in inventory slot 9 gives inStep a stack it can grow and compare.
        p.player().getInventory().setItem(9, new ItemStack(Items.IRON_INGOT));
        Set<MenuType<?>> opened = new HashSet<>();
        List<Supplier<Item>> items = List.of(ModItems.VACUUM_ARC_FURNACE_ITEM, ModItems.INDUSTRIAL_PRESS_ITEM,
                ModItems.MAIN_COMPUTER_ITEM, ModItems.SPACE_OBSERVATION_ANTENNA_ITEM, ModItems.FABRICATION_UNIT_ITEM,
                ModItems.NANITE_ASSEMBLER_ITEM, ModItems.QIO_MACHINE_LINK_ITEM, ModItems.AIR_SEPARATION_UNIT_ITEM,
                ModItems.LAUNCH_CONTROLLER_ITEM, ModItems.DEEP_MINE_CONTROLLER_ITEM, ModItems.PARTICLE_ACCELERATOR_ITEM,
                ModItems.QUANTUM_COMPUTER_ITEM);
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i).get();
            // Each machine stands 60 blocks further along x than the last, so no two placements
            // meet.
            BlockPos ground = new BlockPos(6500 + 60 * i, 63, 6500);
            // The first eight items are single machines; the remaining four are multiblock
            // controllers that are built first.
            if (i < 8) {
                MachinesTest.place(p, item, ground);
            } else { // multiblocks open once built
                MultiblocksTest.build(MultiblocksTest.controller(p, item, ground, item == ModItems.LAUNCH_CONTROLLER_ITEM.get() ? 2 : 1));
                tick(21);
            }
            BlockPos at = ground.above();
            while (!(LEVEL.getBlockEntity(at) instanceof MenuProvider) && at.getY() < 70) at = at.above();
            MachinesTest.use(p, at);
            opened.add(inStep(p, at));
            if (LEVEL.getBlockEntity(at) instanceof LaunchControllerBlockEntity controller) {
                // The launch controller opens a second menu, its silo, which is checked the same
                // way.
                controller.openSilo(p.player()); // the payload silo it serves
                opened.add(inStep(p, at));
            }
        }
        // Twelve machine menus plus the launch controller's silo menu make 13 distinct types.
        assertEquals(13, opened.size());
        assertTrue(opened.stream().allMatch(t -> BuiltInRegistries.MENU.getKey(t).getNamespace().equals("galtafen")));
    }

    /**
     * The client's open menu is its own, built over its own copy of the block entity at {@code at}; after a change and
     * a tick its slots hold what the server's hold. Returns the menu's type.
     */
    static MenuType<?> inStep(TestServer.Player p, BlockPos at) {
        Minecraft minecraft = Minecraft.getInstance();
        AbstractContainerMenu server = p.player().containerMenu;
        AbstractContainerMenu client = assertInstanceOf(AbstractContainerScreen.class, minecraft.screen).getMenu();
        // The client's menu must be its own object, and its block entity a separate instance of
        // the same class.
        assertNotSame(server, client, at.toString());
        assertSame(server.getType(), client.getType());
        assertSame(client, minecraft.player.containerMenu);
        assertSame(LEVEL.getBlockEntity(at).getClass(), minecraft.level.getBlockEntity(at).getClass());
        assertNotSame(LEVEL.getBlockEntity(at), minecraft.level.getBlockEntity(at));
        // Growing slot 9 by one changes a player slot on the server; after one tick every slot
        // pair must match, which shows sync reaches the client's menu.
        p.player().getInventory().getItem(9).grow(1);
        tick(1);
        for (int slot = 0; slot < server.slots.size(); slot++) {
            assertTrue(ItemStack.matches(server.getSlot(slot).getItem(), client.getSlot(slot).getItem()), at + " slot " + slot);
        }
        return client.getType();
    }

    @Test
    void theClientShowsTheHologramLayerInTheActionBarAndATerminalReplyInChat() {
        TestServer.Player p = connect("cl_shown", new BlockPos(6500, 64, 6580));
        var computer = MultiblocksTest.controller(p, ModItems.QUANTUM_COMPUTER_ITEM.get(), new BlockPos(6500, 63, 6600), 1);
        MachinesTest.use(p, computer.getBlockPos());
        String layer = Minecraft.getInstance().gui.getOverlayMessage().getString();
        // The action-bar text names layer 1, the structure's total layer count and how many blocks
        // are missing.
        assertTrue(layer.matches("Build hologram layer 1 of " + computer.structure().layers().length + ": \\d+ blocks missing"), layer);
        // With no terminal open, a terminal reply lands in chat.
        ModNetwork.sendTo(p.player(), new TerminalMessagePacket(Component.literal("RITA> ready")));
        // The reply must be the newest chat line.
        assertEquals("RITA> ready", Minecraft.getInstance().gui.getChat().getMessages().getLast().getString());
    }

    /** The start's server-only boot (Host.main): a player uses an unbuilt multiblock controller. */
    public static final class ServerOnly {
        /**
         * Run inside a fresh class loader with no client booted; returns whether the unbuilt
         * controller shows its hologram after use.
         */
        public static boolean useUnbuiltController() {
            TestServer.Player p = TestServer.join("srv_only");
            var mine = MultiblocksTest.controller(p, ModItems.DEEP_MINE_CONTROLLER_ITEM.get(), new BlockPos(6500, 63, 6700), 1);
            MachinesTest.use(p, mine.getBlockPos());
            return mine.isHologramShown();
        }
    }

    @Test
    void withNoClientBootedTheHologramPayloadOnlyMakesItsRoundTrip() throws Exception {
        // This JVM has a client once any test booted one, so the mod and its stand-ins load afresh, with none.
        List<URL> path = new ArrayList<>();
        // The class path is rebuilt as URLs. With the platform loader as parent, the mod's classes
        // load again rather than sharing this JVM's copies, which already know a client.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) path.add(Path.of(entry).toUri().toURL());
        try (URLClassLoader fresh = new URLClassLoader(path.toArray(URL[]::new), ClassLoader.getPlatformClassLoader())) {
            // Called through reflection because ServerOnly in the fresh loader is a different
            // class from the one compiled here.
            assertEquals(true, fresh.loadClass(ServerOnly.class.getName()).getMethod("useUnbuiltController").invoke(null));
        }
    }

    /** A left click at a point of the screen's window. */
    static void click(AbstractContainerScreen<?> screen, int x, int y) {
        // Window points are turned into screen points by adding the GUI's left and top offsets,
        // plus one pixel; button 0 is the left button.
        screen.mouseClicked(screen.getGuiLeft() + x + 1, screen.getGuiTop() + y + 1, 0);
    }

    @Test
    void researchFinishedWithTheTerminalClosedIsToldOnItsNextBoot() {
        TestServer.Player p = connect("cl_away", new BlockPos(6000, 64, 6204));
        // The client learns that the research finished before any terminal is open, so the notice
        // must wait for the next terminal boot.
        ModNetwork.sendTo(p.player(), new ResearchCompletePacket(ResourceLocation.fromNamespaceAndPath("galtafen", "industrial_pressing"), true));
        put(p, ModItems.MAIN_COMPUTER_ITEM.get(), new BlockPos(6000, 64, 6200));
        MainComputerScreen screen = assertInstanceOf(MainComputerScreen.class, use(p, new BlockPos(6000, 64, 6200)));
        while (screen.terminal().isBusy()) screen.terminal().skip();
        String shown = String.join(" ", screen.terminal().view().stream().map(l -> l.text()).toList());
        assertTrue(shown.contains("RITA> Your research on Industrial Pressing finished while you were away."), shown);
        // Without a communication satellite RITA explains it here rather than in chat.
        assertTrue(shown.contains("RITA> Rolling squeezes a metal"), shown);
    }

    /** Types a line into the terminal and submits it, then lets the terminal finish printing. */
    static void type(MainComputerScreen screen, String line) {
        while (screen.terminal().isBusy()) screen.terminal().skip();
        // Each character goes through charTyped, and Enter then submits the line.
        line.chars().forEach(c -> screen.charTyped((char) c, 0));
        screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        while (screen.terminal().isBusy()) screen.terminal().skip();
    }

    @Test
    void clientBoundPayloadsFillTheClientCaches() {
        TestServer.Player p = connect("cl_packets", new BlockPos(6100, 64, 6000));
        // Login synced the research definitions.
        assertEquals(ResearchManager.all().size(), ClientResearchData.all().size());
        // Moving the player to Mars must bring the client an environment equal to the server's one
        // for Mars.
        p.player().teleportTo(SERVER.getLevel(ModDimensions.MARS), 0, 100, 0, 0, 0);
        assertEquals(EnvironmentManager.get(ModDimensions.MARS.location()), ClientEnvironment.get());
        // Iron ore gets a 25-entry level array, all zero; the test then reads back the region and
        // the last entry, index 24.
        ModNetwork.sendTo(p.player(), new SurveyResultPacket(ModDimensions.MARS, new ChunkPos(2, 3),
                Map.of("minecraft:iron_ore", new int[25])));
        assertEquals(new ChunkPos(2, 3), ClientSurvey.region());
        assertEquals(0, ClientSurvey.levels().get("minecraft:iron_ore")[24]);
        // After this packet the client must count Mars as discovered.
        ModNetwork.sendTo(p.player(), new DiscoveredBodiesPacket(List.of(ModDimensions.MARS.location())));
        assertTrue(ClientBodies.isDiscovered(ModDimensions.MARS.location()));
    }
}
