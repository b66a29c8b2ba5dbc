/*
 * Drives the mod's single-block machines on the shared in-process server the way a player would. A
 * joined player places a machine item on stone, opens its menu with use, and feeds items and
 * energy through the capability a pipe or cable on a port's face would reach, found by side and
 * cap. Each test then advances the server with tick and checks output slots, tanks or research
 * state. A menu must be opened with use before menu buttons, packets or shiftIn act on the
 * player's containerMenu. Each test joins under its own name and builds at its own ground
 * position, so machines and owners never overlap.
 */
package com.galtafen.mod;

import static com.galtafen.mod.TestServer.SERVER;
import static com.galtafen.mod.TestServer.send;
import static com.galtafen.mod.TestServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtafen.mod.block.PortHolder;
import com.galtafen.mod.block.PortMode;
import com.galtafen.mod.block.entity.AirSeparationUnitBlockEntity;
import com.galtafen.mod.block.entity.IndustrialPressBlockEntity;
import com.galtafen.mod.block.entity.MachineBlockEntity;
import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.galtafen.mod.block.entity.SpaceObservationAntennaBlockEntity;
import com.galtafen.mod.block.entity.VacuumArcFurnaceBlockEntity;
import com.galtafen.mod.environment.AtmosphereManager;
import com.galtafen.mod.environment.SurfaceGravity;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.menu.MachineMenu;
import com.galtafen.mod.network.AntennaPairPacket;
import com.galtafen.mod.network.AntennaResearchPacket;
import com.galtafen.mod.network.ResearchActionPacket;
import com.galtafen.mod.network.ResearchSelectPacket;
import com.galtafen.mod.observation.RitaNetwork;
import com.galtafen.mod.research.ResearchHelper;
import com.galtafen.mod.research.ResearchManager;
import com.galtafen.mod.research.ResearchSavedData;
import com.galtafen.mod.worldgen.ModDimensions;

import java.util.List;
import java.util.UUID;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** Machines placed, fed, powered and run as a player does, in x -2000..-1000, z 0..1000. */
class MachinesTest {

    /**
     * Overworld of the shared server; use and the one-level place act on it, while cap asks the
     * holder's own level and so also works for the moon furnace.
     */
    static final ServerLevel LEVEL = SERVER.overworld();

    /** The player places {@code item} on top of a stone block at {@code ground}. */
    static void place(TestServer.Player p, Item item, BlockPos ground) {
        // Delegates to the level-taking overload with the overworld.
        place(LEVEL, p, item, ground);
    }

