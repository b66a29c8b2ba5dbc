/*
 * Implements a multiblock computer that fills twelve block positions. Each position holds this
 * block with a Part value giving its offset from the main part, and all of them share one
 * horizontal FACING. getStateForPlacement checks every position first, then setPlacedBy fills in
 * the eleven other parts. After that, updateShape keeps a part only while each neighbour it
 * expects is present, so losing one part collapses the rest through shape updates. Only the main
 * part has a block entity, and use, breaking and ownership checks from any part are sent to it
 * through mainPos.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.galtafen.mod.block.entity.OwnedBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The Galtafen main computer.
 * Occupies a 3x2x2 block volume (three wide, two deep, two high).
 */
public class MainComputerBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<MainComputerBlock> CODEC = simpleCodec(MainComputerBlock::new);
    /**
     * Built by simpleCodec, so the codec carries only the block properties.
     */
    protected MapCodec<MainComputerBlock> codec() { return CODEC; }

    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);

    /**
     * Stored per player, not per computer, so the first-boot flag is set once for all computers a
     * player opens.
     */
    private static final String BOOTED_KEY = "galtafen_terminal_booted";

    /**
     * Each row is (x1, y1, z1, x2, y2, z2) in pixels, measured from the main part's block for a
     * NORTH facing, with +x to the computer's right and +z toward its back. x runs from -16 to 32
     * to cover three columns, and y and z run up to 32 to cover two layers and two rows.
     */
    private static final double[][] BOXES = {
            {-16, 0, 0, 32, 2, 32},
            {-15.5, 2, 1.5, 31.5, 12, 15.5},
            {2.5, 12, 3, 13.5, 12.5, 7.5},
            {-14, 12, 4, -2, 15, 13},
            {18, 12, 4, 30, 15, 13},
            {0.5, 12, 8.25, 15.5, 26, 11.25},
            {-15.5, 2, 16.5, 31.5, 30.5, 31.5},
            {1, 1, 31.5, 15, 15, 32},
            {-13, 30.5, 19, -3, 31.5, 29},
            {19, 30.5, 19, 29, 31.5, 29},
            {5.5, 30.5, 22, 10.5, 32, 27},
    };

    /**
     * Filled once in the static block with 12 parts times 4 horizontal facings, which is 48
     * shapes, so getShape only does two map lookups.
     */
    private static final Map<Part, Map<Direction, VoxelShape>> SHAPES = new EnumMap<>(Part.class);
    static {
        for (Part part : Part.values()) {
            Map<Direction, VoxelShape> byFacing = new EnumMap<>(Direction.class);
            for (Direction dir : Direction.Plane.HORIZONTAL) byFacing.put(dir, shape(part, dir));
            SHAPES.put(part, byFacing);
        }
    }

    public MainComputerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Placement sets only FACING, so the clicked block always keeps PART MAIN.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, Part.MAIN));
    }

    /**
     * Shifts the shared boxes by the part's offset in pixels, clips them to the 0..16 cube and
     * drops boxes that end up empty. For R00, ox is 16: the slab {-16,0,0,32,2,32} becomes x 0..16
     * with z clipped to 16, while {-14,12,4,-2,15,13} gives x1 = 0 and x2 = -18, so it is skipped.
     */
    private static VoxelShape shape(Part part, Direction dir) {
        double ox = part.right * 16;
        double oy = part.up * 16;
        double oz = part.back * 16;
        VoxelShape shape = Shapes.empty();
        for (double[] b : BOXES) {
            double x1 = Math.max(b[0] - ox, 0);
            double y1 = Math.max(b[1] - oy, 0);
            double z1 = Math.max(b[2] - oz, 0);
            double x2 = Math.min(b[3] - ox, 16);
            double y2 = Math.min(b[4] - oy, 16);
            double z2 = Math.min(b[5] - oz, 16);
            if (x1 >= x2 || y1 >= y2 || z1 >= z2) continue;
            shape = Shapes.or(shape, rotate(x1, y1, z1, x2, y2, z2, dir));
        }
        return shape.optimize();
    }

    private static VoxelShape rotate(double x1, double y1, double z1, double x2, double y2, double z2, Direction dir) {
        // 2D data values are SOUTH 0, WEST 1, NORTH 2 and EAST 3. This gives NORTH 0 turns, EAST
        // 1, SOUTH floorMod(-2, 4) = 2 and WEST 3.
        int turns = Math.floorMod(dir.get2DDataValue() - Direction.NORTH.get2DDataValue(), 4);
        for (int i = 0; i < turns; i++) {
            // Each turn maps (x, z) to (16 - z, x), the same clockwise quarter turn that offset
            // uses for "right". Taking 16 - z2 as the new minimum keeps min below max. Example: x
            // 2.5..13.5, z 3..7.5 becomes x 8.5..13, z 2.5..13.5 after one turn.
            double nx1 = 16.0 - z2, nx2 = 16.0 - z1, nz1 = x1, nz2 = x2;
            x1 = nx1; x2 = nx2; z1 = nz1; z2 = nz2;
        }
        return Block.box(x1, y1, z1, x2, y2, z2);
    }

    /** World position of a footprint part (the main part sits at the front-centre bottom). */
    public static BlockPos offset(BlockPos main, Direction facing, Part part) {
        // For a NORTH-facing main part at (0, 64, 0), R10 moves east 1 and south 1 and lands at
        // (1, 64, 1).
        return main
                .relative(facing.getClockWise(), part.right)
                .relative(facing.getOpposite(), part.back)
                .above(part.up);
    }

    /**
     * Whether energy can be inserted from {@code side}: always for a null side,
     * otherwise only through the bottom face of a bottom-layer part.
     */
    public static boolean acceptsEnergy(BlockState state, @Nullable Direction side) {
        Part part = state.getValue(PART);
        // up == 0 limits energy to the six bottom-layer parts, and only through their DOWN face.
        return side == null || (side == Direction.DOWN && part.up == 0);
    }

    /** The main-part position of the footprint each part belongs to. */
    public static BlockPos mainPos(BlockState state, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        Part part = state.getValue(PART);
        // Reverses offset step by step. With FACING NORTH, R10 at (1, 64, 1) moves west 1 and
        // north 1 back to (0, 64, 0).
        return pos.relative(facing.getCounterClockWise(), part.right)
                .relative(facing, part.back)
                .below(part.up);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(PART)).get(state.getValue(FACING));
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // Returns full brightness, so this block adds no ambient-occlusion darkening.
        return 1.0F;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Lets sky light pass down through every part.
        return true;
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces the front toward the player placing it.
        Direction facing = context.getHorizontalDirection().getOpposite();
        Level level = context.getLevel();
        // Checks all twelve positions, the clicked one included. Any single failure returns null,
        // which cancels the placement. The living-entity check skips MAIN.
        for (Part part : Part.values()) {
            BlockPos pos = offset(context.getClickedPos(), facing, part);
            if (!level.isInWorldBounds(pos)
                    || !level.getBlockState(pos).canBeReplaced(context)
                    || !level.getWorldBorder().isWithinBounds(pos)
                    || (part != Part.MAIN && !level.getEntitiesOfClass(LivingEntity.class, new AABB(pos)).isEmpty())) {
                return null;
            }
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Restore any stored contents from the held item.
        OwnedBlockEntity.restoreContents(stack, level.getBlockEntity(pos));
        // Parts are placed only on the server and reach clients through the normal block updates.
        if (!level.isClientSide) {
            Direction facing = state.getValue(FACING);
            for (Part part : Part.values()) {
                if (part != Part.MAIN) {
                    // Parts go in enum order. As each one lands, neighbours already placed get
                    // updateShape from its side and find the part they expect, so they are not
                    // turned to air.
                    level.setBlock(offset(pos, facing, part), state.setValue(PART, part), Block.UPDATE_ALL);
                }
            }
            // Let the freshly-placed pieces recompute their shapes now that all parts exist.
            state.updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
            // A placement record is made only when a player placed the block.
            if (placer instanceof Player player && level.getBlockEntity(pos) instanceof MainComputerBlockEntity computer) {
                computer.placedBy(player);
            }
        }
    }

    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        Direction facing = state.getValue(FACING);
        Part part = state.getValue(PART);
        // expected is the part that should sit on side dir. It stays null where dir leads out of
        // the footprint (R00 going clockwise would need right 2), and that side falls through to
        // the default handling.
        Part expected = null;
        if (dir == facing.getClockWise()) expected = Part.of(part.right + 1, part.back, part.up);
        else if (dir == facing.getCounterClockWise()) expected = Part.of(part.right - 1, part.back, part.up);
        else if (dir == facing.getOpposite()) expected = Part.of(part.right, part.back + 1, part.up);
        else if (dir == facing) expected = Part.of(part.right, part.back - 1, part.up);
        else if (dir == Direction.UP) expected = Part.of(part.right, part.back, part.up + 1);
        else if (dir == Direction.DOWN) expected = Part.of(part.right, part.back, part.up - 1);

        if (expected != null) {
            // FACING must match too, so adjacent computers facing different ways never count as
            // paired.
            boolean paired = neighbor.is(this) && neighbor.getValue(PART) == expected
                    && neighbor.getValue(FACING) == facing;
            // Turning to air sends shape updates to this part's own neighbours, so one missing
            // part spreads removal across the whole footprint.
            return paired ? state : Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, dir, neighbor, level, pos, neighborPos);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the main part gets a block entity, and the other eleven return null.
        return state.getValue(PART) == Part.MAIN ? new MainComputerBlockEntity(pos, state) : null;
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                           BlockEntityType<T> type) {
        // Runs only on the server. The type check makes the cast in the ticker safe.
        if (level.isClientSide || type != ModBlockEntities.MAIN_COMPUTER.get()) return null;
        return (l, pos, s, be) -> ((MainComputerBlockEntity) be).serverTick();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // A click on any part reaches the main block entity.
        BlockPos main = mainPos(state, pos);
        if (!level.isClientSide && level.getBlockEntity(main) instanceof MainComputerBlockEntity computer) {
            // When access is refused, no menu opens and the boot flag is left unchanged.
            if (!computer.tryAccess(player)) return InteractionResult.CONSUME;
            computer.register();
            // If the compound is missing, getCompound returns a new, unattached tag, so the put
            // afterwards is what stores it the first time.
            CompoundTag data = player.getPersistentData().getCompound("PlayerPersisted");
            boolean firstBoot = !data.getBoolean(BOOTED_KEY);
            data.putBoolean(BOOTED_KEY, true);
            player.getPersistentData().put("PlayerPersisted", data);
            computer.markSeen(player);

            ((ServerPlayer) player).openMenu(computer, buf -> {
                buf.writeBlockPos(main);
                buf.writeBoolean(firstBoot);
                for (int i = 0; i < MainComputerBlockEntity.DATA_COUNT; i++) buf.writeVarInt(computer.getData().get(i));
                buf.writeBoolean(false);
            });
        }
        // Gives SUCCESS on the client, so the arm swings, and CONSUME on the server. This result
        // is also returned when no block entity is found.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Ownership is checked at the main position, so every part is protected the same way. A
        // progress of 0 means the block never breaks.
        return OwnedBlockEntity.canBreak(level, mainPos(state, pos), player)
                ? super.getDestroyProgress(state, player, level, pos) : 0.0F;
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos,
                                       Player player, boolean willHarvest, FluidState fluid) {
        // The && skips super when breaking is refused, so the block stays in place.
        return OwnedBlockEntity.canBreak(level, mainPos(state, pos), player)
                && super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide) {
            BlockPos mainPos = mainPos(state, pos);
            BlockState main = level.getBlockState(mainPos);
            // True only when a non-main part breaks while the main part is still in place.
            // Breaking the main part itself leaves its drops to the normal path.
            boolean sidePartBroken = state.getValue(PART) != Part.MAIN && main.is(this) && main.getValue(PART) == Part.MAIN;
            if (player.isCreative()) {
                // Applies to any part, main included. The dropped item is spawned at the centre of
                // the main block.
                if (level.getBlockEntity(mainPos) instanceof MainComputerBlockEntity computer && computer.hasContents()) {
                    // Creative breaking drops nothing, so hand back an item carrying the contents.
                    ItemStack stack = new ItemStack(this);
                    computer.saveToItem(stack, level.registryAccess());
                    ItemEntity drop = new ItemEntity(level, mainPos.getX() + 0.5, mainPos.getY() + 0.5, mainPos.getZ() + 0.5, stack);
                    drop.setDefaultPickUpDelay();
                    level.addFreshEntity(drop);
                }
            } else if (sidePartBroken && player.hasCorrectToolForDrops(main)) {
                // Survival: the whole computer drops once, from the main piece, using the player's tool.
                Block.dropResources(main, level, mainPos, level.getBlockEntity(mainPos), player, player.getMainHandItem());
            }
            if (sidePartBroken) {
                // Remove the main piece without drops; the remaining parts follow through shape updates.
                level.setBlock(mainPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                // setBlock plays no break effect, so the particles for the main piece are sent
                // here.
                level.levelEvent(player, LevelEvent.PARTICLES_DESTROY_BLOCK, mainPos, Block.getId(main));
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        // Called after super, for every state change at this position.
        PortBlock.invalidate(level, pos, state, oldState);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Runs only on the server, only for the main part, and only when the block type changes,
        // not for a plain state change. It comes before super.onRemove, which removes the block
        // entity once the block changes.
        if (!level.isClientSide && !state.is(newState.getBlock()) && state.getValue(PART) == Part.MAIN
                && level.getBlockEntity(pos) instanceof MainComputerBlockEntity computer) {
            computer.onRemoved();
        }
        super.onRemove(state, level, pos, newState, moved);
        PortBlock.invalidate(level, pos, state, newState);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Two properties, 4 facings times 12 parts, make 48 states.
        builder.add(FACING, PART);
    }

    /** A part of the 3x2x2 footprint, named by (right, back, up) offsets from the main part. */
    public enum Part implements StringRepresentable {
        /**
         * The values are right, back and up in blocks. right runs -1..1, back 0..1 and up 0..1.
         */
        MAIN(0, 0, 0),
        L00(-1, 0, 0), R00(1, 0, 0),
        L10(-1, 1, 0), C10(0, 1, 0), R10(1, 1, 0),
        L01(-1, 0, 1), C01(0, 0, 1), R01(1, 0, 1),
        L11(-1, 1, 1), C11(0, 1, 1), R11(1, 1, 1);

        private final String name;
        public final int right, back, up;

        Part(int right, int back, int up) {
            // The name is built from letter, back and up, so L10 gives "l10". MAIN uses "main"
            // instead of "c00".
            this.name = (right == 0 && back == 0 && up == 0) ? "main"
                    : "" + "lcr".charAt(right + 1) + back + up;
            this.right = right;
            this.back = back;
            this.up = up;
        }

        /**
         * Searches the twelve values one by one. It returns null for any offset outside the
         * footprint, which updateShape uses to tell edge sides apart.
         */
        static @Nullable Part of(int right, int back, int up) {
            for (Part p : values()) if (p.right == right && p.back == back && p.up == up) return p;
            return null;
        }

        @Override
        public String getSerializedName() { return name; }
    }
}
