/*
 * Defines a furnace block that covers a three-cell footprint through the LargeBlock methods and
 * pairs each placed block with a VacuumArcFurnaceBlockEntity, which receives the ticks and holds
 * the contents. During placement, canPlace decides whether a state is returned at all. setPlacedBy
 * then spawns the part blocks on the server, restores any contents saved on the item and claims an
 * owner, and onRemove tears the parts down again. The ACTIVE property is the same object
 * MachineBlockEntity uses, and it gates the client-side sparks, flames and smoke. Those particles
 * are placed through localToWorld, so they turn with the block's facing. Breaking a filled furnace
 * in creative drops an item that carries its saved contents.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.MachineBlockEntity;
import com.galtafen.mod.block.entity.OwnedBlockEntity;
import com.galtafen.mod.block.entity.VacuumArcFurnaceBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModBlocks;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The Vacuum Arc Furnace, a three-cell machine that opens its menu on use and shows sparks, flames and smoke while active.
 */
public class VacuumArcFurnaceBlock extends HorizontalDirectionalBlock implements EntityBlock, LargeBlock {

    public static final MapCodec<VacuumArcFurnaceBlock> CODEC = simpleCodec(VacuumArcFurnaceBlock::new);
    /**
     * This is the same property object as MachineBlockEntity.ACTIVE, so this block's state and the
     * machine code share one flag.
     */
    public static final BooleanProperty ACTIVE = MachineBlockEntity.ACTIVE;

    /// Position of the ore in the block's local pixel coordinates.
    public static final float ORE_X = 8.0f, ORE_Y = -4.0f, ORE_Z = 10.0f;
    /// Height of the electrode tip in local pixels.
    public static final float ARC_Y = 2.0f;

    public VacuumArcFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New states face north and start inactive; getStateForPlacement replaces the facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<VacuumArcFurnaceBlock> codec() {
        return CODEC;
    }

    @Override
    public Direction placementFacing(BlockPlaceContext context) {
        // The result is the opposite of the placer's horizontal look direction, so the front faces
        // the player: looking north places it facing south.
        return context.getHorizontalDirection().getOpposite();
    }

    @Override
    public Block partBlock() {
        return ModBlocks.VACUUM_ARC_FURNACE_PART.get();
    }

    @Override
    public int size() {
        // The collision boxes below span 0 to 48 pixels on each axis, which is this size times 16.
        return 3;
    }

