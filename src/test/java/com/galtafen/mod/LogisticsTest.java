/*
 * Drives the mod's logistics features on the shared test server through the same steps a player
 * takes: placing blocks, clicking them, sending the menus' packets and letting the server tick.
 * use replays the right-click chain (event, item on block, block, then item), place wraps it with
 * sneaking, and tickUntil advances the server until a condition holds or a tick limit runs out.
 * qio creates stocked QIO frequencies, and fabricationUnit, launchPad, rocket and fuel build the
 * machines the tests need, each on top of the last where they are chained. Each test works at its
 * own coordinates under its own player name.
 */
package com.galtafen.mod;

import static com.galtafen.mod.TestServer.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtafen.example.Host;
import com.galtafen.mod.block.IndustrialPressBlock;
import com.galtafen.mod.block.entity.FabricationUnitBlockEntity;
import com.galtafen.mod.block.entity.ForgePedestalBlockEntity;
import com.galtafen.mod.block.entity.IndustrialPressBlockEntity;
import com.galtafen.mod.block.entity.LaunchControllerBlockEntity;
import com.galtafen.mod.block.entity.NaniteAssemblerBlockEntity;
import com.galtafen.mod.entity.CargoRocketEntity;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.menu.FabricationUnitMenu;
import com.galtafen.mod.menu.LaunchControllerMenu;
import com.galtafen.mod.menu.NaniteAssemblerMenu;
import com.galtafen.mod.multiblock.MultiblockControllerBlockEntity;
import com.galtafen.mod.multiblock.MultiblockPattern;
import com.galtafen.mod.network.FabricationActionPacket;
import com.galtafen.mod.network.LaunchActionPacket;
import com.galtafen.mod.network.QioLinkPacket;
import com.galtafen.mod.network.ShipModePacket;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.SatelliteType;
import com.galtafen.mod.research.ResearchHelper;
import com.galtafen.mod.research.ResearchSavedData;
import com.galtafen.mod.worldgen.ModDimensions;

import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.security.SecurityMode;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.lib.frequency.FrequencyType;
import mekanism.common.registries.MekanismChemicals;
import mekanism.common.registries.MekanismItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

/** Fabrication, nanite building, launch, forge ritual and port configuration, as a player does them. */
class LogisticsTest {
    /** Clientbound payloads (the build hologram) are handled by the in-process client, so it is booted. */
    static final Host.Client CLIENT = ClientTest.CLIENT;
    /**
     * fabricationUnit, rocket, fuel and most tests read blocks and capabilities from this
     * overworld level. Only the cabin test works in another dimension.
     */
    private static final ServerLevel LEVEL = TestServer.SERVER.overworld();

    /**
     * Right-clicks a block face as the game does: the event, then (unless sneaking with an item) the held
     * item on the block and the block itself, then the item.
     */
    private static InteractionResult use(ServerPlayer player, ItemStack held, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        // The interact event is posted first. If a handler cancels it, its cancellation result is
        // returned and neither the block nor the item is used.
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        // Sneaking with an item skips both block handlers and goes straight to the item's own use.
        // That is how place can put a block next to a machine without opening the machine's menu.
        if (!player.isShiftKeyDown() || held.isEmpty()) {
            ItemInteractionResult onBlock = held.isEmpty() ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                    : state.useItemOn(held, level, player, InteractionHand.MAIN_HAND, hit);
            if (onBlock.consumesAction()) {
                return onBlock.result();
            }
            // Only PASS_TO_DEFAULT_BLOCK_INTERACTION falls through to the block's empty-hand use.
            // Any other result that does not consume the action skips the block.
            InteractionResult block = onBlock == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                    ? state.useWithoutItem(level, player, hit) : InteractionResult.PASS;
            // With an empty hand there is no item to use, so the block's result is returned even
            // when it is PASS.
            if (block.consumesAction() || held.isEmpty()) {
                return block;
            }
        }
        // For a block item this is the placement step; for a tool it is the item acting on the
        // clicked block.
        return held.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    /** Places the block into the (empty, so replaceable) cell, sneaking as a player does next to machines. */
    private static void place(ServerPlayer player, ItemLike block, BlockPos pos) {
        player.setShiftKeyDown(true);
        // The click is on the UP face with a fresh one-item stack. Because the target cell is
        // empty, placement lands in that cell itself.
        InteractionResult result = use(player, new ItemStack(block), pos, Direction.UP);
        player.setShiftKeyDown(false);
        // A placement that did not consume the action fails the test and names the position.
        assertTrue(result.consumesAction(), "placing at " + pos);
    }

    private static void tickUntil(int max, BooleanSupplier done) {
        // The condition is checked before every tick. With a condition that is always false,
        // exactly max ticks run. On timeout the loop just ends, and callers assert afterwards.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) {
            TestServer.SERVER.tickServer(() -> false);
        }
    }