    static void place(ServerLevel level, TestServer.Player p, Item item, BlockPos ground) {
        // Stone goes down first so the click always lands on a solid block whatever the terrain
        // was; the machine is then placed on its top face, and tests look for the block entity one
        // or two blocks above ground.
        level.setBlock(ground, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        ItemStack stack = new ItemStack(item);
        // useOn reads both the context's stack and the player's hand, so the stack is put in the
        // main hand before the call.
        p.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit point is the centre of the stone's top face (centre plus 0.5 up) with face UP,
        // as a click on the top of the block.
        item.useOn(new UseOnContext(level, p.player(), InteractionHand.MAIN_HAND, stack,
                new BlockHitResult(Vec3.atCenterOf(ground).add(0, 0.5, 0), Direction.UP, ground, false)));
    }

    /** Walks up to the block at {@code pos} and uses (right-clicks) it with an empty hand. */
    static void use(TestServer.Player p, BlockPos pos) {
        // Stands the player 3.5 blocks west of the block, level with it and centred on its z, as a
        // player facing the machine.
        p.player().setPos(pos.getX() - 3.5, pos.getY(), pos.getZ() + 0.5);
        // An empty hand makes this a plain use and clears any stack left over from place.
        p.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Calls the block state's useWithoutItem directly; for these machines that opens the menu,
        // which callers then read from containerMenu.
        LEVEL.getBlockState(pos).useWithoutItem(LEVEL, p.player(),
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** The face of {@code port}'s cell on which the holder exposes it. */
    static Direction side(PortHolder holder, int port) {
        // Tries the six faces in Direction.values() order and returns the first whose portAt on
        // the port's cell maps back to the port.
        for (Direction d : Direction.values()) {
            if (holder.portAt(holder.portCell(port), d) == port) return d;
        }
        // A port no face exposes fails the calling test.
        throw new AssertionError("no face for port " + port);
    }

    /** The capability a pipe on {@code port}'s face of the holder reaches. */
    static <T> T cap(BlockCapability<T, Direction> cap, PortHolder holder, int port) {
        // The holder is cast to BlockEntity only to reach its level; the result can be null when
        // the port's mode offers no such capability, as the press test checks.
        return ((BlockEntity) holder).getLevel().getCapability(cap, holder.portCell(port), side(holder, port));
    }

    @Test
    void pressRunsAPressingRecipeGatedByRedstoneAndPorts() {
        TestServer.Player p = TestServer.join("mach_press");
        BlockPos ground = new BlockPos(-1500, 63, 100);
        place(p, ModItems.INDUSTRIAL_PRESS_ITEM.get(), ground);
        // The press's block entity sits two blocks above the clicked stone.
        var press = assertInstanceOf(IndustrialPressBlockEntity.class, LEVEL.getBlockEntity(ground.above(2)));
        // The placing player becomes the owner, which research-locked recipes are later checked
        // against.
        assertEquals(p.player().getUUID(), press.getOwner());

        // Every port starts as ALL: items in through port 0, energy through port 1.
        IItemHandler items = cap(Capabilities.ItemHandler.BLOCK, press, 0);
        // All four ingots fit, so the returned remainder is empty.
        assertTrue(items.insertItem(0, new ItemStack(Items.IRON_INGOT, 4), false).isEmpty());
        // Two pressings in parallel: 2 x 40 FE/t for 100 ticks; the port takes at most 1000 FE a call.
        for (int i = 0; i < 8; i++) {
            // Each offer of 5000 is accepted only up to 1000, and eight calls store 8000 FE,
            // exactly 2 x 40 FE x 100 ticks.
            assertEquals(1000, cap(Capabilities.EnergyStorage.BLOCK, press, 1).receiveEnergy(5000, false));
        }

        // Redstone mode HIGH with no signal holds the press.
        use(p, press.getBlockPos());
        MachineMenu menu = assertInstanceOf(MachineMenu.class, p.player().containerMenu);
        // Moves the redstone mode one step forward, to HIGH, and with no signal 120 ticks pass
        // without output.
        menu.clickMenuButton(p.player(), MachineMenu.REDSTONE_NEXT_BUTTON);
        tick(120);
        assertTrue(items.getStackInSlot(MachineBlockEntity.OUTPUT).isEmpty());

        // Stepping the mode back lets the press run; 101 ticks covers the 100-tick pressing plus
        // one.
        menu.clickMenuButton(p.player(), MachineMenu.REDSTONE_PREVIOUS_BUTTON);
        tick(101);
        // Four ingots in, two plates out and the input slot empty: each plate used two ingots.
        assertEquals(ModItems.IRON_PLATE.get(), items.getStackInSlot(MachineBlockEntity.OUTPUT).getItem());
        assertEquals(2, items.getStackInSlot(MachineBlockEntity.OUTPUT).getCount());
        assertEquals(0, items.getStackInSlot(0).getCount());

        // A port switched from ALL to ENERGY hands out no item handler any more.
        assertEquals(PortMode.ENERGY, press.cyclePort(0, false));
        assertNull(cap(Capabilities.ItemHandler.BLOCK, press, 0));
    }

    @Test
    void vacuumArcFurnaceSmeltsOnlyWithPowerAndTakesOnlyRecipeInputs() {
        TestServer.Player p = TestServer.join("mach_vaf");
        BlockPos ground = new BlockPos(-1500, 63, 120);
        place(p, ModItems.VACUUM_ARC_FURNACE_ITEM.get(), ground);
        var furnace = assertInstanceOf(VacuumArcFurnaceBlockEntity.class, LEVEL.getBlockEntity(ground.above(2)));
        IItemHandler items = cap(Capabilities.ItemHandler.BLOCK, furnace, 0);
        // A stick is no input of any vacuum arc recipe; shears melt down to two iron ingots (200 ticks, 60 FE/t).
        assertEquals(1, items.insertItem(0, new ItemStack(Items.STICK), false).getCount());
        assertTrue(items.insertItem(0, new ItemStack(Items.SHEARS), false).isEmpty());
        // Thirty unpowered ticks must leave the output empty.
        tick(30);
        assertTrue(items.getStackInSlot(MachineBlockEntity.OUTPUT).isEmpty());
        // Twelve offers of 1000 FE give 12000 FE, 200 ticks x 60 FE/t; the accepted amounts are
        // not checked here.
        for (int i = 0; i < 12; i++) {
            cap(Capabilities.EnergyStorage.BLOCK, furnace, 1).receiveEnergy(1000, false);
        }
        tick(200);
        assertEquals(Items.IRON_INGOT, items.getStackInSlot(MachineBlockEntity.OUTPUT).getItem());
        // One pair of shears yields two ingots.
        assertEquals(2, items.getStackInSlot(MachineBlockEntity.OUTPUT).getCount());
    }

    @Test
    void airSeparationFillsTanksInTheAtmospheresSharesAndDumps() {
        TestServer.Player p = TestServer.join("mach_asu");
        BlockPos ground = new BlockPos(-1500, 63, 140);
        place(p, ModItems.AIR_SEPARATION_UNIT_ITEM.get(), ground);
        var unit = assertInstanceOf(AirSeparationUnitBlockEntity.class, LEVEL.getBlockEntity(ground.above(2)));
        // Ports 0-2 drain the tanks routed to them (tank i on route i); energy goes in through port 3.
        IChemicalHandler[] tanks = new IChemicalHandler[3];
        // Tank i is read through port i's chemical capability.
        for (int i = 0; i < 3; i++) tanks[i] = cap(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), unit, i);
        tick(5);
        // With no energy yet, five ticks produce no gas.
        assertTrue(tanks[0].getChemicalInTank(0).isEmpty()); // no energy, no air
        int ticks = 100;
        // The loop count is 100 ticks x energyPerTick / 4000 in integer division: at 120 FE/t that
        // is 3 calls, 12000 FE, and any remainder under 4000 FE is not delivered.
        for (int i = 0; i < ticks * AirSeparationUnitBlockEntity.energyPerTick() / 4000; i++) {
            assertEquals(4000, cap(Capabilities.EnergyStorage.BLOCK, unit, 3).receiveEnergy(4000, false));
        }
        // Ten extra ticks let the unit finish the paid-for ticks.
        tick(ticks + 10);
        // The overworld's atmosphere shares, indexed like the tanks, give each tank's gas and
        // fraction.
        List<AirSeparationUnitBlockEntity.Share> air = AtmosphereManager.of(Level.OVERWORLD.location());
        assertEquals(3, air.size());
        for (int i = 0; i < air.size(); i++) {
            ChemicalStack gas = tanks[i].getChemicalInTank(0);
            assertEquals(air.get(i).gas().get(), gas.getChemical());
            // Each tank should hold ASU_AIR x fraction x ticks within 1.0: with ASU_AIR 10 and
            // fraction 0.2 that is 10 x 0.2 x 100 = 200.
            assertEquals(Config.server(Config.ASU_AIR) * air.get(i).fraction() * ticks, gas.getAmount(), 1.0);
        }
        // The menu's "previous mode" button on tank 0 wraps IDLE round to DUMPING, which empties it.
        use(p, unit.getBlockPos());
        // Button id 1 is sent raw; it is the previous-mode button for tank 0.
        p.player().containerMenu.clickMenuButton(p.player(), 1);
        tick(1);
        // One tick of dumping empties tank 0 while tank 1 keeps its gas, so the mode applies per
        // tank.
        assertTrue(tanks[0].getChemicalInTank(0).isEmpty());
        assertTrue(tanks[1].getChemicalInTank(0).getAmount() > 0);
    }

    /** Shift-clicks {@code stack} from the player's first inventory row into the open menu. */
    static void shiftIn(TestServer.Player p, ItemStack stack) {
        // Player inventory slot 9 is the first slot of the main rows.
        p.player().getInventory().setItem(9, stack);
        // Menu slot 10 is the one these tests shift-click for that stack; the returned stack is
        // ignored and later asserts check where it went.
        p.player().containerMenu.quickMoveStack(p.player(), 10);
    }

    @Test
    void mainComputerRunsAResearchToItsClaimedReward() {
        TestServer.Player p = TestServer.join("mach_research");
        // A connected client is needed before the research packets below are sent.
        MultiblocksTest.connect(p);
        BlockPos ground = new BlockPos(-1300, 63, 100);
        place(p, ModItems.MAIN_COMPUTER_ITEM.get(), ground);
        // The computer's block entity sits one block above the ground.
        var computer = assertInstanceOf(MainComputerBlockEntity.class, LEVEL.getBlockEntity(ground.above()));
        ResourceLocation pressing = ResourceLocation.fromNamespaceAndPath("galtafen", "industrial_pressing");
        ResourceLocation plate = ResourceLocation.fromNamespaceAndPath("galtafen", "pressing/aluminum_plate");
        // Before the research, the aluminum plate pressing recipe is locked for this player.
        assertFalse(ResearchHelper.canUseRecipe(SERVER, p.player().getUUID(), plate));

        use(p, computer.getBlockPos());
        shiftIn(p, new ItemStack(ModItems.COMPUTING_CIRCUIT.get()));
        // Starting with only the circuit fails because the research's cost items are not in the
        // inputs.
        send(p.player(), ResearchActionPacket.start(pressing));
        assertFalse(computer.isResearching()); // the cost items are missing
        send(p.player(), new ResearchSelectPacket(pressing)); // picked on the screen: the inputs take its cost
        // With the research selected, shiftIn routes 32 aluminum ingots and 8 pistons into the
        // cost inputs.
        shiftIn(p, new ItemStack(ModItems.ALUMINUM_INGOT.get(), 32));
        shiftIn(p, new ItemStack(Items.PISTON, 8));
        send(p.player(), ResearchActionPacket.start(pressing));
        assertTrue(computer.isResearching());
        // Starting consumes the cost, leaving input slot 0 empty.
        assertTrue(computer.getInputs().getStackInSlot(0).isEmpty());

        // Fed like a cable would: enough for the research's tier each tick.
        IEnergyStorage energy = cap(Capabilities.EnergyStorage.BLOCK, computer, 0);
        // The per-tick usage follows from the research's own tier.
        int usage = Config.researchUsage(ResearchManager.get(pressing));
        // The loop runs researchTime / 100 + 1 rounds of 100 ticks, so at 1000 ticks it runs 11
        // rounds, 1100 ticks, one round to spare.
        for (int t = 0; t <= Config.researchTime(); t += 100) {
            while (energy.getEnergyStored() < 100 * usage) energy.receiveEnergy(usage * 2, false);
            tick(100);
        }
        assertFalse(computer.isResearching());
        // A finished research is only ready; the claim packet turns it completed and unlocks the
        // plate recipe.
        assertTrue(ResearchHelper.isReady(SERVER, p.player().getUUID(), pressing));
        send(p.player(), ResearchActionPacket.claim(pressing));
        assertTrue(ResearchHelper.isCompleted(SERVER, p.player().getUUID(), pressing));
        assertTrue(ResearchHelper.canUseRecipe(SERVER, p.player().getUUID(), plate));

        // The glyph research also waits for its advancement, earned once a glyph tablet is held.
        ResourceLocation glyphs = ResourceLocation.fromNamespaceAndPath("galtafen", "precursor_glyphs");
        // The prerequisite is written straight into the saved research data instead of being
        // researched.
        ResearchSavedData.get(SERVER).complete(p.player().getUUID(), ResourceLocation.fromNamespaceAndPath("galtafen", "anomaly_detection"));
        // Shift-clicks menu slot 0 back out before the AI computing circuit goes in.
        p.player().containerMenu.clicked(0, 0, ClickType.QUICK_MOVE, p.player());
        shiftIn(p, new ItemStack(ModItems.AI_COMPUTING_CIRCUIT.get()));
        send(p.player(), new ResearchSelectPacket(glyphs));
        shiftIn(p, new ItemStack(ModItems.GLYPH_TABLET.get(), 6));
        send(p.player(), ResearchActionPacket.start(glyphs));
        // The cost is in place, yet the start fails until the advancement is earned.
        assertFalse(computer.isResearching());
        p.player().getInventory().add(new ItemStack(ModItems.GLYPH_TABLET.get()));
        // One tick gives the server time to grant the advancement for the held tablet before the
        // second start.
        tick(1);
        send(p.player(), ResearchActionPacket.start(glyphs));
        assertTrue(computer.isResearching());
    }

    @Test
    void linkedAntennaBanksObservationDataAndChartsItsTarget() {
        TestServer.Player p = TestServer.join("mach_antenna");
        MultiblocksTest.connect(p);
        UUID id = p.player().getUUID();
        ResourceLocation earth = ResourceLocation.fromNamespaceAndPath("galtafen", "earth");
        // Earth is charted once Space Observation is known.
        ResearchSavedData.get(SERVER).complete(id, ResourceLocation.fromNamespaceAndPath("galtafen", "space_observation"));
        // A main computer is placed first so the antenna has a link to request.
        place(p, ModItems.MAIN_COMPUTER_ITEM.get(), new BlockPos(-1100, 63, 300));
        BlockPos ground = new BlockPos(-1100, 63, 200);
        place(p, ModItems.SPACE_OBSERVATION_ANTENNA_ITEM.get(), ground);
        var antenna = assertInstanceOf(SpaceObservationAntennaBlockEntity.class, LEVEL.getBlockEntity(ground.above()));

        // In its screen the owner accepts the link request and picks Earth as the target.
        use(p, antenna.getBlockPos());
        send(p.player(), new AntennaPairPacket(true));
        send(p.player(), new AntennaResearchPacket(earth));
        tick(200);
        RitaNetwork rita = RitaNetwork.get(SERVER);
        // Linked and targeted but unpowered, the antenna banks no observation data.
        assertEquals(0, rita.observation(id)); // linked, but unpowered

        IEnergyStorage energy = cap(Capabilities.EnergyStorage.BLOCK, antenna, 0);
        // Observation data Earth needs before it is charted.
        int need = ResearchManager.get(earth).observation();
        // Runs 100-tick rounds until (need + 2) x ticksPerData ticks are covered: need 10 at 40
        // ticks per datum covers 480 ticks in five rounds, 500 ticks.
        for (int t = 0; t < (need + 2) * SpaceObservationAntennaBlockEntity.ticksPerData(); t += 100) {
            while (energy.getEnergyStored() < 100 * SpaceObservationAntennaBlockEntity.observeEnergy()) energy.receiveEnergy(1000, false);
            tick(100);
        }
        assertTrue(ResearchHelper.isCompleted(SERVER, id, earth));
        // Earth is charted and at most the two extra data periods' worth stays banked.
        assertTrue(rita.observation(id) <= 2);
    }

    @Test
    void lowGravityRecipesRunOnlyWhereGravityIsLow() {
        TestServer.Player p = TestServer.join("mach_gravity");
        // The same recipe runs once in the overworld and once on the moon.
        for (ServerLevel level : List.of(LEVEL, SERVER.getLevel(ModDimensions.MOON))) {
            BlockPos ground = new BlockPos(-1500, 63, 160);
            place(level, p, ModItems.VACUUM_ARC_FURNACE_ITEM.get(), ground);
            var furnace = assertInstanceOf(VacuumArcFurnaceBlockEntity.class, level.getBlockEntity(ground.above(2)));
            IItemHandler items = cap(Capabilities.ItemHandler.BLOCK, furnace, 0);
            // Quartz goes into slot 0 and an iron nugget into slot 2; the remainders are not
            // checked.
            items.insertItem(0, new ItemStack(Items.QUARTZ), false);
            items.insertItem(2, new ItemStack(Items.IRON_NUGGET), false);
            // 16000 FE is offered before 201 ticks of running.
            for (int i = 0; i < 16; i++) cap(Capabilities.EnergyStorage.BLOCK, furnace, 1).receiveEnergy(1000, false);
            tick(201);
            boolean low = SurfaceGravity.of(level) <= VacuumArcFurnaceBlockEntity.LOW_GRAVITY;
            // Only the moon, not the overworld, counts as low gravity.
            assertEquals(level != LEVEL, low);
            // The low-gravity recipe gives an amethyst shard there; elsewhere the output stays
            // empty, whose item reads as AIR.
            assertEquals(low ? Items.AMETHYST_SHARD : Items.AIR, items.getStackInSlot(MachineBlockEntity.OUTPUT).getItem());
        }
    }

    @Test
    void aResearchLockedRecipeWaitsForItsOwnersResearch() {
        TestServer.Player p = TestServer.join("mach_locked");
        BlockPos ground = new BlockPos(-1500, 63, 180);
        place(p, ModItems.INDUSTRIAL_PRESS_ITEM.get(), ground);
        var press = assertInstanceOf(IndustrialPressBlockEntity.class, LEVEL.getBlockEntity(ground.above(2)));
        IItemHandler items = cap(Capabilities.ItemHandler.BLOCK, press, 0);
        // Two aluminum ingots are what one plate takes in the research test.
        items.insertItem(0, new ItemStack(ModItems.ALUMINUM_INGOT.get(), 2), false);
        for (int i = 0; i < 10; i++) cap(Capabilities.EnergyStorage.BLOCK, press, 1).receiveEnergy(1000, false);
        tick(120);
        // The owner lacks the pressing research, so nothing is pressed even with power.
        assertTrue(items.getStackInSlot(MachineBlockEntity.OUTPUT).isEmpty());
        // Data slot 12 reads 1 while the recipe is held back this way.
        assertEquals(1, press.getData().get(12)); // shown as locked

        // Completing the owner's research unlocks the recipe without replacing the press.
        ResearchSavedData.get(SERVER).complete(p.player().getUUID(), ResourceLocation.fromNamespaceAndPath("galtafen", "industrial_pressing"));
        tick(120);
        assertEquals(ModItems.ALUMINUM_PLATE.get(), items.getStackInSlot(MachineBlockEntity.OUTPUT).getItem());
    }
}
