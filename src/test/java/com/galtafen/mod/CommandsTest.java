/*
 * Runs the mod's player commands on a shared in-process test server and checks the text each
 * command answers. Each test joins its own player and mostly teleports it to its own overworld x
 * column, 50 blocks from the next, so blocks placed by one test stay clear of another's. Commands
 * go through p.run as typed text, and the returned feedback is compared exactly or by pattern.
 * State outside one player lives on the server: satellite flags set through ResearchHelper, the
 * Mars dust storm data and the static ShipGravity flag. Within a test the order of commands
 * matters, because cooldowns, running research and the current dimension carry over from one
 * command to the next.
 */
package com.galtafen.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtafen.mod.block.MainComputerBlock;
import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.galtafen.mod.environment.DustStorms;
import com.galtafen.mod.environment.EnvironmentManager;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.network.ShipModePacket;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.SatelliteType;
import com.galtafen.mod.research.ResearchHelper;
import com.galtafen.mod.ship.ShipGravity;
import com.galtafen.mod.space.CelestialBody;
import com.galtafen.mod.worldgen.EnceladusDensity;
import com.galtafen.mod.worldgen.IoDensity;
import com.galtafen.mod.worldgen.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.junit.jupiter.api.Test;

/** The mod's chat commands, typed by a player. */
class CommandsTest {

    /**
     * Joins a player and puts it at the centre of block column x, at height 100, z 0.5, facing
     * zero yaw and pitch. Later checks rely on this, such as 2050.5 surviving travel and the GPS
     * reading the floored 2250, 100, 0.
     */
    private static TestServer.Player join(String name, int x) {
        TestServer.Player p = TestServer.join(name);
        p.player().teleportTo(TestServer.SERVER.overworld(), x + 0.5, 100, 0.5, 0, 0);
        return p;
    }

    /** The player places a block item at an air position, as a right click there does. */
    private static void place(ServerPlayer player, Item item, BlockPos at) {
        // UseOnContext reads the stack from the player's hand, so the item must be held there.
        // Because air can be replaced, the block lands at at itself rather than on its upper face.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        item.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(at)));
    }

