/*
 * Runs the pressing machine on the shared machine base with the pressing recipe type, and adds
 * three configurable automation ports on the layer below the core. On its first server tick the
 * entity checks that its core belongs to a multiblock and removes itself otherwise. Port lookups
 * rotate fixed offsets by the block's facing, then apply the matched port's mode to the item
 * handler or energy storage. Port settings are saved with the base data and also sent in update
 * tags. A client-side ram phase animates the press while it is active.
 */
package com.galtafen.mod.block.entity;

import com.galtafen.mod.block.IndustrialPressBlock;
import com.galtafen.mod.block.LargeBlock;
import com.galtafen.mod.block.LargeBlockPartBlock;
import com.galtafen.mod.block.PortConfig;
import com.galtafen.mod.block.PortHolder;
import com.galtafen.mod.block.PortMode;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModMenuTypes;
import com.galtafen.mod.init.ModRecipes;
import com.galtafen.mod.menu.MachineMenu;
import com.galtafen.mod.recipe.MachineRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public class IndustrialPressBlockEntity extends MachineBlockEntity implements PortHolder {
    /** Automation ports: one on each side and one on the back of the bottom half, in that order. */
    private static final int[][] PORTS = {{-1, 0}, {1, 0}, {0, 1}};

    /**
     * One setting per entry in PORTS, each choosing among the five listed modes.
     */
    private final PortConfig ports = new PortConfig(PORTS.length,
            PortMode.ALL, PortMode.ENERGY, PortMode.INPUT, PortMode.OUTPUT, PortMode.OFF);

    public static final int RAM_CYCLE = 40;

    /**
     * Set on the first server tick so the multiblock check runs once per entity instance.
     */
    private boolean checked;
    /**
     * Client-side animation phase in [0,1); it is not saved.
     */
    private float ramPhase;
    private float ramPhaseOld;

    public IndustrialPressBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INDUSTRIAL_PRESS.get(), pos, state, 9, 9, 0);
    }

    @Override
    public void clientTick() {
        super.clientTick();
        // Keeping the previous phase lets ramPhase(partialTick) interpolate between ticks.
        ramPhaseOld = ramPhase;
        // While inactive the phase keeps advancing until it reaches 1, so the ram finishes its
        // stroke; at 0.025 per tick one cycle takes 40 ticks.
        if (isActive() || ramPhase > 0) {
            ramPhase += 0.025f;
            // When active the phase wraps, so 1.0 becomes 0.0; when inactive it stops at 0.
            if (ramPhase >= 1) ramPhase = isActive() ? ramPhase - 1 : 0;
        }
    }

    /** Interpolated ram cycle phase in [0,1). */
    public float ramPhase(float partialTick) {
        // If the phase wrapped this tick, with old 0.975 and new 0.0, end becomes 1.0 so the lerp
        // moves forward, and % 1 maps it back, e.g. partial 0.5 gives 0.9875.
        float end = ramPhase < ramPhaseOld ? ramPhase + 1 : ramPhase;
        return Mth.lerp(partialTick, ramPhaseOld, end) % 1;
    }

    @Override
    public RecipeType<? extends MachineRecipe> recipeType() {
        return ModRecipes.PRESSING_TYPE.get();
    }

    @Override
    protected MenuType<MachineMenu> menuType() {
        return ModMenuTypes.INDUSTRIAL_PRESS.get();
    }

    @Override
    public void serverTick() {
        if (!checked) {
            checked = true;
            // Returns so the base tick never runs on a block that was just removed.
            if (dropLegacy()) return;   // legacy core removed
        }
        super.serverTick();
    }

    /** A press core not part of a multiblock is removed: a lone core drops as an item with its contents.
     *  Only the bottom core drops when two cores are stacked. */
    private boolean dropLegacy() {
        BlockPos up = worldPosition.above();
        BlockState above = level.getBlockState(up);
        // A part block above that names this position as its core means the multiblock is intact.
        if (above.getBlock() instanceof LargeBlockPartBlock
                && LargeBlockPartBlock.core(up, above).equals(worldPosition))
            return false;   // already part of a multiblock
        // Suppressing drops stops setBlock from producing the block's own loot, since the drop is
        // built by hand below.
        int flags = Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS;
        // Upper core of a stack: it is removed without a drop and leaves the lower core to handle
        // the drop.
        if (level.getBlockState(worldPosition.below()).getBlock() instanceof IndustrialPressBlock) {
            level.setBlock(worldPosition, Blocks.AIR.defaultBlockState(), flags);
            return true;
        }
        // Lower core of a stack clears the core above first, then drops itself.
        if (above.getBlock() instanceof IndustrialPressBlock)
            level.setBlock(up, Blocks.AIR.defaultBlockState(), flags);
        ItemStack drop = new ItemStack(getBlockState().getBlock());
        // Contents are written to the item only when there are any, so an empty machine drops a
        // plain stack.
        if (hasContents()) saveToItem(drop, level.registryAccess());
        Block.popResource(level, worldPosition, drop);
        level.setBlock(worldPosition, Blocks.AIR.defaultBlockState(), flags);
        return true;
    }

    @Override
    public PortConfig ports() {
        return ports;
    }

    @Override
    public int portAt(BlockPos cell, Direction side) {
        // Searches all three ports; -1 means this face of the cell is not a port.
        for (int i = 0; i < PORTS.length; i++)
            if (cell.equals(portCell(i)) && side == portSide(i)) return i;
        return -1;
    }

    @Override
    public BlockPos portCell(int port) {
        // Offsets are relative to the facing, and y -1 places every port cell on the layer below
        // the core.
        int[] xz = LargeBlock.rotate(facing(), PORTS[port][0], PORTS[port][1]);
        return worldPosition.offset(xz[0], -1, xz[1]);
    }

    private Direction portSide(int port) {
        // The left-hand cell faces counter-clockwise, the right-hand cell clockwise, and the
        // centre back cell faces away from the front.
        return PORTS[port][0] < 0 ? facing().getCounterClockWise()
                : PORTS[port][0] > 0 ? facing().getClockWise() : facing().getOpposite();
    }

    private Direction facing() {
        return getBlockState().getValue(IndustrialPressBlock.FACING);
    }

    @Nullable
    public IItemHandler getItemPort(BlockPos cell, @Nullable Direction side) {
        PortMode mode = portMode(cell, side);
        // A null mode means no port is here; otherwise the mode decides how the item handler is
        // exposed.
        return mode == null ? null : mode.items(getItemHandler(side));
    }

    @Nullable
    public IEnergyStorage getEnergyPort(BlockPos cell, @Nullable Direction side) {
        PortMode mode = portMode(cell, side);
        return mode == null ? null : mode.energy(getEnergy());
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Port settings are stored beside the base machine data in the same tag.
        ports.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ports.load(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Port settings go into the client tag so handleUpdateTag can apply them.
        ports.save(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.handleUpdateTag(tag, registries);
        readPorts(tag);
    }
}
