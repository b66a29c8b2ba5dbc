/*
 * Drives the mod's gameplay on a running test server and checks what results from it: breathing
 * and suit oxygen, gravity on the Moon, body discovery, suit tanks and dye, rifle shots and
 * modules, the Mars dust storm, inscriptions from pots, and remote access to a computer. Small
 * helpers join and place a player, use an item on a block, equip a filled suit, read storm values
 * from the storm's saved tag and gather tooltip text. Tests that check client state first connect
 * the one in-process client, and every test clears that client's player and level afterwards.
 * Tests that place players or blocks each keep to their own hundred along x.
 */
package com.galtafen.mod;

import static com.galtafen.mod.TestServer.SERVER;
import static com.galtafen.mod.TestServer.send;
import static com.galtafen.mod.TestServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtafen.example.Host;
import com.galtafen.mod.archaeology.Inscription;
import com.galtafen.mod.block.MainComputerBlock;
import com.galtafen.mod.client.ClientBodies;
import com.galtafen.mod.client.MarsDust;
import com.galtafen.mod.environment.DustStorms;
import com.galtafen.mod.init.ModAttachments;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModDamageTypes;
import com.galtafen.mod.init.ModDataComponents;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.init.ModModules;
import com.galtafen.mod.menu.MainComputerMenu;
import com.galtafen.mod.network.RemoteTerminalPacket;
import com.galtafen.mod.research.ResearchHelper;
import com.galtafen.mod.suit.OxygenTankItem;
import com.galtafen.mod.suit.SpaceSuit;
import com.galtafen.mod.suit.SpaceSuitItem;
import com.galtafen.mod.weapon.LaserFireMode;
import com.galtafen.mod.weapon.LaserRifleItem;
import com.galtafen.mod.weapon.PlasmaGrenadeEntity;
import com.galtafen.mod.worldgen.ModDimensions;

import java.util.ArrayList;
import java.util.List;

import mekanism.common.content.gear.ModuleContainer;
import mekanism.common.content.gear.ModuleHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A player's jobs on other worlds, driven through the events the server posts; x 3000..4000, z 0..1000. */
class PlayerJobsTest {

    /**
     * Joins a player by name and puts them at height 100 in the given dimension, so each test can
     * stand in its own stretch of x.
     */
    static ServerPlayer at(String name, ResourceKey<Level> dimension, int x, int z) {
        ServerPlayer player = TestServer.join(name).player();
        player.teleportTo(SERVER.getLevel(dimension), x, 100, z, 0, 0);
        return player;
    }

    /**
     * The storm state is read back by saving it into a fresh tag; getFloat gives 0 for a key not
     * present, which the loops below read as no storm.
     */
    static float storm(DustStorms storms, String key) {
        return storms.save(new CompoundTag(), SERVER.registryAccess()).getFloat(key);
    }

    /** The client (booted once, as ClientTest boots it) joins as the player. */
    static void connect(ServerPlayer player) {
        // Fails early when the shared client has not been booted, rather than connecting the
        // player to no client.
        assertNotNull(ClientTest.CLIENT);
        Host.connect(SERVER, player);
    }

    @AfterEach
    void disconnect() {
        // Minecraft.getInstance() is null until the client is booted, so the reset only runs when
        // a client exists.
        if (Minecraft.getInstance() != null) {
            Minecraft.getInstance().player = null;
            Minecraft.getInstance().level = null;
        }
    }

