/*
 * Defines a block that holds at most one item, where the allowed item depends on which of three
 * kinds the block was built with. Right-clicking with an accepted item stores a single copy in the
 * ForgePedestalBlockEntity. Right-clicking empty-handed takes it back, unless the entity reports a
 * ritual in progress. The kind also picks the outline (the shell kind uses a vertically mirrored
 * shape) and whether the block entity ticks, which happens only for the core kind on the server.
 * Contents drop when the block is replaced by a different block.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.ForgePedestalBlockEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModItems;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Supplier;

import mekanism.common.registries.MekanismItems;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A pedestal that holds a single requirement item. The shell pedestal hangs
 * from above; the core and antimatter pedestals stand upright. Only the core
 * pedestal ticks.
 */
public class ForgePedestalBlock extends BaseEntityBlock {

    /**
     * Serializes a pedestal block as its kind name plus the shared block properties, so the three
     * kinds can share this one class; codec() returns it.
     */
    public static final MapCodec<ForgePedestalBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Kind.CODEC.fieldOf("kind").forGetter(block -> block.kind),
            propertiesCodec())
            .apply(instance, ForgePedestalBlock::new));

    // Coordinates are in pixels, 16 per block.
    private static final VoxelShape UPRIGHT = Shapes.or(
            box(0.5, 0.0, 0.5, 15.5, 4.5, 15.5),
            box(3, 4.5, 3, 13, 11.5, 13),
            box(2, 11.5, 2, 14, 14.5, 14));
    /**
     * Mirror of UPRIGHT across the block's height: the base moves from 0–4.5 to 11.5–16 and the
     * cap from 11.5–14.5 to 1.5–4.5, while the middle column stays at 4.5–11.5.
     */
    private static final VoxelShape HANGING = Shapes.or(
            box(0.5, 11.5, 0.5, 15.5, 16, 15.5),
            box(3, 4.5, 3, 13, 11.5, 13),
            box(2, 1.5, 2, 14, 4.5, 14));

    /**
     * Fixed for each block instance; it decides the accepted item, the shape and whether the block
     * ticks.
     */
    private final Kind kind;

    public ForgePedestalBlock(Kind kind, BlockBehaviour.Properties properties) {
        super(properties);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return kind == Kind.SHELL ? HANGING : UPRIGHT;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ForgePedestalBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Returns null on the client and for shell and antimatter pedestals, so only core
        // pedestals on the server run serverTick; createTickerHelper also yields null when the
        // given type is not FORGE_PEDESTAL, which keeps the cast in the lambda valid.
        return level.isClientSide || kind != Kind.CORE ? null :
                createTickerHelper(type, ModBlockEntities.FORGE_PEDESTAL.get(),
                        (l, p, s, be) -> ((ForgePedestalBlockEntity) be).serverTick());
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Falls through to default handling when the item is wrong, the block entity is missing,
        // or the pedestal already holds something, so a second item never overwrites the first.
        if (!kind.accepts(stack) || !(level.getBlockEntity(pos) instanceof ForgePedestalBlockEntity pedestal)
                || !pedestal.getItem().isEmpty()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Only the server changes state; the client still reports success so the hand swings at
        // once. A held stack of 5 leaves 4 in survival and stays at 5 in creative, while the
        // pedestal gets a count of 1 either way.
        if (!level.isClientSide) {
            pedestal.setItem(stack.copyWithCount(1));
            if (!player.isCreative()) {
                stack.shrink(1);
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // Nothing can be taken out while inRitual() is true, so a pedestal's item stays in place
        // for the whole ritual.
        if (!(level.getBlockEntity(pos) instanceof ForgePedestalBlockEntity pedestal)
                || pedestal.getItem().isEmpty() || pedestal.inRitual()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            // The stack is read before the slot is cleared; if the player's inventory has no room,
            // it is dropped at the player rather than lost.
            ItemStack item = pedestal.getItem();
            pedestal.setItem(ItemStack.EMPTY);
            if (!player.addItem(item)) {
                player.drop(item, false);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // State changes that keep the same block skip this, so contents drop only when the
        // pedestal is actually removed or replaced by another block.
        if (!state.is(newState.getBlock())
                && level.getBlockEntity(pos) instanceof ForgePedestalBlockEntity pedestal) {
            pedestal.dropContents();
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    /** The three pedestal kinds, each accepting one requirement item. */
    public enum Kind implements StringRepresentable {
        CORE("core", ModItems.PRECURSOR_CORE),
        /**
         * Wrapped in a lambda so the Mekanism registry entry is looked up only when accepts runs,
         * not when the enum is initialised.
         */
        ANTIMATTER("antimatter", () -> MekanismItems.ANTIMATTER_PELLET.get()),
        SHELL("shell", ModItems.ENIGMATIC_CUBE_SHELL);

        /**
         * Reads and writes kinds by their serialized names core, antimatter and shell.
         */
        public static final Codec<Kind> CODEC = StringRepresentable.fromEnum(Kind::values);

        private final String name;
        private final Supplier<? extends Item> item;

        Kind(String name, Supplier<? extends Item> item) {
            this.name = name;
            this.item = item;
        }

        public boolean accepts(ItemStack stack) {
            return stack.is(item.get());
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}
