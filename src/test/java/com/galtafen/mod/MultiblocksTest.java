/*
 * Builds each multiblock as a player would: the controller item is placed on stone, build sets
 * every pattern entry the world doesn't yet satisfy, and addPort swaps a port block into the
 * pattern. Tests then tick the server and check formation, energy, chemicals and the research
 * network data. MachinesTest supplies the overworld LEVEL, place and use, and calls this file's
 * connect before its own research and antenna tests. Every structural change is followed by
 * tick(21) or more before isFormed is checked.
 */
package com.galtafen.mod;

import static com.galtafen.mod.MachinesTest.LEVEL;
import static com.galtafen.mod.MachinesTest.place;
import static com.galtafen.mod.MachinesTest.use;
import static com.galtafen.mod.TestServer.send;
import static com.galtafen.mod.TestServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtafen.example.Host;
import com.galtafen.mod.block.entity.AntimatterReactorBlockEntity;
import com.galtafen.mod.block.entity.DeepMineControllerBlockEntity;
import com.galtafen.mod.block.entity.ParticleAcceleratorBlockEntity;
import com.galtafen.mod.block.entity.QuantumComputerBlockEntity;
import com.galtafen.mod.block.entity.RectennaControllerBlockEntity;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModGases;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.megastructure.Megastructure;
import com.galtafen.mod.megastructure.Megastructures;
import com.galtafen.mod.menu.ParticleAcceleratorMenu;
import com.galtafen.mod.mining.DeepMineYield;
import com.galtafen.mod.multiblock.MultiblockControllerBlockEntity;
import com.galtafen.mod.multiblock.MultiblockPattern;
import com.galtafen.mod.network.ResearchActionPacket;
import com.galtafen.mod.network.RitaPairPacket;
import com.galtafen.mod.observation.GeologicalSurvey;
import com.galtafen.mod.observation.RitaNetwork;
import com.galtafen.mod.research.ResearchCircuits;
import com.galtafen.mod.research.ResearchHelper;
import com.galtafen.mod.research.ResearchManager;
import com.galtafen.mod.research.ResearchSavedData;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.registries.MekanismItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** Multiblock controllers placed by a player, their patterns built block by block, in x -2000..-1000, z 0..1000. */
class MultiblocksTest {

    /** Places the controller item on stone at {@code ground}; the controller sits {@code up} blocks above. */
    static MultiblockControllerBlockEntity controller(TestServer.Player p, Item item, BlockPos ground, int up) {
        // The controller block entity is expected up blocks above the stone; the cast fails the
        // test otherwise.
        place(p, item, ground);
        return assertInstanceOf(MultiblockControllerBlockEntity.class, LEVEL.getBlockEntity(ground.above(up)));
    }