    /** The player uses {@code item} on the top of the block at {@code pos}; returns the stack used. */
    static ItemStack use(ServerPlayer player, Item item, BlockPos pos) {
        // The stack is put in the main hand before useOn so the context's item is what the player
        // holds; the hit lies at the centre of the top face (block centre plus 0.5 up) with UP as
        // the face, so anything placed lands on pos.above().
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        item.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false)));
        return stack;
    }

    /** Puts the four suit pieces on the player, with one tank holding {@code oxygen} in the chestplate. */
    static void wearSuit(ServerPlayer player, long oxygen) {
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.SPACE_SUIT_HELMET.get()));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(ModItems.SPACE_SUIT_LEGGINGS.get()));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(ModItems.SPACE_SUIT_BOOTS.get()));
        // The tank is filled and set into the chestplate before the chestplate is equipped, so the
        // suit is complete and supplied from the moment it is worn.
        ItemStack chest = new ItemStack(ModItems.SPACE_SUIT_CHESTPLATE.get());
        ItemStack tank = new ItemStack(ModItems.OXYGEN_TANK.get());
        OxygenTankItem.setOxygen(tank, oxygen);
        SpaceSuitItem.setTanks(chest, List.of(tank));
        player.setItemSlot(EquipmentSlot.CHEST, chest);
    }

    @Test
    void unsuitedPlayersSuffocateOnMarsOrDrownWhileASealedSuitBreathesFromItsTank() {
        ServerPlayer bare = at("plBare", ModDimensions.MARS, 3100, 100);
        ServerPlayer suited = at("plSuited", ModDimensions.MARS, 3120, 100);
        ServerPlayer emptyTank = at("plEmptyTank", ModDimensions.MARS, 3140, 100);
        // Under water on Earth too: two divers with their eyes in water, one of them suited.
        ServerPlayer bareDiver = at("plBareDiver", Level.OVERWORLD, 3160, 100);
        ServerPlayer diver = at("plDiver", Level.OVERWORLD, 3180, 100);
        for (ServerPlayer p : List.of(bareDiver, diver)) {
            // Water fills both the feet block and the block above it, so the diver's eyes are
            // under water as well as their body.
            SERVER.overworld().setBlock(p.blockPosition(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
            SERVER.overworld().setBlock(p.blockPosition().above(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        }
        // CAPACITY is a full tank; emptyTank wears the same suit with 0 oxygen, and the bare diver
        // wears nothing.
        wearSuit(suited, OxygenTankItem.CAPACITY);
        wearSuit(emptyTank, 0);
        wearSuit(diver, OxygenTankItem.CAPACITY);

        // After 40 ticks the bare player on Mars has lost more than 60 air and the bare diver
        // exactly 40, one a tick, while both suited players with oxygen keep full air.
        tick(40);
        assertTrue(bare.getAirSupply() < bare.getMaxAirSupply() - 60, "air " + bare.getAirSupply());
        assertEquals(suited.getMaxAirSupply(), suited.getAirSupply());
        // A sealed suit with an empty tank gives no air.
        assertEquals(bare.getAirSupply(), emptyTank.getAirSupply());
        assertEquals(bareDiver.getMaxAirSupply() - 40, bareDiver.getAirSupply());
        assertEquals(diver.getMaxAirSupply(), diver.getAirSupply());
        // 100 more ticks, 140 in all, before the bare player's health and the tank levels are
        // checked.
        tick(100);
        assertTrue(bare.getHealth() < bare.getMaxHealth());
        // Mars's thin air counts as vacuum: 2 every second, and hypoxia once the air runs out.
        assertTrue(bare.getLastDamageSource().is(ModDamageTypes.VACUUM) || bare.getLastDamageSource().is(ModDamageTypes.HYPOXIA));
        assertEquals(suited.getMaxHealth(), suited.getHealth());
        // 140 ticks draw 7 x 20 from the tank.
        assertEquals(OxygenTankItem.CAPACITY - 140, SpaceSuit.oxygen(suited));
        // The diver's tank falls by the same 140 under water on Earth as the suited player's on
        // Mars.
        assertEquals(OxygenTankItem.CAPACITY - 140, SpaceSuit.oxygen(diver));
    }

    @Test
    void theMoonLowersGravityAndFallDamageAndTheOverworldRestoresThem() {
        ServerPlayer player = at("plGravity", ModDimensions.MOON, 3200, 100);
        // The fraction that the three Moon attributes are scaled by, against the overworld values
        // checked after teleporting: gravity is 0.08 times g, the fall damage multiplier 1 times
        // g, the safe fall distance 3 divided by g, so falls hurt later and less.
        double g = 0.1651376146788991;
        assertEquals(0.08 * g, player.getAttributeValue(Attributes.GRAVITY), 1e-9);
        assertEquals(g, player.getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER), 1e-9);
        assertEquals(3 / g, player.getAttributeValue(Attributes.SAFE_FALL_DISTANCE), 1e-9);
        // Teleporting back must restore all three attributes at once, with no tick run in between.
        player.teleportTo(SERVER.overworld(), 3200, 100, 100, 0, 0);
        assertEquals(0.08, player.getAttributeValue(Attributes.GRAVITY), 1e-9);
        assertEquals(1.0, player.getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER), 1e-9);
        assertEquals(3.0, player.getAttributeValue(Attributes.SAFE_FALL_DISTANCE), 1e-9);
    }

    @Test
    void standingOnMarsDiscoversItAndTellsTheClient() {
        ResourceLocation mars = ResourceLocation.fromNamespaceAndPath("galtafen", "mars");
        ServerPlayer player = at("plExplorer", ModDimensions.MARS, 3300, 100);
        connect(player);
        // Before any tick has run, the client has not been told that Mars is discovered.
        assertFalse(ClientBodies.isDiscovered(mars));
        // The one in-process client hears every player's packets, so it is watched tick by tick.
        boolean told = false;
        for (int i = 0; i < 20; i++) {
            tick(1);
            told |= ClientBodies.isDiscovered(mars);
        }
        assertTrue(told);
        // On the server the discovery is stored in the player's persistent data, as a string list
        // under galtafen:discovered_bodies.
        assertTrue(player.getPersistentData().getList("galtafen:discovered_bodies", Tag.TAG_STRING).toString().contains("galtafen:mars"));
    }

    @Test
    void anOxygenTankGoesIntoTheChestplateFromTheCursorAndComesOutAgain() {
        ServerPlayer player = TestServer.join("plTanks").player();
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.SPACE_SUIT_CHESTPLATE.get()));
        InventoryMenu menu = player.inventoryMenu;
        // Slot 1 of the inventory menu is the chest slot.
        menu.setCarried(OxygenTankItem.filled(ModItems.OXYGEN_TANK.get()));
        // Button 0 with a tank on the cursor puts the tank into the chestplate rather than
        // swapping it for the chestplate itself, which leaves the cursor empty.
        menu.clicked(1, 0, ClickType.PICKUP, player);
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(OxygenTankItem.CAPACITY, SpaceSuit.oxygen(player));
        // A second tank finds the one slot taken and swaps places with the first.
        ItemStack empty = new ItemStack(ModItems.OXYGEN_TANK.get());
        menu.setCarried(empty);
        menu.clicked(1, 0, ClickType.PICKUP, player);
        // The full tank comes back to the cursor with all its CAPACITY oxygen, and the suit now
        // holds only the empty one.
        assertEquals(OxygenTankItem.CAPACITY, OxygenTankItem.oxygen(menu.getCarried()));
        assertEquals(0, SpaceSuit.oxygen(player));
        // A right click with an empty cursor takes the tank out.
        menu.setCarried(ItemStack.EMPTY);
        menu.clicked(1, 1, ClickType.PICKUP, player);
        assertTrue(menu.getCarried().is(ModItems.OXYGEN_TANK.get()));
        assertFalse(SpaceSuit.hasTank(player));
    }

    @Test
    void theAccentDyeRecipeColoursTheSuitAndNeedsGlowstone() {
        // The recipe is looked up by its id; orElseThrow fails the test when no recipe with that
        // id is loaded.
        CraftingRecipe recipe = (CraftingRecipe) SERVER.getRecipeManager()
                .byKey(ResourceLocation.fromNamespaceAndPath("galtafen", "suit_accent_dye")).orElseThrow().value();
        ItemStack suit = new ItemStack(ModItems.SPACE_SUIT_HELMET.get());
        ItemStack dye = new ItemStack(DyeItem.byColor(DyeColor.RED));
        // A 3 by 1 grid holding helmet, glowstone dust and red dye, in that order.
        CraftingInput input = CraftingInput.of(3, 1, List.of(suit, new ItemStack(Items.GLOWSTONE_DUST), dye));
        assertTrue(recipe.matches(input, SERVER.overworld()));
        ItemStack dyed = recipe.assemble(input, SERVER.registryAccess());
        // Accent colours carry a full alpha byte, 0xFF000000 or'd with the RGB, both on the dyed
        // result and for an undyed helmet's default.
        assertEquals(0xFF000000 | DyeColor.RED.getTextureDiffuseColor(), SpaceSuitItem.accentColor(dyed));
        assertEquals(0xFF000000 | SpaceSuitItem.DEFAULT_ACCENT, SpaceSuitItem.accentColor(suit));
        // The same helmet and dye without glowstone do not match the recipe.
        assertFalse(recipe.matches(CraftingInput.of(2, 1, List.of(suit, dye)), SERVER.overworld()));
    }

    @Test
    void laserShotsHitAndCostEnergyAndHeatUntilTheRifleOverheatsAndAGrenadeBurstsOnImpactOrItsFuse() {
        // Kept as a TestServer.Player, not only as a ServerPlayer, so the shooter's chat can be
        // read later.
        TestServer.Player shooter = TestServer.join("plRifle");
        ServerPlayer player = shooter.player();
        ServerLevel level = SERVER.overworld();
        player.teleportTo(level, 3400, 100, 100, 0, 0);
        // Another player stands 6 blocks ahead.
        ServerPlayer target = TestServer.join("plTarget").player();
        // The target stands 6 blocks from the shooter along z, at the same x and height.
        target.teleportTo(level, 3400, 100, 106, 0, 0);
        ItemStack rifle = new ItemStack(ModItems.LASER_RIFLE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, rifle);
        Item item = rifle.getItem();
        // No charge: refused.
        assertFalse(item.use(level, player, InteractionHand.MAIN_HAND).getResult().consumesAction());
        // 200,000,000 energy; one shot costs 8,000,000, which leaves 192,000,000, and adds 8 heat.
        rifle.set(ModDataComponents.ENERGY.get(), 200_000_000L);
        assertTrue(item.use(level, player, InteractionHand.MAIN_HAND).getResult().consumesAction());
        assertEquals(192_000_000L, LaserRifleItem.energy(rifle));
        assertEquals(8f, LaserRifleItem.heat(rifle).heat());
        // A single shot deals 7.
        assertEquals(13f, target.getHealth());
        // The target steps 10 blocks aside along x, so it is out of the way of the 12 shots that
        // follow.
        target.teleportTo(level, 3410, 100, 106, 0, 0);
        // 8 heat a shot: the 13th reaches 100 and locks the gauge; then it refuses until cooled.
        for (int i = 0; i < 12; i++) {
            item.use(level, player, InteractionHand.MAIN_HAND);
        }
        assertTrue(LaserRifleItem.heat(rifle).locked());
        assertFalse(item.use(level, player, InteractionHand.MAIN_HAND).getResult().consumesAction());
        // 13 accepted shots cost 13 x 8,000,000 = 104,000,000, leaving 96,000,000; the refused
        // shot after the lock costs nothing.
        assertEquals(200_000_000L - 13 * 8_000_000L, LaserRifleItem.energy(rifle));
        assertTrue(shooter.chat().contains(Component.translatable("message.galtafen.laser_rifle.overheated").getString()));
        // 100 ticks pass before the next shot, which the arc section below expects to be accepted
        // again.
        tick(100);

        // The arc strikes the player ahead, whom the incendiary lens sets alight, and jumps 4 blocks on to a hostile mob.
        ModuleContainer modules = ModuleHelper.get().getModuleContainer(rifle);
        modules.addModule(ModModules.TESLA_ARC_UNIT, 1);
        modules.addModule(ModModules.INCENDIARY_LENS_UNIT, 1);
        rifle.set(ModDataComponents.LASER_MODE.get(), LaserFireMode.ARC);
        target.teleportTo(level, 3400, 100, 106, 0, 0);
        // The mob stands 4 blocks past the target along x, at the same z.
        Hostile hostile = new Hostile(level);
        hostile.setPos(3404, 100, 106);
        level.addFreshEntity(hostile);
        assertTrue(item.use(level, player, InteractionHand.MAIN_HAND).getResult().consumesAction());
        // The arc takes the target from 13 health down to 1, a loss of 12, and the mob loses 12 x
        // 0.85 = 10.2, to 9.8 from 20.
        assertEquals(1f, target.getHealth());
        assertTrue(target.getRemainingFireTicks() > 0);
        assertEquals(20f - 12f * 0.85f, hostile.getHealth(), 1e-4f);
        assertTrue(hostile.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        // The mob is removed and the target steps aside again, so the grenade shots below face
        // neither of them.
        hostile.discard();
        target.teleportTo(level, 3410, 100, 106, 0, 0);

        // The grenade mode comes with its module; the incendiary lens sets what the blast reaches alight.
        modules.addModule(ModModules.PLASMA_GRENADE_UNIT, 1);
        rifle.set(ModDataComponents.LASER_MODE.get(), LaserFireMode.GRENADE);
        // Energy is refilled before the grenade shot.
        rifle.set(ModDataComponents.ENERGY.get(), 100_000_000L);
        assertTrue(item.use(level, player, InteractionHand.MAIN_HAND).getResult().consumesAction());
        // Takes the first grenade found within 4 blocks of the shooter's box, just after it is
        // thrown.
        PlasmaGrenadeEntity grenade = level.getEntitiesOfClass(PlasmaGrenadeEntity.class, player.getBoundingBox().inflate(4)).get(0);
        // 100 ticks later the grenade is still in flight, having neither hit anything nor reached
        // its fuse.
        tick(100);
        assertFalse(grenade.isRemoved());
        // Where the fuse runs out, one more 8-block step ahead, another player stands 1.5 blocks beside its path.
        ServerPlayer victim = TestServer.join("plVictim").player();
        Vec3 burst = grenade.position().add(grenade.getDeltaMovement().normalize().scale(8));
        victim.teleportTo(level, burst.x + 1.5, burst.y, burst.z, 0, 0);
        // One more tick: the fuse runs out and the grenade bursts, and the victim beside its path
        // is hurt and set alight.
        tick(1);
        assertTrue(grenade.isRemoved());
        assertTrue(victim.getHealth() < victim.getMaxHealth());
        assertTrue(victim.getRemainingFireTicks() > 0);

        // A wall 12 blocks ahead stops the next grenade on its third tick, long before its fuse.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(3399, 100, 112), new BlockPos(3401, 102, 112))) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        // Energy is refilled again, so the second grenade shot is accepted.
        rifle.set(ModDataComponents.ENERGY.get(), 100_000_000L);
        assertTrue(item.use(level, player, InteractionHand.MAIN_HAND).getResult().consumesAction());
        PlasmaGrenadeEntity thrown = level.getEntitiesOfClass(PlasmaGrenadeEntity.class, player.getBoundingBox().inflate(4)).get(0);
        tick(3);
        assertTrue(thrown.isRemoved());
        // The grenade stops at z 112.0, the near face of the wall's blocks at z 112.
        assertEquals(112.0, thrown.getZ(), 1e-6);
    }

    /** A hostile mob, which an arc jumps to. */
    static class Hostile extends Mob implements Enemy {
        /**
         * A wither's entity type is only used to construct this plain Mob; the Enemy marker is
         * what makes it a target for the arc.
         */
        Hostile(Level level) {
            super(EntityType.WITHER, level);
        }
    }

    @Test
    void theDustStormScheduleStartsAndEndsAStormAndTellsTheClientItsStrength() {
        ServerPlayer player = at("plStorm", ModDimensions.MARS, 3500, 100);
        connect(player);
        ServerLevel mars = SERVER.getLevel(ModDimensions.MARS);
        DustStorms storms = DustStorms.get(mars);
        // The first storm waits out a Mars day at most; the schedule alone starts it.
        for (int i = 0; i < 400_000 && storm(storms, "target") == 0; i++) {
            tick(1);
        }
        assertTrue(storm(storms, "target") > 0);
        // 2000 more ticks before the intensity is read.
        tick(2000);
        // Steps on to a game time that is a multiple of 40, the interval at which the strength is
        // sent, so the client holds the current value.
        while (mars.getGameTime() % 40 != 0) {
            tick(1);
        }
        // Every 40 ticks the players on Mars are sent the eased strength.
        assertTrue(storm(storms, "intensity") > 0);
        // The client's value, read with an argument of 1f, must equal the intensity saved on the
        // server.
        assertEquals(storm(storms, "intensity"), MarsDust.intensity(1f), 1e-6f);
        // With the same bound, ticks on until the target falls back to 0 and the storm is over.
        for (int i = 0; i < 400_000 && storm(storms, "target") > 0; i++) {
            tick(1);
        }
        assertEquals(0f, storm(storms, "target"));
    }

    /**
     * Collects an item's hover text as plain strings, using the empty tooltip context and the
     * normal flag.
     */
    static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void breakingPotsGivesTheirStagesInscriptionsInCatalogueOrderThatGlyphResearchReads() {
        ServerPlayer player = at("plDigger", Level.OVERWORLD, 3600, 100);
        ServerLevel level = SERVER.overworld();
        List<String> sherds = new ArrayList<>();
        List<ItemStack> drops = new ArrayList<>();
        // Six pots: a Venusian one third, Martian ones in every other place.
        for (Block pot : List.of(ModBlocks.MARTIAN_POT.get(), ModBlocks.MARTIAN_POT.get(), ModBlocks.VENUSIAN_POT.get(),
                ModBlocks.MARTIAN_POT.get(), ModBlocks.MARTIAN_POT.get(), ModBlocks.MARTIAN_POT.get())) {
            // Each pot stands 4 blocks further along x than the last, so its drop is the only item
            // in its own block's box.
            BlockPos pos = new BlockPos(3600 + sherds.size() * 4, 64, 100);
            level.setBlock(pos, pot.defaultBlockState(), Block.UPDATE_ALL);
            // onDestroyedByPlayer is called directly; it has to both clear the block and drop the
            // sherd that is looked up next.
            pot.onDestroyedByPlayer(pot.defaultBlockState(), level, pos, player, true, level.getFluidState(pos));
            assertTrue(level.getBlockState(pos).isAir());
            ItemEntity drop = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos)).get(0);
            // The name of each sherd is the serialized name of the inscription component on the
            // dropped stack.
            sherds.add(drop.getItem().get(ModDataComponents.INSCRIPTION.get()).getSerializedName());
            drops.add(drop.getItem());
        }
        // Stage 1 in the catalogue's order, stage 2 on its own; once a stage is all found, one of it repeats.
        assertEquals(List.of("sky_was_blue", "before_the_oceans", "something_answered", "stars_remember", "not_the_first"),
                sherds.subList(0, 5));
        // The sixth name is turned back into the enum constant by upper-casing it.
        assertEquals(1, Inscription.valueOf(sherds.get(5).toUpperCase()).stage());
        // The player's FOUND_INSCRIPTIONS attachment lists the first five in the order they were
        // found, without the sixth.
        assertEquals(sherds.subList(0, 5), player.getData(ModAttachments.FOUND_INSCRIPTIONS));
        // The client shows a sherd's stage, and its text once the research synced to it holds precursor_glyphs.
        connect(player);
        // The third drop, from the Venusian pot, shows stage II, and its text stays undeciphered
        // while the research is missing.
        assertEquals(List.of("Stage II", "Undeciphered glyphs"), tooltip(drops.get(2)));
        // Completing Inscription.RESEARCH on the server changes the tooltip already, with no tick
        // run in between.
        ResearchHelper.complete(SERVER, player.getUUID(), Inscription.RESEARCH, false);
        assertEquals(List.of("Stage II", "WE LISTENED. SOMETHING ANSWERED"), tooltip(drops.get(2)));
        assertEquals(List.of("Stage I", "THE SKY WAS ONCE BLUE"), tooltip(drops.get(0)));
    }

    @Test
    void theDetectorFindsNoAnomalyAndTheTerminalOpensItsOwnersComputerFromAfar() {
        TestServer.Player owner = TestServer.join("plOwner");
        ServerPlayer player = owner.player();
        ServerLevel level = SERVER.overworld();
        player.teleportTo(level, 3700, 64, 100, 0, 0);
        // No structure is ever generated here, so no anomaly lies in range: the old target is cleared.
        ItemStack detector = new ItemStack(ModItems.ANOMALY_DETECTOR.get());
        // A target set beforehand, which this use of the detector must remove.
        detector.set(ModDataComponents.ANOMALY_TARGET.get(), GlobalPos.of(Level.OVERWORLD, BlockPos.ZERO));
        player.setItemInHand(InteractionHand.MAIN_HAND, detector);
        detector.getItem().use(level, player, InteractionHand.MAIN_HAND);
        assertFalse(detector.has(ModDataComponents.ANOMALY_TARGET.get()));
        // The message expected has 1024 as its argument; on failure the whole chat is printed.
        assertTrue(owner.chat().contains(Component.translatable("message.galtafen.anomaly.none", 1024).getString()), owner.chat().toString());

        // Stone at y 63 gives the computer a surface, so it is placed on top of it at y 64.
        BlockPos ground = new BlockPos(3700, 63, 110);
        level.setBlock(ground, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        use(player, ModItems.MAIN_COMPUTER_ITEM.get(), ground);
        // mainPos turns the state and position of the placed block into the main position that
        // terminals link to.
        BlockPos computer = MainComputerBlock.mainPos(level.getBlockState(ground.above()), ground.above());
        // A stranger's terminal does not link to it.
        ServerPlayer stranger = TestServer.join("plStranger").player();
        ItemStack theirs = use(stranger, ModItems.REMOTE_TERMINAL.get(), computer);
        assertFalse(theirs.has(ModDataComponents.REMOTE_LINK.get()));
        // The owner's terminal, used on the same block, stores the computer's dimension and main
        // position.
        ItemStack terminal = use(player, ModItems.REMOTE_TERMINAL.get(), computer);
        assertEquals(GlobalPos.of(Level.OVERWORLD, computer), terminal.get(ModDataComponents.REMOTE_LINK.get()));

        // The owner moves to Mars before sending the open action, so the computer is opened from
        // another dimension.
        player.teleportTo(SERVER.getLevel(ModDimensions.MARS), 3700, 100, 100, 0, 0);
        send(player,
                RemoteTerminalPacket.of(RemoteTerminalPacket.Action.OPEN_COMPUTER, 0));
        // The open menu is the main computer's, marked remote, and bound to the linked position.
        MainComputerMenu menu = assertInstanceOf(MainComputerMenu.class, player.containerMenu);
        assertTrue(menu.isRemote());
        assertEquals(computer, menu.getBlockEntity().getBlockPos());
    }
}