    /** Collision boxes in model pixels across the whole footprint. */
    @Override
    public double[][] collisionBoxes() {
        // Each row is minX, minY, minZ, maxX, maxY, maxZ in pixels at 16 per block, so an x of
        // 48.0 reaches the far edge of the third cell.
        return new double[][]{
                {16.0, 6.0, 14.5, 32.0, 20.0, 15.5},
                {0.0, 0.0, 0.0, 48.0, 2.0, 48.0},
                {12.0, 2.0, 14.0, 36.0, 4.0, 38.0},
                {12.0, 4.0, 34.0, 36.0, 24.0, 38.0},
                {12.0, 4.0, 14.0, 16.0, 24.0, 34.0},
                {32.0, 4.0, 14.0, 36.0, 24.0, 34.0},
                {16.0, 4.0, 14.0, 32.0, 6.0, 18.0},
                {16.0, 20.0, 14.0, 32.0, 24.0, 18.0},
                {12.0, 24.0, 14.0, 36.0, 26.0, 38.0},
                {15.0, 20.0, 13.0, 33.0, 21.0, 14.0},
                {15.0, 5.0, 13.0, 33.0, 6.0, 14.0},
                {15.0, 6.0, 13.0, 16.0, 20.0, 14.0},
                {32.0, 6.0, 13.0, 33.0, 20.0, 14.0},
                {19.0, 4.0, 21.0, 29.0, 10.0, 31.0},
                {20.0, 10.0, 22.0, 28.0, 12.0, 30.0},
                {22.0, 18.0, 24.0, 26.0, 24.0, 28.0},
                {14.0, 26.0, 16.0, 34.0, 32.0, 36.0},
                {23.0, 32.0, 25.0, 25.0, 36.0, 27.0},
                {21.0, 36.0, 23.0, 27.0, 42.0, 29.0},
                {9.0, 37.0, 24.0, 39.0, 41.0, 28.0},
                {4.0, 2.0, 24.0, 8.0, 43.0, 28.0},
                {40.0, 2.0, 24.0, 44.0, 43.0, 28.0},
                {3.5, 18.0, 23.5, 8.5, 20.0, 28.5},
                {39.5, 18.0, 23.5, 44.5, 20.0, 28.5},
                {8.0, 2.0, 25.0, 9.0, 43.0, 27.0},
                {39.0, 2.0, 25.0, 40.0, 43.0, 27.0},
                {3.0, 43.0, 23.0, 45.0, 46.0, 29.0},
                {8.0, 43.5, 22.25, 40.0, 45.5, 23.25},
                {19.0, 46.0, 24.0, 29.0, 48.0, 28.0},
                {1.0, 2.0, 2.0, 11.0, 18.0, 16.0},
                {2.0, 4.0, 1.25, 10.0, 12.0, 2.25},
                {1.0, 17.75, 4.0, 11.0, 18.75, 14.0},
                {11.0, 10.0, 13.0, 12.0, 14.0, 17.0},
                {5.0, 2.0, 32.0, 11.0, 26.0, 46.0},
                {4.5, 18.0, 31.5, 11.5, 20.0, 46.5},
                {6.0, 26.0, 34.0, 10.0, 28.0, 44.0},
                {19.0, 2.0, 38.0, 29.0, 18.0, 46.0},
                {18.5, 8.0, 38.0, 29.5, 14.0, 46.5},
                {18.0, 18.0, 37.0, 30.0, 20.0, 47.0},
                {37.0, 2.0, 2.0, 47.0, 28.0, 16.0},
                {36.5, 28.0, 1.5, 47.5, 29.0, 16.5},
                {38.0, 17.0, 1.0, 46.0, 25.0, 2.0},
                {39.0, 18.0, 0.25, 45.0, 24.0, 1.25},
                {38.0, 5.0, 1.25, 46.0, 13.0, 2.25},
                {43.0, 15.0, 1.0, 45.0, 17.0, 2.0},
                {34.0, 26.0, 15.0, 37.0, 28.0, 17.0},
                {35.0, 24.0, 15.0, 37.0, 26.0, 17.0},
                {37.0, 2.0, 30.0, 47.0, 20.0, 46.0},
                {38.0, 4.0, 46.0, 44.0, 18.0, 47.0},
                {40.0, 20.0, 33.0, 42.0, 24.0, 35.0},
                {40.0, 20.0, 41.0, 42.0, 24.0, 43.0},
                {39.5, 24.0, 32.5, 42.5, 25.0, 35.5},
                {39.5, 24.0, 40.5, 42.5, 25.0, 43.5},
                {0.0, 1.0, 17.0, 4.0, 15.0, 47.0},
                {44.0, 1.0, 17.0, 48.0, 15.0, 47.0},
        };
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline comes from LargeBlock's cellShape for the cell at offset (0, 0, 0), turned
        // by the current facing.
        return cellShape(state.getValue(FACING), 0, 0, 0);
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // Full brightness, so this block does not darken neighbouring faces through ambient
        // occlusion.
        return 1.0f;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Lets skylight pass straight down through the block.
        return true;
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = placementFacing(context);
        // Returning null cancels the placement whenever canPlace rejects this position and facing.
        return canPlace(context.getLevel(), context.getClickedPos(), facing)
                ? defaultBlockState().setValue(FACING, facing) : null;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new VacuumArcFurnaceBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Other block entity types get no ticker; the check also keeps the casts in the lambdas
        // below in line with the entity that newBlockEntity builds.
        if (type != ModBlockEntities.VACUUM_ARC_FURNACE.get()) {
            return null;
        }
        // The side is read once when the ticker is made, so client and server each run their own
        // tick method.
        return level.isClientSide
                ? (l, pos, s, be) -> ((VacuumArcFurnaceBlockEntity) be).clientTick()
                : (l, pos, s, be) -> ((VacuumArcFurnaceBlockEntity) be).serverTick();
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Parts are spawned only on the server; the client sees them through ordinary block
        // updates.
        if (!level.isClientSide) {
            placeParts(level, pos, state.getValue(FACING));
        }
        // This runs on both sides, after the parts exist and before any owner is set, using
        // whatever block entity sits at pos.
        OwnedBlockEntity.restoreContents(stack, level.getBlockEntity(pos));
        // The null check keeps any owner already present after restoring; otherwise the placing
        // player becomes the owner, and non-player placers leave the furnace unowned.
        if (!level.isClientSide && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof VacuumArcFurnaceBlockEntity furnace && furnace.getOwner() == null) {
            furnace.setOwner(player.getUUID());
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Parts are torn down only on a real removal. A move keeps them, and so does a state
        // change on this same block, such as flipping ACTIVE.
        if (!moved && !state.is(newState.getBlock())) {
            removeParts(level, pos, state.getValue(FACING));
        }
        // super, which drops the block entity when the block changes, runs only after the parts
        // are handled.
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // All work is server-side, where the player is a ServerPlayer as openMenu requires; pos is
        // handed over with the menu.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof VacuumArcFurnaceBlockEntity furnace) {
            // An unowned furnace is claimed by the first player who opens it.
            if (furnace.getOwner() == null) {
                furnace.setOwner(player.getUUID());
            }
            ((ServerPlayer) player).openMenu(furnace, pos);
        }
        // Returns SUCCESS on the client, so the arm swings, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** In creative mode, a furnace that holds contents drops as an item that keeps them. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Creative breaking yields no drops by default, so a filled furnace builds its own drop: a
        // stack of this block with the entity's data saved into it, spawned at the block centre.
        // An empty furnace drops nothing here.
        if (!level.isClientSide && player.isCreative()
                && level.getBlockEntity(pos) instanceof VacuumArcFurnaceBlockEntity furnace && furnace.hasContents()) {
            ItemStack stack = new ItemStack(this);
            furnace.saveToItem(stack, level.registryAccess());
            ItemEntity drop = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
            // The pickup delay keeps the item from being collected the instant it spawns.
            drop.setDefaultPickUpDelay();
            level.addFreshEntity(drop);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here before the constructor's registerDefaultState
        // can set them.
        builder.add(FACING, ACTIVE);
    }

    // ==== Client particles ====================================================

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // An inactive furnace shows nothing; this is a client display hook and changes no game
        // state.
        if (!state.getValue(ACTIVE)) {
            return;
        }
        Direction facing = state.getValue(FACING);
        // Sparks at the electrode tip.
        Vec3 tip = localToWorld(pos, facing, ORE_X, ARC_Y, ORE_Z);
        // Two sparks per call, spread up to 0.06 blocks either side of the tip and up to 0.15
        // below it, each drifting slowly outward.
        for (int i = 0; i < 2; i++) {
            level.addParticle(ParticleTypes.ELECTRIC_SPARK,
                    tip.x + (random.nextDouble() - 0.5) * 0.12,
                    tip.y - random.nextDouble() * 0.15,
                    tip.z + (random.nextDouble() - 0.5) * 0.12,
                    (random.nextDouble() - 0.5) * 0.1, random.nextDouble() * 0.05, (random.nextDouble() - 0.5) * 0.1);
        }
        // Flames and smoke at the ore.
        Vec3 ore = localToWorld(pos, facing, ORE_X, ORE_Y + 1.0, ORE_Z);
        // The flame height is ORE_Y + 1 = -3 pixels, 0.1875 blocks below the block's base; on
        // average a flame appears on one call in three.
        if (random.nextInt(3) == 0) {
            level.addParticle(ParticleTypes.SMALL_FLAME,
                    ore.x + (random.nextDouble() - 0.5) * 0.15, ore.y, ore.z + (random.nextDouble() - 0.5) * 0.15,
                    0.0, 0.005, 0.0);
        }
        // Smoke appears on about one call in five, starting 0.05 above the flame height and rising
        // straight up.
        if (random.nextInt(5) == 0) {
            level.addParticle(ParticleTypes.SMOKE, ore.x, ore.y + 0.05, ore.z, 0.0, 0.01, 0.0);
        }
    }