    /** Sets every entry of the controller's pattern that is not yet right to the entry's block. */
    static void build(MultiblockControllerBlockEntity controller) {
        for (MultiblockPattern.Entry entry : controller.structure().entries()) {
            // toWorld maps the entry's pattern-local offset to a world position.
            BlockPos pos = controller.toWorld(entry.local());
            // Blocks an entry already accepts, the controller included, are kept as they are.
            if (!entry.accepts(LEVEL.getBlockState(pos).getBlock())) {
                // The entry's own block is placed in its default state, which may be only one of
                // the blocks it accepts.
                LEVEL.setBlock(pos, entry.block().get().defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /** Puts {@code port} at the first pattern position that takes it and returns that position. */
    static BlockPos addPort(MultiblockControllerBlockEntity controller, Block port) {
        // The first entry in pattern order that accepts the port wins; orElseThrow fails the test
        // when none does.
        BlockPos pos = controller.toWorld(controller.structure().entries().stream()
                .filter(e -> e.accepts(port)).findFirst().orElseThrow().local());
        // The port overwrites whatever build put there.
        LEVEL.setBlock(pos, port.defaultBlockState(), Block.UPDATE_ALL);
        return pos;
    }

    /** The in-process client joins as the player, so packets to it (the layer guide) reach a client. */
    static void connect(TestServer.Player p) {
        // The client is created only once; later calls reuse Minecraft.getInstance().
        if (Minecraft.getInstance() == null) {
            new Minecraft(ResourceManager.ofClasspath(PackType.CLIENT_RESOURCES));
        }
        // Joins that client to the server as this player.
        Host.connect(TestServer.SERVER, p.player());
    }

    @Test
    void controllersShowWhatIsMissingFormWhenBuiltAndUnformWhenBroken() {
        TestServer.Player p = TestServer.join("mach_forms");
        connect(p);
        // Six controller items, each checked through the same form and break cycle.
        List<Supplier<Item>> items = List.of(ModItems.LAUNCH_CONTROLLER_ITEM, ModItems.DEEP_MINE_CONTROLLER_ITEM,
                ModItems.RECTENNA_CONTROLLER_ITEM, ModItems.ANTIMATTER_REACTOR_ITEM,
                ModItems.PARTICLE_ACCELERATOR_ITEM, ModItems.QUANTUM_COMPUTER_ITEM);
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i).get();
            // Each controller gets its own site 120 blocks further east, from x -1900 to -1300.
            BlockPos ground = new BlockPos(-1900 + 120 * i, 63, 500);
            // The launch controller's block entity sits two blocks up, the rest one.
            var controller = controller(p, item, ground, item == ModItems.LAUNCH_CONTROLLER_ITEM.get() ? 2 : 1);
            tick(21);
            assertFalse(controller.isFormed(), item.toString());
            // Using an unbuilt controller projects the first missing layer as a guide.
            use(p, controller.getBlockPos());
            // Using the unformed controller turns its guide hologram on.
            assertTrue(controller.isHologramShown(), item.toString());

            build(controller);
            tick(21);
            assertTrue(controller.isFormed(), item.toString());
            // Forming switches the guide hologram back off.
            assertFalse(controller.isHologramShown(), item.toString());

            // Picks the first required entry that is not the controller itself, so breaking it
            // must unform the structure.
            MultiblockPattern.Entry first = controller.structure().entries().stream()
                    .filter(e -> !e.optional() && !controller.toWorld(e.local()).equals(controller.getBlockPos()))
                    .findFirst().orElseThrow();
            // destroyBlock with false drops nothing.
            LEVEL.destroyBlock(controller.toWorld(first.local()), false, p.player());
            tick(21);
            assertFalse(controller.isFormed(), item.toString());
        }
    }

    @Test
    void deepMineDrillsItsShaftThenFillsItsBufferFromTheRegionsOreMix() {
        TestServer.Player p = TestServer.join("mach_mine");
        var mine = (DeepMineControllerBlockEntity) controller(p, ModItems.DEEP_MINE_CONTROLLER_ITEM.get(),
                new BlockPos(-1900, 63, 800), 1);
        build(mine);
        BlockPos energyPort = addPort(mine, ModBlocks.MINE_ENERGY_PORT.get());
        // The item port goes at local (2, 0, 2), set directly instead of through addPort.
        BlockPos itemPort = mine.toWorld(new BlockPos(2, 0, 2));
        LEVEL.setBlock(itemPort, ModBlocks.MINE_ITEM_PORT.get().defaultBlockState(), Block.UPDATE_ALL);
        tick(40);
        assertTrue(mine.isFormed());
        // Formed but unpowered, the shaft has not started.
        assertEquals(DeepMineControllerBlockEntity.NOT_STARTED, mine.shaftY()); // no power, no digging

        IEnergyStorage energy = LEVEL.getCapability(Capabilities.EnergyStorage.BLOCK, energyPort, Direction.NORTH);
        for (int i = 0; i < 20; i++) {
            // Each of 20 offers of MAX_RECEIVE is accepted in full.
            assertEquals(DeepMineControllerBlockEntity.MAX_RECEIVE, energy.receiveEnergy(DeepMineControllerBlockEntity.MAX_RECEIVE, false));
        }
        tick(200);
        assertTrue(mine.drilled());
        // After drilling, the shaft's column at the level's lowest build height holds drilled
        // bedrock.
        assertTrue(LEVEL.getBlockState(mine.toWorld(DeepMineControllerBlockEntity.SHAFT).atY(LEVEL.getMinBuildHeight()))
                .is(ModBlocks.DRILLED_BEDROCK.get()));

        // What the buffer holds is the region's survey mix: its ores (stone and deepslate) and waste.
        Map<String, Integer> levels = new LinkedHashMap<>();
        for (String ore : GeologicalSurvey.ores()) {
            // Richness of each surveyed ore in the mine's region feeds DeepMineYield.shares.
            levels.put(ore, GeologicalSurvey.richness(LEVEL, ore, mine.region()));
        }
        Map<String, Float> mix = DeepMineYield.shares(levels);
        Set<Item> expected = new HashSet<>(Set.of(Items.COBBLESTONE, Items.COBBLED_DEEPSLATE));
        // Both the stone and the deepslate ore block of each mixed ore are allowed outputs.
        mix.keySet().forEach(ore -> expected.addAll(Set.of(GeologicalSurvey.oreBlock(ore, false).asItem(),
                GeologicalSurvey.oreBlock(ore, true).asItem())));
        // Waste per 8-item cycle is the share left after the ores, split between cobblestone and
        // cobbled deepslate: ore shares summing to 0.5 give (1 - 0.5) / 2 x 8 = 2 cobblestone per
        // cycle.
        float waste = (1f - (float) mix.values().stream().mapToDouble(Float::doubleValue).sum()) / 2f * 8f;
        IItemHandler out = LEVEL.getCapability(Capabilities.ItemHandler.BLOCK, itemPort, Direction.NORTH);
        int cobble = 0;
        int total = 0;
        for (int slot = 0; slot < out.getSlots(); slot++) {
            // Up to 64 items leave each slot, and each one must be an expected item.
            ItemStack stack = out.extractItem(slot, 64, false);
            assertTrue(stack.isEmpty() || expected.contains(stack.getItem()), stack.toString());
            cobble += stack.is(Items.COBBLESTONE) ? stack.getCount() : 0;
            total += stack.getCount();
        }
        // Cycles are estimated from the total at 8 items each, rounded: 41 items count as 5
        // cycles.
        int cycles = Math.round(total / 8f);
        assertTrue(cycles > 0);
        // Cobblestone must match waste x cycles within one item, for example 2 x 5 = 10.
        assertEquals(waste * cycles, cobble, 1.0);
        // Draining the item port has emptied slot 0 of the controller's own buffer as well.
        assertTrue(mine.getBuffer().getStackInSlot(0).isEmpty());
    }

    @Test
    void antimatterReactorBurnsAPelletIntoEnergy() {
        TestServer.Player p = TestServer.join("mach_reactor");
        var reactor = (AntimatterReactorBlockEntity) controller(p, ModItems.ANTIMATTER_REACTOR_ITEM.get(),
                new BlockPos(-1700, 63, 800), 1);
        build(reactor);
        tick(21);
        BlockPos pos = reactor.getBlockPos();
        IEnergyStorage out = LEVEL.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP);
        // Formed but fuel-less, the reactor holds no energy to extract.
        assertEquals(0, out.extractEnergy(Integer.MAX_VALUE, false)); // formed, but no fuel

        // The player uses an antimatter pellet on the controller: 1000 mB go into its tank.
        ItemStack pellet = new ItemStack(MekanismItems.ANTIMATTER_PELLET.get(), 2);
        p.player().setItemInHand(InteractionHand.MAIN_HAND, pellet);
        LEVEL.getBlockState(pos).useItemOn(pellet, LEVEL, p.player(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // Using the stack of two pellets consumes exactly one.
        assertEquals(1, pellet.getCount());
        IChemicalHandler tank = LEVEL.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), pos, Direction.UP);
        // The tank now holds one pellet's worth, PELLET.
        assertEquals(AntimatterReactorBlockEntity.PELLET, tank.getChemicalInTank(0).getAmount());

        // Each burning tick gives output() FE; one mB lasts ticksPerMb() ticks.
        tick(10);
        // Ten burning ticks yield 10 x output() FE, drawn through the same UP face.
        assertEquals(10L * AntimatterReactorBlockEntity.output(), out.extractEnergy(Integer.MAX_VALUE, false));
        // Ceiling division counts a partly burned mB as used: with 4 ticks per mB, (10 + 3) / 4 =
        // 3 mB.
        long burned = (10 + AntimatterReactorBlockEntity.ticksPerMb() - 1) / AntimatterReactorBlockEntity.ticksPerMb();
        assertEquals(AntimatterReactorBlockEntity.PELLET - burned, tank.getChemicalInTank(0).getAmount());
    }

    @Test
    void rectennaGivesEnergyForItsOwnersFluxRingStage() {
        TestServer.Player p = TestServer.join("mach_rectenna");
        var rectenna = (RectennaControllerBlockEntity) controller(p, ModItems.RECTENNA_CONTROLLER_ITEM.get(),
                new BlockPos(-1500, 63, 800), 1);
        build(rectenna);
        BlockPos port = addPort(rectenna, ModBlocks.RECTENNA_PORT.get());
        tick(40);
        IEnergyStorage out = LEVEL.getCapability(Capabilities.EnergyStorage.BLOCK, port, Direction.NORTH);
        // Formed, but with no flux ring stage the port gives nothing.
        assertEquals(0, out.extractEnergy(Integer.MAX_VALUE, false)); // no flux ring launched

        Megastructures.setStage(p.player(), Megastructure.IO_FLUX_RING, 1);
        tick(40);
        int stage1 = RectennaControllerBlockEntity.scaled(RectennaControllerBlockEntity.STAGE_OUTPUT[1]);
        int got = out.extractEnergy(Integer.MAX_VALUE, false);
        // Forty ticks at stage 1 must have stored at least 20 ticks' output, in whole multiples of
        // the per-tick amount.
        assertTrue(got >= 20 * stage1 && got % stage1 == 0, String.valueOf(got));
        tick(1);
        // With the buffer just drained, one tick adds exactly one tick's stage 1 output.
        assertEquals(stage1, out.extractEnergy(Integer.MAX_VALUE, false));

        // At the last stage and the highest output multiplier, a full buffer stays full.
        Megastructures.setStage(p.player(), Megastructure.IO_FLUX_RING, 3);
        double multiplier = Config.server(Config.RECTENNA_OUTPUT);
        // The multiplier is forced to its highest value to check the buffer saturates rather than
        // overflows.
        Config.RECTENNA_OUTPUT.set(5.0); // the output is capped so that twenty ticks fit in an int
        try {
            tick(60);
            // Simulated extraction reads the stored amount without draining it, which equals the
            // buffer's capacity.
            assertEquals(RectennaControllerBlockEntity.capacity(), out.extractEnergy(Integer.MAX_VALUE, true));
        } finally {
            // The original multiplier is restored even if the assertion fails, so later tests run
            // with it.
            Config.RECTENNA_OUTPUT.set(multiplier);
        }

        // The owner's second dish gets nothing while the first holds the receiver slot, and takes
        // the slot once a broken port leaves the first unformed.
        var second = (RectennaControllerBlockEntity) controller(p, ModItems.RECTENNA_CONTROLLER_ITEM.get(),
                new BlockPos(-1500, 63, 740), 1);
        build(second);
        BlockPos secondPort = addPort(second, ModBlocks.RECTENNA_PORT.get());
        tick(40);
        IEnergyStorage secondOut = LEVEL.getCapability(Capabilities.EnergyStorage.BLOCK, secondPort, Direction.NORTH);
        // Formed and owned by the same player, the second dish gets no output while the first
        // holds the receiver slot.
        assertEquals(0, secondOut.extractEnergy(Integer.MAX_VALUE, false));
        // Removing the first dish's port unforms it, freeing the slot for the second.
        LEVEL.setBlock(port, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        tick(40);
        assertFalse(rectenna.isFormed());
        assertTrue(secondOut.extractEnergy(Integer.MAX_VALUE, false) > 0);
    }

    @Test
    void acceleratorBanksCollisionDataOnceLinkedToItsOwnersComputer() {
        TestServer.Player p = TestServer.join("mach_accel");
        connect(p);
        // The owner's main computer is what the accelerator pairs with.
        place(p, ModItems.MAIN_COMPUTER_ITEM.get(), new BlockPos(-1400, 63, 600));
        var accelerator = (ParticleAcceleratorBlockEntity) controller(p, ModItems.PARTICLE_ACCELERATOR_ITEM.get(),
                new BlockPos(-1300, 63, 600), 1);
        build(accelerator);
        BlockPos port = addPort(accelerator, ModBlocks.ACCELERATOR_PORT.get());
        tick(21);
        IEnergyStorage energy = LEVEL.getCapability(Capabilities.EnergyStorage.BLOCK, port, Direction.NORTH);
        for (int i = 0; i < 10; i++) {
            // Each of 10 offers of MAX_RECEIVE is accepted in full.
            assertEquals(ParticleAcceleratorBlockEntity.MAX_RECEIVE, energy.receiveEnergy(ParticleAcceleratorBlockEntity.MAX_RECEIVE, false));
        }
        // Started from its menu, the beam ramps up, but with no RITA link the data has nowhere to go.
        use(p, accelerator.getBlockPos());
        p.player().containerMenu.clickMenuButton(p.player(), ParticleAcceleratorMenu.BUTTON_TOGGLE);
        // Ticks past the ramp-up so the beam is at full strength before data is checked.
        tick(ParticleAcceleratorBlockEntity.RAMP_TICKS + 20);
        RitaNetwork rita = RitaNetwork.get(TestServer.SERVER);
        assertEquals(0, rita.collisionData(p.player().getUUID()));

        // The owner accepts the pairing in the accelerator's screen.
        send(p.player(), new RitaPairPacket(true));
        tick(40);
        // Forty ticks after accepting the pairing, the owner's collision data is above zero.
        assertTrue(rita.collisionData(p.player().getUUID()) > 0);
    }

    @Test
    void quantumComputerCoolsDownAndRunsAQuantumResearch() {
        TestServer.Player p = TestServer.join("mach_quantum");
        connect(p);
        UUID id = p.player().getUUID();
        place(p, ModItems.MAIN_COMPUTER_ITEM.get(), new BlockPos(-1400, 63, 300));
        var computer = (QuantumComputerBlockEntity) controller(p, ModItems.QUANTUM_COMPUTER_ITEM.get(),
                new BlockPos(-1500, 63, 300), 1);
        build(computer);
        tick(21);
        // The owner has decrypted the precursor core, which makes it a PRECURSOR-tier circuit.
        ResearchSavedData.get(TestServer.SERVER).complete(id, ResearchCircuits.DECRYPTION);
        ResourceLocation archive = ResourceLocation.fromNamespaceAndPath("galtafen", "precursor_archive");

        use(p, computer.getBlockPos());
        // The pairing is accepted before any research is started.
        send(p.player(), new RitaPairPacket(true));
        send(p.player(), ResearchActionPacket.start(archive));
        // With no circuit in the menu, the start is refused.
        assertFalse(computer.isResearching()); // no circuit: the tier is too low
        MachinesTest.shiftIn(p, new ItemStack(ModItems.PRECURSOR_CORE.get()));
        send(p.player(), ResearchActionPacket.start(archive));
        assertTrue(computer.isResearching());

        IChemicalHandler coolant = LEVEL.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                computer.getBlockPos(), Direction.UP);
        // The whole 2000 of helium mixture is taken as coolant, leaving an empty remainder.
        assertTrue(coolant.insertChemical(new ChemicalStack(ModGases.HELIUM_MIXTURE.get(), 2000), Action.EXECUTE).isEmpty());
        IEnergyStorage energy = LEVEL.getCapability(Capabilities.EnergyStorage.BLOCK, computer.getBlockPos(), Direction.UP);
        // Each tick costs the computer's own draw plus the research's usage.
        int perTick = QuantumComputerBlockEntity.energyPerTick() + Config.researchUsage(ResearchManager.get(archive));
        // Stops early once the research ends, or after 30000 ticks at most.
        for (int t = 0; t < 30_000 && computer.isResearching(); t += 100) {
            while (energy.getEnergyStored() < 100 * perTick) energy.receiveEnergy(Integer.MAX_VALUE, false);
            tick(100);
        }
        // Coolant kept the computer cold through the run, and the research waits for its claim.
        assertTrue(computer.isCold());
        assertTrue(ResearchHelper.isReady(TestServer.SERVER, id, archive));
        send(p.player(), ResearchActionPacket.claim(archive));
        assertTrue(ResearchHelper.isCompleted(TestServer.SERVER, id, archive));
    }
}