    /** A public QIO frequency of the player's name holding the given stacks. */
    private static QIOFrequency qio(ServerPlayer owner, String name, ItemStack... stacks) {
        // The frequency is made in the public manager under the player's UUID, so asking for the
        // same name again returns the same frequency.
        QIOFrequency frequency = FrequencyType.QIO.getManagerWrapper().getPublicManager().getOrCreateFrequency(name, owner.getUUID(), name);
        // The capacity is raised before the inserts, which are executed rather than simulated.
        frequency.setTotalItemCountCapacity(10_000);
        for (ItemStack stack : stacks) {
            frequency.massInsert(stack, stack.getCount(), Action.EXECUTE);
        }
        return frequency;
    }

    private static TestServer.Player join(String name, BlockPos near) {
        TestServer.Player joined = TestServer.join(name);
        // The player is put at the centre of the given block column, at its y, facing yaw 0 and
        // pitch 0.
        joined.player().moveTo(near.getX() + 0.5, near.getY(), near.getZ() + 0.5, 0f, 0f);
        return joined;
    }

    /** A fabrication unit placed by the player, charged with 50,000 FE through its capability and opened. */
    private static FabricationUnitBlockEntity fabricationUnit(ServerPlayer player, BlockPos at) {
        place(player, ModBlocks.FABRICATION_UNIT.get(), at);
        // The unit's energy is reached one block above the clicked cell, from the UP face.
        var energy = LEVEL.getCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, at.above(), Direction.UP);
        // All 50,000 FE must be accepted, so the buffer starts holding that much.
        assertEquals(50_000, energy.receiveEnergy(50_000, false));
        // An empty-hand click on the south face opens the unit's menu. The FabricationActionPacket
        // sends that follow are made with this menu open.
        use(player, ItemStack.EMPTY, at, Direction.SOUTH);
        assertInstanceOf(FabricationUnitMenu.class, player.containerMenu);
        return (FabricationUnitBlockEntity) LEVEL.getBlockEntity(at);
    }

    @Test
    void fabricationUnitCraftsAQueuedJobFromItsQioFrequency() {
        BlockPos at = new BlockPos(1200, 80, 100);
        var p = join("logFab", at.offset(0, 0, 3));
        ServerPlayer player = p.player();
        QIOFrequency frequency = qio(player, "logFab", new ItemStack(Items.PAPER, 2), new ItemStack(Items.STRING, 2),
                new ItemStack(Items.IRON_NUGGET, 2));
        FabricationUnitBlockEntity unit = fabricationUnit(player, at);
        ResourceLocation nameTag = ResourceLocation.fromNamespaceAndPath("galtafen", "fabricating/name_tag");
        // The first START comes before any frequency is linked. It must be refused with a chat
        // message and must leave the queue empty.
        send(player, FabricationActionPacket.recipe(FabricationActionPacket.START, nameTag, 2, 0));
        assertTrue(p.chat().contains("Link a QIO frequency first"), p.chat().toString());
        assertTrue(unit.getQueue().isEmpty());

        // The frequency is chosen by name, the PUBLIC security ordinal and the owner's UUID,
        // matching what qio created.
        send(player, FabricationActionPacket.frequency("logFab", SecurityMode.PUBLIC.ordinal(), player.getUUID()));
        send(player, FabricationActionPacket.recipe(FabricationActionPacket.START, nameTag, 2, 0));
        // Up to 400 ticks are allowed for both name tags to reach the frequency.
        tickUntil(400, () -> frequency.getStored(new ItemStack(Items.NAME_TAG)) == 2);
        assertEquals(2, frequency.getStored(new ItemStack(Items.NAME_TAG)));
        // Two papers in and none left after two crafts means each craft took one paper.
        assertEquals(0, frequency.getStored(new ItemStack(Items.PAPER)));
        // Two crafts of 100 ticks at 20 x 10 FE per tick.
        assertEquals(10_000, unit.getEnergy().getEnergyStored());
        // No job is in progress once the queue has drained.
        assertNull(unit.getCurrent());
    }

    @Test
    void cancelledOrBrokenCraftGivesItsInputsBackToTheFrequency() {
        BlockPos at = new BlockPos(1200, 80, 300);
        ServerPlayer player = join("logCancel", at.offset(0, 0, 3)).player();
        QIOFrequency frequency = qio(player, "logCancel", new ItemStack(Items.PAPER, 2), new ItemStack(Items.STRING, 2),
                new ItemStack(Items.IRON_NUGGET, 2));
        FabricationUnitBlockEntity unit = fabricationUnit(player, at);
        send(player, FabricationActionPacket.frequency("logCancel", SecurityMode.PUBLIC.ordinal(), player.getUUID()));
        ResourceLocation nameTag = ResourceLocation.fromNamespaceAndPath("galtafen", "fabricating/name_tag");
        send(player, FabricationActionPacket.recipe(FabricationActionPacket.START, nameTag, 1, 0));
        // The job counts as started once getCurrent is non-null. One paper has been taken by then,
        // which shows inputs leave the frequency when a craft starts.
        tickUntil(20, () -> unit.getCurrent() != null);
        assertEquals(1, frequency.getStored(new ItemStack(Items.PAPER)));
        send(player, FabricationActionPacket.simple(FabricationActionPacket.CANCEL));
        // Ten ticks let the cancel take effect before stock is checked.
        tickUntil(10, () -> false);
        assertEquals(2, frequency.getStored(new ItemStack(Items.PAPER)));
        assertEquals(0, frequency.getStored(new ItemStack(Items.NAME_TAG)));

        send(player, FabricationActionPacket.recipe(FabricationActionPacket.START, nameTag, 1, 0));
        tickUntil(20, () -> unit.getCurrent() != null);
        assertEquals(1, frequency.getStored(new ItemStack(Items.STRING)));
        // Breaking a body cell one block up and one to the east, not the clicked cell, must remove
        // the whole unit and still return the running craft's string.
        LEVEL.destroyBlock(at.offset(1, 1, 0), false, player);
        assertTrue(LEVEL.getBlockState(at).isAir());
        assertEquals(2, frequency.getStored(new ItemStack(Items.STRING)));
    }

    @Test
    void qioMachineLinkLendsItsPressToTheFabricationUnit() {
        BlockPos pressAt = new BlockPos(1250, 80, 100);
        ServerPlayer player = join("logLink", pressAt.offset(0, 0, 3)).player();
        QIOFrequency frequency = qio(player, "logLink", new ItemStack(Items.GOLD_INGOT, 4));
        // The fabrication unit stands six blocks east of the press.
        FabricationUnitBlockEntity unit = fabricationUnit(player, pressAt.offset(6, 0, 0));
        send(player, FabricationActionPacket.frequency("logLink", SecurityMode.PUBLIC.ordinal(), player.getUUID()));
        ResourceLocation goldPlate = ResourceLocation.fromNamespaceAndPath("galtafen", "pressing/gold_plate");
        // No press is linked yet: the machine recipe is refused.
        send(player, FabricationActionPacket.recipe(FabricationActionPacket.START, goldPlate, 2, 0));
        assertTrue(unit.getQueue().isEmpty());

        // The press is placed by clicking the cell below, so its block entity is at pressAt.
        place(player, ModBlocks.INDUSTRIAL_PRESS.get(), pressAt.below());
        var press = (IndustrialPressBlockEntity) LEVEL.getBlockEntity(pressAt);
        // The link goes on the press's side, counter-clockwise from the way the press faces.
        Direction side = LEVEL.getBlockState(pressAt).getValue(IndustrialPressBlock.FACING).getCounterClockWise();
        player.setShiftKeyDown(true);
        // Sneaking puts the link against port cell 0 instead of using the press. The link lands in
        // the neighbouring cell on that side.
        use(player, new ItemStack(ModBlocks.QIO_MACHINE_LINK.get()), press.portCell(0), side);
        player.setShiftKeyDown(false);
        BlockPos link = press.portCell(0).relative(side);
        // Opening the link's menu comes first; the QioLinkPacket after it sets the link's
        // frequency.
        use(player, ItemStack.EMPTY, link, Direction.UP);
        send(player, QioLinkPacket.set("logLink", SecurityMode.PUBLIC.ordinal(), player.getUUID()));
        // The unit's menu is opened again because the link's menu replaced it, and the next START
        // is sent through the unit.
        use(player, ItemStack.EMPTY, pressAt.offset(6, 0, 0), Direction.SOUTH);
        send(player, FabricationActionPacket.recipe(FabricationActionPacket.START, goldPlate, 2, 0));
        tickUntil(400, () -> frequency.getStored(new ItemStack(ModItems.GOLD_PLATE.get())) == 2);
        assertEquals(2, frequency.getStored(new ItemStack(ModItems.GOLD_PLATE.get())));
        // All four ingots are used for the two plates.
        assertEquals(0, frequency.getStored(new ItemStack(Items.GOLD_INGOT)));
    }

    @Test
    void naniteAssemblerBuildsTheShownMultiblockFromItsQio() {
        BlockPos mine = new BlockPos(1300, 80, 100);
        ServerPlayer player = join("logNano", mine.offset(8, 0, 0)).player();
        place(player, ModBlocks.DEEP_MINE_CONTROLLER.get(), mine);
        var controller = (MultiblockControllerBlockEntity) LEVEL.getBlockEntity(mine);
        // An empty-hand click on the controller's top face must show the build hologram that the
        // assembler then builds.
        use(player, ItemStack.EMPTY, mine, Direction.UP);
        assertTrue(controller.isHologramShown());

        BlockPos assembler = mine.offset(10, 0, 0);
        place(player, ModBlocks.NANITE_ASSEMBLER.get(), assembler);
        QIOFrequency frequency = qio(player, "logNano", new ItemStack(ModItems.NANITES.get(), 20),
                new ItemStack(ModBlocks.MINE_FOUNDATION.get(), 64), new ItemStack(ModBlocks.HEADFRAME.get(), 64),
                new ItemStack(ModBlocks.HOIST.get(), 4));
        // The assembler's menu is opened from its west face. The toggle and the QioLinkPacket
        // below both go through this open menu.
        use(player, ItemStack.EMPTY, assembler, Direction.WEST);
        var menu = assertInstanceOf(NaniteAssemblerMenu.class, player.containerMenu);
        // Started before a link: it reports the missing link.
        menu.clickMenuButton(player, NaniteAssemblerMenu.BUTTON_TOGGLE);
        // Five ticks let the assembler report its status.
        tickUntil(5, () -> false);
        assertEquals(NaniteAssemblerBlockEntity.STATUS_NO_LINK, menu.status());

        send(player, QioLinkPacket.set("logNano", SecurityMode.PUBLIC.ordinal(), player.getUUID()));
        // A layer counts as built when every pattern entry at that local y accepts the block now
        // at its world position. A y with no entries counts as built, because allMatch is true on
        // an empty stream.
        IntPredicate layerBuilt = y -> controller.structure().entries().stream()
                .filter(e -> e.local().getY() == y)
                .allMatch(e -> e.accepts(LEVEL.getBlockState(controller.toWorld(e.local())).getBlock()));
        // Bottom layer first: the ring stands while the deck is still open and the hologram still shows.
        tickUntil(400, () -> layerBuilt.test(0));
        assertTrue(layerBuilt.test(0));
        // Layer 9 has entries that are not yet placed while layer 0 is complete, so building goes
        // from the bottom up.
        assertFalse(layerBuilt.test(9));
        assertTrue(controller.isHologramShown());
        // Up to 2000 ticks are allowed for the whole structure to form.
        tickUntil(2000, controller::isFormed);
        assertTrue(controller.isFormed());
        assertFalse(controller.isHologramShown());
        // Entries that share a local position are counted once.
        long blocks = controller.structure().entries().stream().map(MultiblockPattern.Entry::local).distinct().count();
        // The stock was 64 + 64 + 4 = 132 blocks, and one is used per distinct position. With 100
        // positions, for example, 32 would remain across the three kinds.
        assertEquals(64 * 2 + 4 - blocks, frequency.getStored(new ItemStack(ModBlocks.MINE_FOUNDATION.get()))
                + frequency.getStored(new ItemStack(ModBlocks.HEADFRAME.get())) + frequency.getStored(new ItemStack(ModBlocks.HOIST.get())));

        // An older save's stored stacks are saved again if the assembler is saved before it ticks.
        var loaded = new NaniteAssemblerBlockEntity(assembler, LEVEL.getBlockState(assembler));
        ItemStackHandler old = new ItemStackHandler(1);
        old.setStackInSlot(0, new ItemStack(Items.COPPER_INGOT, 3));
        CompoundTag saved = new CompoundTag();
        // The saved tag has only an items entry, a one-slot handler holding three copper ingots.
        saved.put("items", old.serializeNBT(LEVEL.registryAccess()));
        loaded.loadWithComponents(saved, LEVEL.registryAccess());
        ItemStackHandler kept = new ItemStackHandler();
        // The items tag written by saving is read back into a new handler, and slot 0 must still
        // hold the three ingots.
        kept.deserializeNBT(LEVEL.registryAccess(), loaded.saveWithoutMetadata(LEVEL.registryAccess()).getCompound("items"));
        assertEquals(3, kept.getStackInSlot(0).getCount());
    }

    /** A formed launch pad whose controller menu is open with Earth (observed) as its target. */
    private static LaunchControllerBlockEntity launchPad(ServerPlayer player, BlockPos at) {
        // Its 3x3x3 body stands on the clicked cell, so the core lands one above.
        place(player, ModBlocks.LAUNCH_CONTROLLER.get(), at.below());
        var controller = (LaunchControllerBlockEntity) LEVEL.getBlockEntity(at);
        // Every required pattern block is placed by hand at its world position; optional entries
        // are left out.
        for (MultiblockPattern.Entry entry : LaunchControllerBlockEntity.PATTERN.entries()) {
            if (!entry.optional()) {
                place(player, entry.block().get(), controller.toWorld(entry.local()));
            }
        }
        // Up to 21 ticks are allowed for the pad to form.
        tickUntil(21, controller::isFormed);
        // Earth's research is completed for the player before Earth is selected as the target.
        ResearchSavedData.get(TestServer.SERVER).complete(player.getUUID(), Bodies.EARTH.research());
        use(player, ItemStack.EMPTY, at, Direction.SOUTH);
        assertInstanceOf(LaunchControllerMenu.class, player.containerMenu);
        // The target is chosen by Earth's index in Bodies.ALL, sent while the controller's menu is
        // open.
        send(player, new LaunchActionPacket(LaunchActionPacket.SELECT, Bodies.ALL.indexOf(Bodies.EARTH)));
        return controller;
    }

    /** A cargo rocket set on the pad and loaded with an observation satellite, as the player does. */
    private static CargoRocketEntity rocket(ServerPlayer player, LaunchControllerBlockEntity controller) {
        // The rocket is set on the block below the controller's rocket base.
        BlockPos pad = controller.rocketBase().below();
        assertTrue(use(player, new ItemStack(ModItems.CARGO_ROCKET.get()), pad, Direction.UP).consumesAction());
        // The first live cargo rocket within two blocks of the pad is taken as the one just
        // placed.
        var rocket = LEVEL.getEntitiesOfClass(CargoRocketEntity.class, new AABB(pad).inflate(2), r -> !r.isRemoved()).get(0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.OBSERVATION_SATELLITE_ITEM.get()));
        // Interacting while holding the satellite item loads it as the payload.
        rocket.interact(player, InteractionHand.MAIN_HAND);
        assertEquals(SatelliteType.OBSERVATION, rocket.payloadType());
        return rocket;
    }

    /** Fills the pad's tanks through its chemical capability with what a flight to Earth burns. */
    private static void fuel(BlockPos controller) {
        IChemicalHandler fuel = LEVEL.getCapability(Capabilities.CHEMICAL.block(), controller, Direction.UP);
        // Hydrogen and oxygen go in at a 2:1 ratio, 75,000,000 to 37,500,000.
        fuel.insertChemical(new ChemicalStack(MekanismChemicals.HYDROGEN.get(), 75_000_000L), Action.EXECUTE);
        fuel.insertChemical(new ChemicalStack(MekanismChemicals.OXYGEN.get(), 37_500_000L), Action.EXECUTE);
    }

    @Test
    void cargoRocketOnAFuelledPadPutsTheSatelliteInOrbit() {
        BlockPos at = new BlockPos(1100, 80, 100);
        var p = join("logLaunch", at.offset(0, 0, 2));
        ServerPlayer player = p.player();
        var controller = launchPad(player, at);
        CargoRocketEntity rocket = rocket(player, controller);
        // LAUNCH before fuelling must be refused in chat.
        send(player, new LaunchActionPacket(LaunchActionPacket.LAUNCH, 0));
        assertTrue(p.chat().contains("Not enough fuel."), p.chat().toString());

        fuel(at);
        send(player, new LaunchActionPacket(LaunchActionPacket.LAUNCH, 0));
        assertTrue(p.chat().contains("Countdown started: Earth"), p.chat().toString());
        // Up to 2000 ticks are allowed for the rocket to fly and be removed.
        tickUntil(2000, rocket::isRemoved);
        // The satellite is recorded under the observation key for Earth's research.
        assertTrue(ResearchSavedData.get(TestServer.SERVER).hasSatellite(player.getUUID(),
                SatelliteType.OBSERVATION.key(Bodies.EARTH.research())));
        assertTrue(p.chat().contains("Satellite deployed around Earth."), p.chat().toString());
        // After the flight the pad fails hasFuel(1, 1).
        assertFalse(controller.hasFuel(1, 1));
    }

    @Test
    void abortedCountdownKeepsTheFuelAndAnOrbitIsNotFilledTwice() {
        BlockPos at = new BlockPos(1100, 80, 300);
        var p = join("logAbort", at.offset(0, 0, 2));
        ServerPlayer player = p.player();
        var controller = launchPad(player, at);
        CargoRocketEntity rocket = rocket(player, controller);
        fuel(at);
        send(player, new LaunchActionPacket(LaunchActionPacket.LAUNCH, 0));
        // One hundred ticks of countdown run before the abort.
        tickUntil(100, () -> false);
        send(player, new LaunchActionPacket(LaunchActionPacket.ABORT, 0));
        // A full countdown's worth of ticks runs after the abort, so a countdown that kept going
        // would have left the idle state by now.
        tickUntil(CargoRocketEntity.COUNTDOWN_TICKS, () -> false);
        assertEquals(CargoRocketEntity.STATE_IDLE, rocket.state());
        assertTrue(p.chat().contains("Launch aborted."), p.chat().toString());
        // The fuel for an Earth flight is still in the tanks after the abort.
        assertTrue(controller.hasFuel(Bodies.EARTH, false));

        // Marking Earth's observation satellite as present makes the next launch a repeat into a
        // filled orbit.
        ResearchHelper.setSatellite(TestServer.SERVER, player.getUUID(), SatelliteType.OBSERVATION.key(Bodies.EARTH.research()), true);
        send(player, new LaunchActionPacket(LaunchActionPacket.LAUNCH, 0));
        assertTrue(p.chat().contains("You already have a satellite around Earth."), p.chat().toString());
        // The refused launch must not start a countdown.
        assertEquals(CargoRocketEntity.STATE_IDLE, rocket.state());
    }

    @Test
    void forgeRitualTurnsTheCoreIntoTheEnigmaticCube() {
        BlockPos core = new BlockPos(1400, 80, 100);
        ServerPlayer player = join("logForge", core.offset(0, 0, 2)).player();
        place(player, ModBlocks.FORGE_CORE_PEDESTAL.get(), core);
        // The shell pedestal stands four blocks above the core.
        place(player, ModBlocks.FORGE_SHELL_PEDESTAL.get(), core.above(4));
        use(player, new ItemStack(ModItems.PRECURSOR_CORE.get()), core, Direction.UP);
        // The shell is inserted from the pedestal's underside.
        use(player, new ItemStack(ModItems.ENIGMATIC_CUBE_SHELL.get()), core.above(4), Direction.DOWN);
        for (int i = 0; i < 6; i++) {
            // The six antimatter pedestals stand four blocks south at x offsets −5, −3, −1, 1, 3
            // and 5. Only the first five get a pellet.
            BlockPos pedestal = core.offset(i * 2 - 5, 0, 4);
            place(player, ModBlocks.FORGE_ANTIMATTER_PEDESTAL.get(), pedestal);
            if (i < 5) {
                use(player, new ItemStack(MekanismItems.ANTIMATTER_PELLET.get()), pedestal, Direction.UP);
            }
        }
        var forge = (ForgePedestalBlockEntity) LEVEL.getBlockEntity(core);
        // Five pellets are not enough: nothing ignites.
        tickUntil(20, () -> false);
        assertFalse(forge.inRitual());

        // The sixth pellet goes on the pedestal at x offset 5, the one left empty.
        use(player, new ItemStack(MekanismItems.ANTIMATTER_PELLET.get()), core.offset(5, 0, 4), Direction.UP);
        tickUntil(11, forge::inRitual);
        assertTrue(forge.inRitual());
        // The ritual runs at most DURATION + 1 ticks to finish.
        tickUntil(ForgePedestalBlockEntity.DURATION + 1, () -> !forge.inRitual());
        assertTrue(forge.getItem().is(ModItems.ENIGMATIC_CUBE.get()));
        assertTrue(((ForgePedestalBlockEntity) LEVEL.getBlockEntity(core.above(4))).getItem().isEmpty());
        // The pedestal at x offset −5 stands for the antimatter pedestals; its pellet was used up.
        assertTrue(((ForgePedestalBlockEntity) LEVEL.getBlockEntity(core.offset(-5, 0, 4))).getItem().isEmpty());
    }

    @Test
    void breakingTheCoreMidRitualGivesBackPelletsAndShell() {
        BlockPos core = new BlockPos(1400, 80, 300);
        ServerPlayer player = join("logForgeBreak", core.offset(0, 0, 2)).player();
        place(player, ModBlocks.FORGE_CORE_PEDESTAL.get(), core);
        // This layout differs from the completed ritual: the shell is two above, the pedestals
        // stand three blocks north at x offsets −3 to 2, and the core item is inserted last.
        place(player, ModBlocks.FORGE_SHELL_PEDESTAL.get(), core.above(2));
        use(player, new ItemStack(ModItems.ENIGMATIC_CUBE_SHELL.get()), core.above(2), Direction.DOWN);
        for (int i = 0; i < 6; i++) {
            place(player, ModBlocks.FORGE_ANTIMATTER_PEDESTAL.get(), core.offset(i - 3, 0, -3));
            use(player, new ItemStack(MekanismItems.ANTIMATTER_PELLET.get()), core.offset(i - 3, 0, -3), Direction.UP);
        }
        use(player, new ItemStack(ModItems.PRECURSOR_CORE.get()), core, Direction.UP);
        var forge = (ForgePedestalBlockEntity) LEVEL.getBlockEntity(core);
        tickUntil(11, forge::inRitual);
        assertTrue(forge.inRitual());
        // Block drops are switched off, so the pedestal block itself is not among the items
        // counted.
        LEVEL.destroyBlock(core, false, player);
        int pellets = 0;
        int shells = 0;
        int cores = 0;
        // The search box spans two blocks around the core, while the pellet pedestals stand three
        // blocks away in z. The six pellets are only counted if they drop near the core.
        for (var drop : LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(core).inflate(2), e -> true)) {
            ItemStack stack = drop.getItem();
            pellets += stack.is(MekanismItems.ANTIMATTER_PELLET.get()) ? stack.getCount() : 0;
            shells += stack.is(ModItems.ENIGMATIC_CUBE_SHELL.get()) ? stack.getCount() : 0;
            cores += stack.is(ModItems.PRECURSOR_CORE.get()) ? stack.getCount() : 0;
        }
        assertEquals(6, pellets);
        assertEquals(1, shells);
        assertEquals(1, cores);
    }

    @Test
    void configuratorCyclesAPortAndItsCapability() {
        BlockPos at = new BlockPos(1500, 80, 100);
        var p = join("logPort", at.offset(0, 0, 3));
        ServerPlayer player = p.player();
        // Its 3x3x3 body stands on the clicked cell, so the core lands one above.
        place(player, ModBlocks.LAUNCH_CONTROLLER.get(), at.below());
        var controller = (LaunchControllerBlockEntity) LEVEL.getBlockEntity(at);
        // Port cell 0 is checked from the side counter-clockwise from the controller's facing,
        // where the chemical port is exposed.
        BlockPos cell = controller.portCell(0);
        Direction face = controller.facing().getCounterClockWise();
        assertNotNull(LEVEL.getCapability(Capabilities.CHEMICAL.block(), cell, face));

        ItemStack configurator = new ItemStack(MekanismItems.CONFIGURATOR.get());
        // A plain configurator click on the port face must succeed, report Off and remove the
        // chemical capability from that face.
        assertEquals(InteractionResult.SUCCESS, use(player, configurator, cell, face));
        assertTrue(p.chat().contains("Port: Off"), p.chat().toString());
        assertNull(LEVEL.getCapability(Capabilities.CHEMICAL.block(), cell, face));

        // A face without a port is left to the block: the mode stays.
        use(player, configurator, cell, face.getOpposite());
        assertNull(LEVEL.getCapability(Capabilities.CHEMICAL.block(), cell, face));
        // Sneaking makes use skip the block's handlers, so this click reaches only the event and
        // the configurator's own use. It must step the mode to All and bring the capability back.
        player.setShiftKeyDown(true);
        use(player, configurator, cell, face);
        player.setShiftKeyDown(false);
        assertTrue(p.chat().contains("Port: All"), p.chat().toString());
        assertNotNull(LEVEL.getCapability(Capabilities.CHEMICAL.block(), cell, face));
    }

    @Test
    void aClosedShipOnTheMoonKeepsItsCabinAirForTheSeatedPilotAndATorch() {
        ServerLevel moon = TestServer.SERVER.getLevel(ModDimensions.MOON);
        BlockPos base = new BlockPos(1600, 80, 100);
        ServerPlayer player = TestServer.join("logCabin").player();
        // The player is put at the hull's middle column, one block up, on the Moon.
        player.teleportTo(moon, base.getX() + 2.5, base.getY() + 1, base.getZ() + 2.5, 0, 0);
        // A closed 5x5x5 iron hull around a cockpit and an information centre.
        for (BlockPos pos : BlockPos.betweenClosed(base, base.offset(4, 4, 4))) {
            // base lies on multiples of 4 (1600, 80, 100), so a coordinate divisible by 4 is a
            // hull face. Iron fills the six faces and leaves a hollow 3×3×3 cabin.
            if (pos.getX() % 4 == 0 || pos.getY() % 4 == 0 || pos.getZ() % 4 == 0) {
                moon.setBlock(pos, Blocks.IRON_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        BlockPos cockpit = base.offset(2, 1, 2);
        place(player, ModBlocks.COCKPIT.get(), cockpit);
        place(player, ModBlocks.SHIP_INFORMATION_CENTER.get(), base.offset(1, 1, 1));
        // The cockpit and the information centre are placed inside the cabin before the player
        // clicks the cockpit and toggles ship mode.
        use(player, ItemStack.EMPTY, cockpit, Direction.UP);
        send(player, new ShipModePacket(ShipModePacket.TOGGLE));
        // After the click and the toggle, the player must be riding something.
        assertNotNull(player.getVehicle());

        // A torch goes out on the Moon's surface but burns in the cabin.
        place(player, Items.TORCH, base.offset(2, 5, 2));
        place(player, Items.TORCH, base.offset(3, 1, 3));
        assertEquals(ModBlocks.UNLIT_TORCH.get(), moon.getBlockState(base.offset(2, 5, 2)).getBlock());
        assertEquals(Blocks.TORCH, moon.getBlockState(base.offset(3, 1, 3)).getBlock());
        tickUntil(60, () -> false);
        // After 60 ticks the seated pilot must not have lost any health.
        assertEquals(player.getMaxHealth(), player.getHealth());
    }
}