    /**
     * Maps a point in the block's local pixel coordinates, as laid out for a north facing, into the world, turning it a
     * quarter turn about the block centre for each step of the facing, with local (0,0,0) at the block's north-west corner.
     *
     * @param pos  the block's position
     * @param dir  the block's facing
     * @param x    the local x, in pixels
     * @param y    the local y, in pixels
     * @param z    the local z, in pixels
     * @return the world-space position
     */
    private static Vec3 localToWorld(BlockPos pos, Direction dir, double x, double y, double z) {
        // The 2D data values run south 0, west 1, north 2, east 3. So east gives 1 turn, south
        // gives 2, west gives floorMod(-1, 4) = 3, and north gives none.
        int turns = Math.floorMod(dir.get2DDataValue() - Direction.NORTH.get2DDataValue(), 4);
        for (int i = 0; i < turns; i++) {
            // Each turn maps (x, z) to (16 - z, x); for example, the ore point (8, 10) becomes (6,
            // 8) under an east facing.
            double rx = 16.0 - z;   // quarter turn about the block centre
            z = x;
            x = rx;
        }
        // Pixels become blocks by dividing by 16. y is never rotated, so a local y of -3 lands
        // 0.1875 below pos.getY().
        return new Vec3(pos.getX() + x / 16.0, pos.getY() + y / 16.0, pos.getZ() + z / 16.0);
    }
}
