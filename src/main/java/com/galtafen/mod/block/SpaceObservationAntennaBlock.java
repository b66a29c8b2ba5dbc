/*
 * Builds, shapes and tears down a 3 by 3 by 3 multiblock in which every cell is this block, and
 * the PART property gives the cell's right, back and up offset from the main cell, with FACING
 * shared by all cells. Placement first checks that all 27 target cells can be replaced and lie
 * inside the world border, and that the player has no other antenna. setPlacedBy then fills the 26
 * other cells and hands the placer to the block entity on the main cell. Any cell finds the main
 * cell through mainPos, so use, mining and drops all go through the main cell. updateShape turns a
 * cell to air once an expected neighbour is gone, so removing one cell unravels the rest.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.OwnedBlockEntity;
import com.galtafen.mod.block.entity.SpaceObservationAntennaBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.observation.RitaNetwork;
import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The space observation antenna: a 3 x 3 x 3 multiblock. The main block
 * holds the {@link SpaceObservationAntennaBlockEntity}; the other 26 cells
 * are {@link Part} blocks that forward interaction to it and give the
 * structure its collision shape.
 */
public class SpaceObservationAntennaBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final MapCodec<SpaceObservationAntennaBlock> CODEC = simpleCodec(SpaceObservationAntennaBlock::new);
    @Override
    protected MapCodec<SpaceObservationAntennaBlock> codec() {
        return CODEC;
    }

    /** Offset of a cell from the main block: right, back and up, each 0..2. */
    public enum Part implements StringRepresentable {
        /**
         * MAIN is the only all-zero offset, so it is the only constant that gets the name "main".
         */
        MAIN(0, 0, 0),
        R1_B0_U0(1, 0, 0), R2_B0_U0(2, 0, 0),
        R0_B1_U0(0, 1, 0), R1_B1_U0(1, 1, 0), R2_B1_U0(2, 1, 0),
        R0_B2_U0(0, 2, 0), R1_B2_U0(1, 2, 0), R2_B2_U0(2, 2, 0),
        R0_B0_U1(0, 0, 1), R1_B0_U1(1, 0, 1), R2_B0_U1(2, 0, 1),
        R0_B1_U1(0, 1, 1), R1_B1_U1(1, 1, 1), R2_B1_U1(2, 1, 1),
        R0_B2_U1(0, 2, 1), R1_B2_U1(1, 2, 1), R2_B2_U1(2, 2, 1),
        R0_B0_U2(0, 0, 2), R1_B0_U2(1, 0, 2), R2_B0_U2(2, 0, 2),
        R0_B1_U2(0, 1, 2), R1_B1_U2(1, 1, 2), R2_B1_U2(2, 1, 2),
        R0_B2_U2(0, 2, 2), R1_B2_U2(1, 2, 2), R2_B2_U2(2, 2, 2);

        public static final int SIZE = 3;

        private final String name;
        public final int right;
        public final int back;
        public final int up;

        Part(int right, int back, int up) {
            // Other cells get names built from their offsets, for example R1_B0_U2 becomes
            // "r1_b0_u2".
            this.name = right == 0 && back == 0 && up == 0 ? "main" : "r" + right + "_b" + back + "_u" + up;
            this.right = right;
            this.back = back;
            this.up = up;
        }

        @Nullable
        static Part of(int right, int back, int up) {
            for (Part part : values()) {
                if (part.right == right && part.back == back && part.up == up) {
                    return part;
                }
            }
            return null;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    /**
     * Together with FACING this gives 27 parts times 4 horizontal facings, which is 108 block
     * states.
     */
    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);

    // Collision boxes of the whole structure, in the main block's local
    // frame (x right, y up, z back, in pixels); rotated to the facing.
    private static final double[][] BOXES = {
            {0, 0, 0, 48, 2, 48},
            {1, 2, 1, 2, 11, 47},
            {46, 2, 13, 47, 11, 47},
            {2, 2, 46, 46, 11, 47},
            {1, 2, 1, 17, 18, 13},
            {32, 2, 1, 48, 15, 14},
            {14, 2, 14, 34, 18, 34},
            {20, 18, 20, 28, 27, 28},
            {17, 27, 17, 31, 29, 31},
            {42, 2, 42, 46, 32, 46}
    };

    /**
     * Indexed first by part and then by horizontal facing; the static block below fills it once,
     * so getShape is only a lookup.
     */
    private static final Map<Part, Map<Direction, VoxelShape>> SHAPES = new EnumMap<>(Part.class);

    static {
        for (Part part : Part.values()) {
            Map<Direction, VoxelShape> byFacing = new EnumMap<>(Direction.class);
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                byFacing.put(dir, shape(part, dir));
            }
            SHAPES.put(part, byFacing);
        }
    }

    /**
     * Clips each structure-wide box to this cell's 16-pixel cube, which starts at (right*16,
     * up*16, back*16), and shifts the result to cell-local pixels. For example, for R1_B0_U0 (ox =
     * 16) the box {32,2,1,48,15,14} gives x1 = 16 and x2 = min(48,32) - 16 = 16, so it is empty
     * and skipped. The floor box {0,0,0,48,2,48} clips to x 0..16, y 0..2, z 0..16.
     */
    private static VoxelShape shape(Part part, Direction dir) {
        VoxelShape shape = Shapes.empty();
        double ox = part.right * 16.0;
        double oy = part.up * 16.0;
        double oz = part.back * 16.0;
        for (double[] b : BOXES) {
            double x1 = Math.max(b[0], ox) - ox;
            double x2 = Math.min(b[3], ox + 16) - ox;
            double z1 = Math.max(b[2], oz) - oz;
            double z2 = Math.min(b[5], oz + 16) - oz;
            double y1 = Math.max(b[1], oy) - oy;
            double y2 = Math.min(b[4], oy + 16) - oy;
            if (x1 < x2 && y1 < y2 && z1 < z2) {
                shape = Shapes.or(shape, rotate(new double[]{x1, y1, z1, x2, y2, z2}, dir));
            }
        }
        return shape.optimize();
    }

    private static VoxelShape rotate(double[] b, Direction dir) {
        double x1 = b[0], z1 = b[2], x2 = b[3], z2 = b[5];
        // Quarter turns from NORTH, using the 2D values S=0, W=1, N=2, E=3: NORTH gives 0 turns,
        // EAST gives 1, SOUTH gives floorMod(-2, 4) = 2 and WEST gives 3.
        int turns = Math.floorMod(dir.get2DDataValue() - Direction.NORTH.get2DDataValue(), 4);
        for (int i = 0; i < turns; i++) {
            // Each turn maps (x, z) to (16 - z, x), so local "back" moves to the facing's opposite
            // side and "right" moves to its clockwise side. For example, x 0..2, z 0..16 becomes x
            // 0..16, z 0..2. Y is never changed.
            double nx1 = 16 - z2, nx2 = 16 - z1, nz1 = x1, nz2 = x2;
            x1 = nx1; x2 = nx2; z1 = nz1; z2 = nz2;
        }
        return Block.box(x1, b[1], z1, x2, b[4], z2);
    }

    /** Block position of a part given the main block's. */
    public static BlockPos offset(BlockPos main, Direction facing, Part part) {
        // Right is the facing's clockwise side and back is the facing's opposite. With facing
        // NORTH and main at (0,64,0), R2_B1_U1 is 2 east, 1 south and 1 up, which is (2,65,1).
        return main.relative(facing.getClockWise(), part.right)
                .relative(facing.getOpposite(), part.back)
                .above(part.up);
    }

    /** The main block's position from any part, inverting {@link #offset}. */
    public static BlockPos mainPos(BlockState state, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        Part part = state.getValue(PART);
        // Walks the same steps in reverse: from (2,65,1), 2 west, 1 north and 1 down leads back to
        // (0,64,0).
        return pos.relative(facing.getCounterClockWise(), part.right)
                .relative(facing, part.back)
                .below(part.up);
    }

    public SpaceObservationAntennaBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, Part.MAIN));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Every cell's shape is its slice of the whole structure, taken from the precomputed table
        // for its part and facing.
        return SHAPES.get(state.getValue(PART)).get(state.getValue(FACING));
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The block faces back toward the placing player, so the "back" rows extend away from the
        // player.
        Direction facing = context.getHorizontalDirection().getOpposite();
        Level level = context.getLevel();
        // Every cell, including the clicked one, must be replaceable and inside the world border;
        // returning null cancels the placement.
        for (Part part : Part.values()) {
            BlockPos pos = offset(context.getClickedPos(), facing, part);
            if (!level.getBlockState(pos).canBeReplaced(context)
                    || !level.getWorldBorder().isWithinBounds(pos)) {
                return null;
            }
        }
        // One antenna per player: refuse the placement if one already exists.
        if (context.getPlayer() instanceof ServerPlayer player && hasOtherAntenna(player)) {
            // The true flag shows the refusal above the hotbar rather than in chat.
            player.displayClientMessage(
                    Component.translatable("message.galtafen.antenna_limit"), true);
            return null;
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    /** True if the player's device registry already lists an antenna block
        (stale loaded entries are pruned on the way). */
    private boolean hasOtherAntenna(ServerPlayer player) {
        // Goes through the player's registered device positions. A missing dimension or an
        // unloaded position counts as an existing antenna. A loaded position that holds this
        // block's main cell also counts. Any other loaded position is removed from the registry
        // before the loop moves on.
        RitaNetwork network = RitaNetwork.get(player.server);
        for (GlobalPos pos : network.devicePositions(player.getUUID())) {
            ServerLevel world = player.server.getLevel(pos.dimension());
            if (world == null || !world.isLoaded(pos.pos())) {
                return true; // can't verify - err on the side of one
            }
            BlockState existing = world.getBlockState(pos.pos());
            if (existing.is(this) && existing.getValue(PART) == Part.MAIN) {
                return true;
            }
            network.removeDevice(player.getUUID(), pos); // stale entry
        }
        return false;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Runs only on the server, where the 26 extra cells are written; the client receives them
        // as ordinary block updates.
        if (level.isClientSide) {
            return;
        }
        Direction facing = state.getValue(FACING);
        for (Part part : Part.values()) {
            if (part != Part.MAIN) {
                // Each part reuses the placed state, so it gets the same FACING and only PART
                // changes.
                level.setBlock(offset(pos, facing, part), state.setValue(PART, part), Block.UPDATE_ALL);
            }
        }
        // Propagate the freshly-placed state to the neighbouring parts.
        state.updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
        // Only the main cell has a block entity; markPlaced runs for every placement, but
        // ownership is claimed only when the placer is a Player.
        if (level.getBlockEntity(pos) instanceof SpaceObservationAntennaBlockEntity antenna) {
            antenna.markPlaced();
            if (placer instanceof Player player) {
                antenna.claim(player);
            }
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Any cell forwards use to the main cell's entity. The ServerPlayer cast happens only
        // inside the server-side branch, and success is returned on both sides whether or not
        // tryAccess lets the player in.
        BlockPos main = mainPos(state, pos);
        if (!level.isClientSide && level.getBlockEntity(main) instanceof SpaceObservationAntennaBlockEntity antenna
                && antenna.tryAccess(player)) {
            antenna.open((ServerPlayer) player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Ownership is checked at the main cell for every part; a player who fails canBreak gets
        // progress 0, so the cell can never be mined.
        return OwnedBlockEntity.canBreak(level, mainPos(state, pos), player)
                ? super.getDestroyProgress(state, player, level, pos) : 0F;
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
        // Because of the short-circuit, super is not called when canBreak fails, so the cell is
        // not removed.
        return OwnedBlockEntity.canBreak(level, mainPos(state, pos), player)
                && super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
    }

    /**
     * Breaking a part takes the whole structure down with it: the break is
     * redirected to the main block, which drops its resources and is
     * removed; the remaining parts then fall away through updateShape.
     */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Runs on the server only for non-main cells, because breaking the main cell needs no
        // redirection.
        if (!level.isClientSide && state.getValue(PART) != Part.MAIN) {
            BlockPos mainPos = mainPos(state, pos);
            BlockState main = level.getBlockState(mainPos);
            if (main.is(this) && main.getValue(PART) == Part.MAIN) {
                // Drops come from the main state with the main cell's block entity and the
                // player's main-hand item; they are given only outside creative mode and only when
                // the tool suits the block.
                if (!player.isCreative() && player.hasCorrectToolForDrops(main)) {
                    Block.dropResources(main, level, mainPos,
                            level.getBlockEntity(mainPos), player, player.getMainHandItem());
                }
                // UPDATE_SUPPRESS_DROPS stops the main cell from dropping a second time on top of
                // dropResources; this removal also reaches onRemove, which notifies the entity.
                level.setBlock(mainPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                level.levelEvent(player, LevelEvent.PARTICLES_DESTROY_BLOCK, mainPos, Block.getId(main));
            }
        }
        // Super still handles the part the player actually hit.
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Maps the changed side to the part that should sit there. When that part would lie
        // outside the 3 by 3 by 3 grid, for example going DOWN from MAIN gives up = -1, Part.of
        // returns null and vanilla handling applies.
        Direction facing = state.getValue(FACING);
        Part part = state.getValue(PART);
        Part expected = null;
        if (dir == facing.getClockWise()) {
            expected = Part.of(part.right + 1, part.back, part.up);
        } else if (dir == facing.getCounterClockWise()) {
            expected = Part.of(part.right - 1, part.back, part.up);
        } else if (dir == facing.getOpposite()) {
            expected = Part.of(part.right, part.back + 1, part.up);
        } else if (dir == facing) {
            expected = Part.of(part.right, part.back - 1, part.up);
        } else if (dir == Direction.UP) {
            expected = Part.of(part.right, part.back, part.up + 1);
        } else if (dir == Direction.DOWN) {
            expected = Part.of(part.right, part.back, part.up - 1);
        }
        if (expected != null) {
            // A neighbour counts only if it is this block with exactly the expected part and the
            // same facing; anything else turns this cell into air, and the air then triggers the
            // same check in the next cell.
            boolean paired = neighbor.is(this) && neighbor.getValue(PART) == expected
                    && neighbor.getValue(FACING) == facing;
            return paired ? state : Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, dir, neighbor, level, pos, neighborPos);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the main cell hosts the entity; the 26 parts stay entity-less.
        return state.getValue(PART) == Part.MAIN
                ? new SpaceObservationAntennaBlockEntity(pos, state) : null;
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the antenna entity type gets a ticker, and the casts below depend on this type
        // check; client and server run different tick methods.
        if (type != ModBlockEntities.SPACE_OBSERVATION_ANTENNA.get()) {
            return null;
        }
        return level.isClientSide
                ? (l, pos, s, be) -> ((SpaceObservationAntennaBlockEntity) be).clientTick()
                : (l, pos, s, be) -> ((SpaceObservationAntennaBlockEntity) be).serverTick();
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        // Called after super on every placement with both the old and new state, and again from
        // onRemove.
        PortBlock.invalidate(level, pos, state, oldState);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Notify the entity when the main block is removed by any means,
        // including breaks that bypass playerWillDestroy.
        if (!level.isClientSide && !state.is(newState.getBlock())
                && state.getValue(PART) == Part.MAIN
                && level.getBlockEntity(pos) instanceof SpaceObservationAntennaBlockEntity antenna) {
            // Fires only on the server, for the main cell, and only when it is replaced by a
            // different block, not merely changed in state.
            antenna.onRemoved();
        }
        super.onRemove(state, level, pos, newState, moved);
        PortBlock.invalidate(level, pos, state, newState);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here for the default state and getValue calls to
        // work.
        builder.add(FACING, PART);
    }
}