    /**
     * Hits the block centre from above, outside the block. place uses it to aim placement, and it
     * also stands in for a right click when opening the computer and the cockpit.
     */
    private static BlockHitResult hit(BlockPos at) {
        return new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false);
    }

    /**
     * Saves the Mars storm data into a fresh tag and reads its "target" float, so the test reads
     * the storm target without a getter.
     */
    private static float stormTarget() {
        ServerLevel mars = TestServer.SERVER.getLevel(ModDimensions.MARS);
        return DustStorms.get(mars).save(new CompoundTag(), mars.registryAccess()).getFloat("target");
    }

    @Test
    void environmentInfoSimulateAndClear() {
        TestServer.Player p = join("cmdEnv", 2000);
        // With nothing simulated, the overworld reports no environment and Earth's air mix.
        assertEquals("cmdEnv is in minecraft:overworld, environment none (Earth conditions, no hazards)\n"
                + "Gravity 1.00 g, Air Separation Unit gases: Nitrogen 78.08%, Oxygen 20.95%, Argon 0.93%", p.run("galtafen environment info"));
        assertEquals("No player found", p.run("galtafen environment info nobody"));
        assertEquals("Simulating environment galtafen:mars", p.run("galtafen environment simulate galtafen:mars"));
        String info = p.run("galtafen environment info");
        // Simulation changes only the reported environment. The dimension named stays
        // minecraft:overworld, and gravity is still 1.00 g.
        assertTrue(info.startsWith("cmdEnv is in minecraft:overworld, environment galtafen:mars\nPressure 0.01 atm"), info);
        assertTrue(info.contains("breathable: No\n"), info);
        assertTrue(info.contains("Gravity 1.00 g"), info);
        // An unknown id is refused and leaves the simulation as it was.
        assertEquals("Unknown environment galtafen:nope", p.run("galtafen environment simulate galtafen:nope"));
        // assertSame shows that the failed request kept the very Mars instance from the registry
        // as the simulated environment.
        assertSame(EnvironmentManager.get(ResourceLocation.fromNamespaceAndPath("galtafen", "mars")), EnvironmentManager.of(p.player()));
        assertEquals("Environment simulation cleared", p.run("galtafen environment clear"));
        assertNull(EnvironmentManager.of(p.player()));
    }

    @Test
    void galtafenRefusesAPlayerWhoIsNoOperator() {
        // Brigadier leaves out a command whose requirement fails, so this player gets the parser's
        // Unknown command text rather than a permission message.
        TestServer.Player p = TestServer.join("cmdGuest", false);
        String answer = p.run("galtafen environment simulate galtafen:mars");
        assertTrue(answer.startsWith("Unknown command"), answer);
        assertNull(EnvironmentManager.of(p.player()));
        assertTrue(p.run("galtafen ship list").startsWith("Unknown command"));
    }

    @Test
    void travelMovesThePlayerToTheBodysLevelSilently() {
        TestServer.Player p = join("cmdTravel", 2050);
        // The code sends no feedback for travel (and the language file has no key for it): the move is the answer.
        assertEquals("", p.run("galtafen travel mars"));
        assertEquals(ModDimensions.MARS, p.player().level().dimension());
        // Travel keeps the x the player joined with.
        assertEquals(2050.5, p.player().getX());
        assertEquals("No dimension galtafen:nowhere", p.run("galtafen travel galtafen:nowhere"));
        // Both full ids and bare body names are accepted.
        p.run("galtafen travel galtafen:io");
        assertEquals(ModDimensions.IO, p.player().level().dimension());
        p.run("galtafen travel enceladus");
        // Leaving a body for its own system arrives 150 blocks beyond its entry radius, above it.
        p.run("galtafen travel solar_system");
        CelestialBody enceladus = CelestialBody.of(TestServer.SERVER.registryAccess(), ModDimensions.ENCELADUS).orElseThrow().value();
        assertEquals(ModDimensions.SOLAR_SYSTEM, p.player().level().dimension());
        // This is an exact vector equality, so any change to the 150 offset or the axis used fails
        // here.
        assertEquals(enceladus.position().add(0, enceladus.entryRadius() + 150, 0), p.player().position());
        p.run("galtafen travel earth");
        assertEquals(Level.OVERWORLD, p.player().level().dimension());
    }

    @Test
    void locateVolcanoAndGeyserWhereTheCodeSearches() {
        TestServer.Player p = join("cmdLocate", 2100);
        assertEquals("Volcano search only works on Venus", p.run("galtafen locate volcano"));
        assertEquals("Geyser search only works on Enceladus", p.run("galtafen locate geyser"));
        p.run("galtafen travel galtafen:io");
        // The expected vent comes from the same terrain query, with radius 4000 around x 2100, z
        // 0. The distance uses floored coordinates. A vent at (2400.7, -399.2) floors to 2400,
        // -400, giving hypot(300, -400) = 500 blocks.
        var vent = IoDensity.terrain(p.player().serverLevel()).nearestVent(2100, 0, 4000);
        // The coordinates show the vent's x and z, with y above its terrain.
        String found = p.run("galtafen locate volcano");
        assertTrue(found.matches("Nearest active volcano on Io \\(plume at a lava flow front\\): \\[" + (int) Math.floor(vent.x()) + ", \\d+, "
                + (int) Math.floor(vent.z()) + "] \\(" + (int) Math.hypot(Math.floor(vent.x()) - 2100, Math.floor(vent.z())) + " blocks away\\)"), found);
        // Pins the vent kind that the expected label was written for.
        assertEquals(0, vent.type());
        p.run("galtafen travel enceladus");
        // Geysers are searched with a radius of 600, not the 4000 used for Io.
        var geyser = EnceladusDensity.terrain(p.player().serverLevel()).nearestVent(2100, 0, 600);
        found = p.run("galtafen locate geyser");
        assertTrue(found.matches("Nearest geyser on Enceladus: \\[" + (int) Math.floor(geyser.x()) + ", \\d+, " + (int) Math.floor(geyser.z())
                + "] \\(" + (int) Math.hypot(Math.floor(geyser.x()) - 2100, Math.floor(geyser.z())) + " blocks away\\)"), found);
        assertEquals("Volcano search only works on Venus", p.run("galtafen locate volcano"));
        // Venus vents need the temperature noise above 0.8; vanilla's noise data is not here (world generation is not
        // rebuilt), so that noise reads 0 and the search finds none.
        p.run("galtafen travel venus");
        assertEquals("No lava vent found nearby", p.run("galtafen locate volcano"));
    }

    @Test
    void dustStormStartsAndStopsOnMarsFromAnywhere() {
        TestServer.Player p = join("cmdStorm", 2150);
        // Typed on Earth, the storm still starts on Mars.
        assertEquals("Mars dust storm started at 35%", p.run("galtafen duststorm start 0.35"));
        // 0.35 parses to the same float that is stored, so exact float equality holds.
        assertEquals(0.35f, stormTarget());
        // The range check rejects 2 before the command runs, so the target stays at 0.35.
        assertTrue(p.run("galtafen duststorm start 2").startsWith("Float must be between 0.05 and 1.0, found 2.0"));
        assertEquals(0.35f, stormTarget());
        p.run("galtafen travel mars");
        // Stop only drops the target to 0, which is why the answer says the storm is calming down
        // rather than over.
        assertEquals("Mars dust storm is calming down", p.run("galtafen duststorm stop"));
        assertEquals(0f, stormTarget());
    }

    @Test
    void ritaAnswersOnlyOverTheUplink() {
        TestServer.Player p = join("cmdRita", 2200);
        ServerPlayer player = p.player();
        String noUplink = "[RITA] No uplink. Wireless RITA needs a Communication Satellite in the Solar System.";
        assertEquals(noUplink, p.run("rita help"));
        assertEquals(noUplink, p.run("rita survey"));
        // A communication satellite anywhere in the solar system gives the uplink.
        ResearchHelper.setSatellite(TestServer.SERVER, player.getUUID(), SatelliteType.COMMUNICATION.key(Bodies.MARS.research()), true);
        // With the uplink present, the bare rita command answers with seven lines.
        assertEquals(7, p.run("rita").lines().count());
        // The uplink is checked before the computer, so this answer only appears once a satellite
        // is set.
        assertEquals("[RITA] No Main Computer found on your network.", p.run("rita status"));
        BlockPos at = new BlockPos(2200, 100, 4);
        // Placed at z 4, a few blocks in front of the player standing at z 0.5.
        place(player, ModItems.MAIN_COMPUTER_ITEM.get(), at);
        // A fresh computer holds a computing circuit; shift-clicked out (it lands in the last hotbar slot), the
        // computer cannot boot, and shift-clicked back it can.
        player.serverLevel().getBlockState(at).useWithoutItem(player.serverLevel(), player, hit(at));
        // Both clicks are shift-clicks with button 0. The first takes from menu slot 0, the
        // circuit slot, and the second from slot 45.
        player.containerMenu.clicked(0, 0, ClickType.QUICK_MOVE, player);
        assertEquals("[RITA] NO BOOTABLE DEVICE", p.run("rita status"));
        player.containerMenu.clicked(45, 0, ClickType.QUICK_MOVE, player);
        assertEquals("[RITA] No research is running. The machine is waiting for you.", p.run("rita status"));
        assertEquals("[RITA] [AVAILABLE] ender_pearl_analysis - Ender Pearl Analysis\n"
                + "[RITA] [AVAILABLE] industrial_pressing - Industrial Pressing", p.run("rita research list"));
        assertTrue(p.run("rita research info industrial_pressing").contains("[RITA] 32x Aluminum Ingot"));
        assertEquals("[RITA] NO DATA", p.run("rita research info nope"));
        assertTrue(p.run("rita guide").startsWith("[RITA] Pick an entry with research list."));
        assertTrue(p.run("rita guide industrial_pressing").startsWith("[RITA] Bring aluminum ingots"));
        assertEquals("[RITA] Missing materials for Industrial Pressing", p.run("rita research start industrial_pressing"));
        // The materials go in through the port behind the computer, as a pipe would put them.
        MainComputerBlockEntity computer = (MainComputerBlockEntity) player.serverLevel().getBlockEntity(at);
        // The port is the block entity's port cell 0, reached from the side opposite the
        // computer's facing.
        var port = player.serverLevel().getCapability(Capabilities.ItemHandler.BLOCK, computer.portCell(0),
                player.serverLevel().getBlockState(at).getValue(MainComputerBlock.FACING).getOpposite());
        // Passing false means the stacks really are inserted, not simulated.
        ItemHandlerHelper.insertItemStacked(port, new ItemStack(ModItems.ALUMINUM_INGOT.get(), 32), false);
        ItemHandlerHelper.insertItemStacked(port, new ItemStack(Items.PISTON, 8), false);
        assertEquals("[RITA] Research started: Industrial Pressing", p.run("rita research start industrial_pressing"));
        assertTrue(p.run("rita status").startsWith("[RITA] Industrial Pressing: 0% complete"));
        // Cancelling takes two steps. The first call only asks for confirmation.
        assertEquals("[RITA] Cancel Industrial Pressing? Materials will not be returned. Type /rita cancel confirm", p.run("rita cancel"));
        assertEquals("[RITA] Research cancelled: Industrial Pressing", p.run("rita cancel confirm"));
        // Once research is cancelled, a repeated confirm finds nothing to cancel.
        assertEquals("[RITA] No research in progress", p.run("rita cancel confirm"));
        // The survey needs the geological satellite of Earth and a known ore.
        assertEquals("[RITA] No geological data. Launch a Geological Survey Satellite into Earth orbit.", p.run("rita survey"));
        ResearchHelper.setSatellite(TestServer.SERVER, player.getUUID(), SatelliteType.GEOLOGICAL.key(Bodies.EARTH.research()), true);
        assertEquals("[RITA] Unknown ore: iron. Press Tab after /rita survey for the list.", p.run("rita survey iron"));
        assertTrue(p.run("rita survey").startsWith("[RITA] Analysing 15x15 chunks"));
        StringBuilder later = new StringBuilder();
        // The test only needs the completion text to appear in at least one of the ten status
        // answers, not in any particular one.
        for (int i = 0; i < 10; i++) later.append(p.run("rita status"));
        assertTrue(later.toString().contains("[RITA] Geological analysis complete"), later.toString());
        assertEquals("[RITA] Searching for Bauxite deposits within 2304 blocks. Results in 10 s.", p.run("rita survey bauxite"));
    }

    @Test
    void gpsNeedsTheNavigationSatelliteOfEarth() {
        TestServer.Player p = join("cmdGps", 2250);
        String noSignal = "[GPS] No GPS signal. Launch a Navigation Satellite into Earth orbit.";
        assertEquals(noSignal, p.run("gps"));
        // Every gps subcommand is gated by the Earth navigation satellite, not just the bare
        // position.
        assertEquals(noSignal, p.run("gps locate biome #minecraft:is_overworld"));
        ResearchHelper.setSatellite(TestServer.SERVER, p.player().getUUID(), SatelliteType.NAVIGATION.key(Bodies.EARTH.research()), true);
        // The position is the player's block position, 2250.5 and 0.5 floored to 2250 and 0.
        assertEquals("[GPS] Position: 2250, 100, 0", p.run("gps"));
        // Nothing is ever generated here (world generation is not rebuilt), so the level finds no biome or structure.
        assertEquals("[GPS] Could not find #minecraft:is_overworld nearby.", p.run("gps locate biome #minecraft:is_overworld"));
        // The biome search just before started a cooldown, so this request is refused.
        assertEquals("[GPS] Satellite busy, try again in 9 s.", p.run("gps locate structure galtafen:venus_ruin"));
        // 180 ticks at 20 ticks per second is the 9 s the busy message asked for.
        TestServer.tick(180);
        assertEquals("[GPS] Could not find galtafen:venus_ruin nearby.", p.run("gps locate structure galtafen:venus_ruin"));
        p.run("galtafen travel mars");
        // The Earth satellite gives coverage in the overworld but not on Mars.
        assertEquals("[GPS] No GPS coverage in this dimension.", p.run("gps"));
    }

    @Test
    void shipListAndShipGravity() throws ReflectiveOperationException {
        TestServer.Player p = join("cmdShip", 2300);
        ServerPlayer player = p.player();
        // A cockpit and an information centre, assembled into a ship from the pilot's seat.
        BlockPos cockpit = new BlockPos(2300, 100, 2);
        place(player, ModItems.COCKPIT_ITEM.get(), cockpit);
        place(player, ModItems.SHIP_INFORMATION_CENTER_ITEM.get(), cockpit.relative(Direction.EAST));
        // Opening the cockpit and then sending the toggle packet as if from the client assembles
        // the ship with cmdShip as its captain.
        player.serverLevel().getBlockState(cockpit).useWithoutItem(player.serverLevel(), player, hit(cockpit));
        TestServer.send(player, new ShipModePacket(ShipModePacket.TOGGLE));
        String list = p.run("galtafen ship list");
        // (?s) lets .* cross line breaks, so the entry can sit anywhere in the multi-line list.
        // Ship names are IS- followed by four digits.
        assertTrue(list.matches("(?s)\\d+ registered ships:.*IS-\\d{4} unnamed, captain cmdShip, minecraft:overworld \\[2300, 100, 2].*"), list);
        // The command sets the flag and sends ShipGravityPacket to every client; in process its handler sets the
        // same flag, so a broken round trip would show as a failed command or a flag left wrong.
        var enabled = ShipGravity.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        assertEquals("Ship gravity on: players aboard ships walk on the deck at any angle", p.run("galtafen ship_gravity true"));
        assertTrue(enabled.getBoolean(null));
        assertEquals("Ship gravity off", p.run("galtafen ship_gravity false"));
        // getBoolean returns a primitive, which is boxed here to compare against false.
        assertEquals(false, enabled.getBoolean(null));
    }
}
