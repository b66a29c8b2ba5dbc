/*
 * Implements a 2x2x2 machine made of eight block states, each tagged with a Part offset and
 * sharing one FACING. Placement checks all eight cells, keeps the clicked cell as MAIN, then fills
 * the other seven from that state. Each part checks its matching neighbour in updateShape and
 * turns to air when that neighbour no longer fits, so losing one part makes the whole structure
 * collapse. Outline shapes are cut per cell from one 32-pixel model and rotated ahead of time.
 * Only MAIN gets a block entity, which ticks on the server and opens the menu for clicks on any
 * part.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.NaniteAssemblerBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A 2x2x2 multiblock machine. The MAIN part holds the block entity and opens the menu; the other
 * parts are placed together with it and removed when a neighbouring part goes missing. Every part
 * carries the {@code lit} state.
 */
public class NaniteAssemblerBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final MapCodec<NaniteAssemblerBlock> CODEC = simpleCodec(NaniteAssemblerBlock::new);

    /**
     * Together with FACING, this tells mainPos and offset where a state sits inside the structure.
     */
    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public NaniteAssemblerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // getStateForPlacement only changes FACING, so a newly placed block is an unlit MAIN, and
        // setPlacedBy builds every other part from that state.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, Part.MAIN)
                .setValue(LIT, false));
    }

    @Override
    protected MapCodec<NaniteAssemblerBlock> codec() {
        return CODEC;
    }

    /**
     * Machine shape in pixels (1/16 block) over the whole 2x2x2 footprint, NORTH orientation:
     * x1, y1, z1, x2, y2, z2.
     */
    private static final double[][] BOXES = {
        {0, 0, 0, 32, 3, 32},
        {0, 3, 0, 6, 10, 6},
        {26, 3, 0, 32, 10, 6},
        {6, 3, 1, 26, 7, 31},
        {1, 3, 6, 6, 7, 32},
        {26, 3, 6, 31, 7, 32},
        {0, 3, 26, 1, 10, 32},
        {31, 3, 26, 32, 10, 32},
        {10, 7, 10, 22, 9, 22},
        {1, 7, 26, 6, 10, 32},
        {26, 7, 26, 31, 10, 32},
        {12, 9, 12, 20, 11, 20},
        {1, 10, 1, 5, 30, 5},
        {27, 10, 1, 31, 30, 5},
        {1, 10, 27, 5, 30, 31},
        {27, 10, 27, 31, 30, 31},
        {12, 23, 12, 20, 32, 20},
        {0, 24, 0, 6, 30, 1},
        {26, 24, 0, 32, 30, 1},
        {0, 24, 1, 1, 30, 6},
        {5, 24, 1, 6, 30, 6},
        {26, 24, 1, 27, 30, 6},
        {31, 24, 1, 32, 30, 6},
        {1, 24, 5, 5, 30, 6},
        {27, 24, 5, 31, 30, 6},
        {0, 24, 26, 6, 30, 27},
        {26, 24, 26, 32, 30, 27},
        {0, 24, 27, 1, 30, 32},
        {5, 24, 27, 6, 30, 32},
        {26, 24, 27, 27, 30, 32},
        {31, 24, 27, 32, 30, 32},
        {1, 24, 31, 5, 30, 32},
        {27, 24, 31, 31, 30, 32},
        {10, 25, 10, 22, 32, 12},
        {10, 25, 12, 12, 32, 22},
        {20, 25, 12, 22, 32, 22},
        {12, 25, 20, 20, 32, 22},
        {6, 27, 0, 26, 30, 10},
        {0, 27, 6, 6, 30, 26},
        {26, 27, 6, 32, 30, 26},
        {6, 27, 10, 10, 30, 32},
        {22, 27, 10, 26, 30, 32},
        {10, 27, 22, 22, 30, 32},
        {2, 30, 2, 30, 32, 10},
        {2, 30, 10, 10, 32, 30},
        {22, 30, 10, 30, 32, 30},
        {10, 30, 22, 22, 32, 30},
    };

    /**
     * Holds 8 parts times 4 horizontal facings, so 32 shapes, filled by the static block below;
     * BOXES is declared above it and so is set before the loop reads it.
     */
    private static final Map<Part, Map<Direction, VoxelShape>> SHAPES = new EnumMap<>(Part.class);

    static {
        for (Part part : Part.values()) {
            Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                shapes.put(dir, shape(part, dir));
            }
            SHAPES.put(part, shapes);
        }
    }

    private static VoxelShape shape(Part part, Direction dir) {
        VoxelShape shape = Shapes.empty();
        // This is the cell's origin in model pixels. For example, RIGHT gives ox = 16, so the box
        // {26,3,0,32,10,6} clips to x 10..16, y 3..10, z 0..6 in that cell.
        double ox = part.right * 16;
        double oy = part.up * 16;
        double oz = part.back * 16;
        for (double[] b : BOXES) {
            double x1 = Math.max(b[0], ox) - ox;
            double x2 = Math.min(b[3], ox + 16) - ox;
            double z1 = Math.max(b[2], oz) - oz;
            double z2 = Math.min(b[5], oz + 16) - oz;
            double y1 = Math.max(b[1], oy) - oy;
            double y2 = Math.min(b[4], oy + 16) - oy;
            // The strict checks skip boxes that miss this cell or only touch its edge. For TOP (oy
            // = 16), the base slab {0,0,0,32,3,32} gives y1 = 0 and y2 = -13, so it is dropped.
            if (x1 < x2 && y1 < y2 && z1 < z2) {
                shape = Shapes.or(shape, rotate(new double[]{x1, y1, z1, x2, y2, z2}, dir));
            }
        }
        // This merges the union of the clipped boxes into a simpler shape for the fixed lookup
        // table.
        return shape.optimize();
    }

    /** Rotate a box (x1,y1,z1,x2,y2,z2 within one block) from NORTH to {@code dir}. */
    private static VoxelShape rotate(double[] b, Direction dir) {
        double x1 = b[0];
        double z1 = b[2];
        double x2 = b[3];
        double z2 = b[5];
        // get2DDataValue counts SOUTH 0, WEST 1, NORTH 2, EAST 3, so this gives NORTH 0, EAST 1,
        // SOUTH 2 and WEST 3 quarter turns; floorMod keeps SOUTH at 2 instead of -2.
        int turns = Math.floorMod(dir.get2DDataValue() - Direction.NORTH.get2DDataValue(), 4);
        for (int i = 0; i < turns; i++) {
            // (x, z) -> (16 - z, x)
            double nx1 = 16 - z2;
            double nx2 = 16 - z1;
            double nz1 = x1;
            double nz2 = x2;
            x1 = nx1;
            x2 = nx2;
            z1 = nz1;
            z2 = nz2;
        }
        // Heights stay the same because the turn is about the vertical axis; Block.box takes pixel
        // units.
        return Block.box(x1, b[1], z1, x2, b[4], z2);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(PART)).get(state.getValue(FACING));
    }

    /** The world position of where each part sits, given the main block's position and facing. */
    public static BlockPos offset(BlockPos main, Direction facing, Part part) {
        // In the NORTH frame, right is +x (east) and back is +z (south). For example,
        // TOP_BACK_RIGHT facing NORTH is one block east, one south and one up from MAIN.
        return main.relative(facing.getClockWise(), part.right)
                .relative(facing.getOpposite(), part.back)
                .above(part.up);
    }

    /** The MAIN part's position, derived from any part's position + state. */
    public static BlockPos mainPos(BlockState state, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        Part part = state.getValue(PART);
        // Each step undoes one step of offset. For example, TOP_RIGHT facing EAST sits one block
        // south and one up from MAIN, so this moves one north and one down.
        return pos.relative(facing.getCounterClockWise(), part.right)
                .relative(facing, part.back)
                .below(part.up);
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F; // no ambient-occlusion darkening
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true; // lets skylight pass through
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the player who places it. The clicked cell becomes MAIN, and all eight
        // cells, MAIN included, must pass.
        Direction facing = context.getHorizontalDirection().getOpposite();
        Level level = context.getLevel();
        for (Part part : Part.values()) {
            BlockPos pos = offset(context.getClickedPos(), facing, part);
            // Returning null cancels the placement, so no part is placed unless every cell is
            // below the build limit, replaceable and inside the world border.
            if (pos.getY() >= level.getMaxBuildHeight() || !level.getBlockState(pos).canBeReplaced(context)
                    || !level.getWorldBorder().isWithinBounds(pos)) {
                return null;
            }
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Parts are only placed on the server; UPDATE_ALL sends each one to clients.
        if (!level.isClientSide) {
            Direction facing = state.getValue(FACING);
            for (Part part : Part.values()) {
                if (part != Part.MAIN) {
                    // Each part copies the placed state and changes only PART, so all parts share
                    // FACING and LIT.
                    level.setBlock(offset(pos, facing, part), state.setValue(PART, part), Block.UPDATE_ALL);
                }
            }
            state.updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A click on any part is sent to MAIN's block entity. On the server side the interacting
        // player is a ServerPlayer.
        BlockPos main = mainPos(state, pos);
        if (!level.isClientSide && level.getBlockEntity(main) instanceof NaniteAssemblerBlockEntity assembler) {
            assembler.open((ServerPlayer) player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // When a player breaks a non-main part, MAIN is removed here too, and the remaining parts
        // then fall through updateShape.
        if (!level.isClientSide && state.getValue(PART) != Part.MAIN) {
            BlockPos mainPos = mainPos(state, pos);
            BlockState main = level.getBlockState(mainPos);
            // This checks the block at the derived position really is this machine's MAIN before
            // removing it.
            if (main.is(this) && main.getValue(PART) == Part.MAIN) {
                // Drops are rolled from MAIN's state and block entity with the player's held item,
                // and only outside creative with a suitable tool.
                if (!player.isCreative() && player.hasCorrectToolForDrops(main)) {
                    Block.dropResources(main, level, mainPos, level.getBlockEntity(mainPos), player, player.getMainHandItem());
                }
                // UPDATE_SUPPRESS_DROPS stops the removal from dropping items a second time after
                // the explicit drop above.
                level.setBlock(mainPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_SUPPRESS_DROPS | Block.UPDATE_ALL);
                // MAIN was not broken directly by the player, so its break particles and sound are
                // played here.
                level.levelEvent(player, LevelEvent.PARTICLES_DESTROY_BLOCK, mainPos, Block.getId(main));
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level,
                                  BlockPos pos, BlockPos neighborPos) {
        Direction facing = state.getValue(FACING);
        Part part = state.getValue(PART);
        int right = part.right;
        int back = part.back;
        int up = part.up;
        // This moves one cell from this part toward the changed neighbour in part coordinates; the
        // final else covers DOWN. For example, RIGHT facing NORTH with its WEST neighbour changed
        // gives right = 0, so MAIN is expected.
        if (dir == facing.getClockWise()) right++;
        else if (dir == facing.getCounterClockWise()) right--;
        else if (dir == facing.getOpposite()) back++;
        else if (dir == facing) back--;
        else if (dir == Direction.UP) up++;
        else up--;

        // When the result falls outside 0..1 on any axis (for example right = 2), the neighbour
        // lies outside the structure and the default behaviour applies.
        Part expected = Part.of(right, back, up);
        if (expected != null) {
            // The neighbour must be this block with the expected part and the same facing;
            // otherwise this part turns to air, which triggers the same check in its own
            // neighbours.
            boolean paired = neighbor.is(this) && neighbor.getValue(PART) == expected && neighbor.getValue(FACING) == facing;
            return paired ? state : Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, dir, neighbor, level, pos, neighborPos);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only MAIN holds a block entity, so the other parts return null here.
        return state.getValue(PART) == Part.MAIN ? new NaniteAssemblerBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned on the client or for other types. Only MAIN has a block entity and
        // it is of this type, so the cast in the lambda matches it.
        if (level.isClientSide || type != ModBlockEntities.NANITE_ASSEMBLER.get()) {
            return null;
        }
        return (l, pos, s, be) -> ((NaniteAssemblerBlockEntity) be).serverTick();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART, LIT);
    }

    /**
     * Each part's right, back and up offsets are 0 or 1 in the facing frame, which gives the eight
     * cells of the 2x2x2 cube.
     */
    public enum Part implements StringRepresentable {
        MAIN(0, 0, 0),
        RIGHT(1, 0, 0),
        BACK(0, 1, 0),
        BACK_RIGHT(1, 1, 0),
        TOP(0, 0, 1),
        TOP_RIGHT(1, 0, 1),
        TOP_BACK(0, 1, 1),
        TOP_BACK_RIGHT(1, 1, 1);

        public final int right;
        public final int back;
        public final int up;

        Part(int right, int back, int up) {
            this.right = right;
            this.back = back;
            this.up = up;
        }

        @Nullable
        static Part of(int right, int back, int up) {
            // This is a linear search over the eight parts. It returns null for any coordinate
            // outside 0..1, and updateShape relies on that to spot neighbours outside the
            // structure.
            for (Part part : values()) {
                if (part.right == right && part.back == back && part.up == up) {
                    return part;
                }
            }
            return null;
        }

        @Override
        public String getSerializedName() {
            // The lowercase constant name, such as top_back_right, is the value stored in the part
            // block-state property.
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
