/*
 * Stores hydrogen and oxygen for one tank block and presents every touching tank as one shared
 * store through a single fluid view. Each tank owns a hydrogen tank sized from the config and an
 * oxygen tank half that size, and both mark the block entity changed when their contents move. The
 * group view finds connected tanks with a breadth-first walk over loaded neighbours, sorts them by
 * height and caches the result until the shared version counter is bumped or a member is removed.
 * Fills spread from the lowest tank upwards, drains take from the highest downwards, and the
 * summed totals are clamped to int range.
 */
package com.galtafen.mod.block.entity;

import com.galtafen.mod.Config;
import com.galtafen.mod.init.ModBlockEntities;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import mekanism.common.registries.MekanismFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * Propellant storage: one hydrogen (fuel) tank and one oxygen tank, the
 * configured capacity in mB of hydrogen and half that of oxygen.
 *
 * <p>Adjacent tanks form one group whose capacity is the sum of theirs and whose
 * contents are shared. The group is the tanks reachable through touching tank
 * blocks; drains take from the highest tank first.
 */
public class PropellantTankBlockEntity extends BlockEntity implements BlockEntitySubLevelActor {

    /**
     * The NBT keys that saveAdditional writes, one per tank.
     */
    public static final String[] SAVED_KEYS = {"hydrogen", "oxygen"};

    /** Oxygen capacity relative to the fuel capacity. */
    public static final double OXYGEN_PER_FUEL = 0.5;

    /**
     * Caps the walk at 512 tanks, so a very large connected structure is split off into several
     * groups rather than walked whole.
     */
    private static final int MAX_GROUP = 512;

    /** Bumped when groups must be re-walked. */
    private static int groupVersion;

    private final FluidTank fuel;
    private final FluidTank oxygen;

    /**
     * One handler per tank, but every call on it works through this tank's view of its whole
     * group.
     */
    private final IFluidHandler handler = new GroupHandler();

    /** Cached neighbour group, sorted bottom to top. */
    private List<PropellantTankBlockEntity> group = List.of();
    /**
     * Starts at -1. The counter starts at 0 and only ever increments, so the first group() call
     * always walks.
     */
    private int cachedVersion = -1;

    public PropellantTankBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PROPELLANT_TANK.get(), pos, state);
        int base = Config.PROPELLANT_TANK_CAPACITY.get();
        fuel = tank(base, PropellantTankBlockEntity::isHydrogen);
        // The cast truncates the oxygen size, so a base of 8001 mB gives 4000 mB of oxygen.
        oxygen = tank((int) (base * OXYGEN_PER_FUEL), PropellantTankBlockEntity::isOxygen);
    }

    private FluidTank tank(int capacity, Predicate<FluidStack> validator) {
        return new FluidTank(capacity, validator) {
            @Override
            protected void onContentsChanged() {
                // Without this the block entity is not marked changed when a tank's contents move,
                // so fluid changes could be left out of the next save.
                PropellantTankBlockEntity.this.setChanged();
            }
        };
    }

    public static boolean isHydrogen(FluidStack stack) {
        return stack.getFluidType() == MekanismFluids.HYDROGEN.getFluidType();
    }

    public static boolean isOxygen(FluidStack stack) {
        return stack.getFluidType() == MekanismFluids.OXYGEN.getFluidType();
    }

    public static void invalidateGroups() {
        // Static, so a single bump makes every tank walk its group again the next time it is
        // asked.
        groupVersion++;
    }

    /** The group-wide fluid view. */
    public IFluidHandler getHandler() {
        return handler;
    }

    public long fuel() {
        return fuel.getFluidAmount();
    }

    public long oxygen() {
        return oxygen.getFluidAmount();
    }

    public long fuelCapacity() {
        return fuel.getCapacity();
    }

    public long oxygenCapacity() {
        return oxygen.getCapacity();
    }

    /**
     * Touches only this tank and never the group. The requested long is clamped to int before the
     * drain.
     */
    public long drainFuel(long amount) {
        return fuel
                .drain((int) Math.min(Integer.MAX_VALUE, amount), IFluidHandler.FluidAction.EXECUTE)
                .getAmount();
    }

    /**
     * Routes the stack to this tank's own matching side only. A stack that is neither hydrogen nor
     * oxygen fills nothing and returns 0.
     */
    public int fillOwn(FluidStack stack, IFluidHandler.FluidAction action) {
        return isHydrogen(stack)
                ? fuel.fill(stack, action)
                : (isOxygen(stack) ? oxygen.fill(stack, action) : 0);
    }

    public long drainOxygen(long amount) {
        return oxygen.drain((int) Math.min(Integer.MAX_VALUE, amount), IFluidHandler.FluidAction.EXECUTE)
                .getAmount();
    }

    // ---- Grouping --------------------------------------------------------

    /** This tank plus every tank touching it, found by walking neighbours. */
    private List<PropellantTankBlockEntity> group() {
        boolean stale = cachedVersion != groupVersion;
        for (PropellantTankBlockEntity member : group) {
            if (member.isRemoved()) {
                stale = true;
            }
        }
        // The initial empty list also forces a walk, even when the versions already match.
        if (!stale && !group.isEmpty()) {
            return group;
        }
        List<PropellantTankBlockEntity> found = new ArrayList<>();
        if (level != null) {
            Set<BlockPos> seen = new HashSet<>();
            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            queue.add(worldPosition);
            seen.add(worldPosition);
            while (!queue.isEmpty() && found.size() < MAX_GROUP) {
                BlockPos pos = queue.poll();
                // Only positions that hold a tank are expanded, so tanks connect only through
                // other tanks and never across gaps.
                if (level.getBlockEntity(pos) instanceof PropellantTankBlockEntity tank) {
                    found.add(tank);
                    for (Direction direction : Direction.values()) {
                        BlockPos next = pos.relative(direction);
                        // Unloaded positions are still marked as seen but never queued, so the
                        // walk does not reach into unloaded chunks.
                        if (seen.add(next) && level.isLoaded(next)) {
                            queue.add(next);
                        }
                    }
                }
            }
        }
        if (found.isEmpty()) {
            found.add(this); // no level: fall back to a solo tank
        }
        // The list sort is stable, so tanks at the same height keep the order the walk found them
        // in.
        found.sort(Comparator.comparingInt(tank -> tank.worldPosition.getY()));
        // Each tank caches its own copy of the list. Tanks in one group each walk separately.
        group = found;
        cachedVersion = groupVersion;
        return group;
    }

    // ---- NBT -------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("hydrogen", fuel.writeToNBT(registries, new CompoundTag()));
        tag.put("oxygen", oxygen.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        fuel.readFromNBT(registries, tag.getCompound("hydrogen"));
        oxygen.readFromNBT(registries, tag.getCompound("oxygen"));
        // Drop foreign fuel and clamp both tanks to a possibly smaller capacity.
        if (!fuel.isEmpty() && !isHydrogen(fuel.getFluid())) {
            fuel.setFluid(FluidStack.EMPTY);
        }
        if (oxygen.getFluidAmount() > oxygen.getCapacity()) {
            // For example, oxygen saved as 5000 mB with a capacity of 4000 mB is trimmed to 4000
            // mB.
            oxygen.setFluid(oxygen.getFluid().copyWithAmount(oxygen.getCapacity()));
        }
        if (fuel.getFluidAmount() > fuel.getCapacity()) {
            fuel.setFluid(fuel.getFluid().copyWithAmount(fuel.getCapacity()));
        }
    }

    /**
     * The group-wide view of both tanks. HYDROGEN is tank 0, OXYGEN is tank 1;
     * fills go bottom-up across the group, drains top-down.
     */
    private class GroupHandler implements IFluidHandler {

        private static FluidTank part(PropellantTankBlockEntity tank, int index) {
            // Any index other than 0 selects the oxygen tank.
            return index == 0 ? tank.fuel : tank.oxygen;
        }

        private static int index(FluidStack stack) {
            // Returns -1 for any fluid other than hydrogen or oxygen, which callers treat as
            // "reject".
            return isHydrogen(stack) ? 0 : (isOxygen(stack) ? 1 : -1);
        }

        private static FluidStack stack(int index, int amount) {
            return index == 0
                    ? MekanismFluids.HYDROGEN.asStack(amount)
                    : MekanismFluids.OXYGEN.asStack(amount);
        }

        @Override
        public int getTanks() {
            // Always two logical tanks, whatever the size of the group.
            return 2;
        }

        @Override
        public FluidStack getFluidInTank(int index) {
            // Summed as a long, so a large group cannot overflow before the clamp below.
            long total = 0;
            for (PropellantTankBlockEntity tank : group()) {
                total += part(tank, index).getFluidAmount();
            }
            return total <= 0 ? FluidStack.EMPTY : stack(index, (int) Math.min(Integer.MAX_VALUE, total));
        }

        @Override
        public int getTankCapacity(int index) {
            long total = 0;
            for (PropellantTankBlockEntity tank : group()) {
                total += part(tank, index).getCapacity();
            }
            return (int) Math.min(Integer.MAX_VALUE, total);
        }

        @Override
        public boolean isFluidValid(int index, FluidStack stack) {
            // A stack is valid only for the slot of its own fluid. Foreign fluids match no slot.
            return index(stack) == index;
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            // Empty or foreign stacks are turned away before the group is walked.
            int index = resource.isEmpty() ? -1 : index(resource);
            if (index < 0) {
                return 0;
            }
            int filled = 0;
            // The group is sorted bottom to top, so this fills the lowest tanks first.
            for (PropellantTankBlockEntity tank : group()) {
                // Each member is offered only what is still unfilled. For example, with three 1000
                // mB tanks and the bottom one already full, a 1500 mB fill puts 1000 mB in the
                // middle tank and 500 mB in the top one.
                filled += part(tank, index)
                        .fill(resource.copyWithAmount(resource.getAmount() - filled), action);
                // Stops once the whole request has been placed, so the tanks higher up are left
                // untouched.
                if (filled >= resource.getAmount()) {
                    break;
                }
            }
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            int index = resource.isEmpty() ? -1 : index(resource);
            return index < 0 ? FluidStack.EMPTY : drain(index, resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            // HYDROGEN first, OXYGEN when the fuel side is dry.
            FluidStack drained = drain(0, maxDrain, action);
            // Under SIMULATE both sides are only simulated. Oxygen is tried only when hydrogen
            // yields nothing at all.
            return drained.isEmpty() ? drain(1, maxDrain, action) : drained;
        }

        /** Drains from the highest tank of the group downwards. */
        private FluidStack drain(int index, int maxDrain, FluidAction action) {
            List<PropellantTankBlockEntity> group = group();
            int drained = 0;
            // Walks the sorted list from its end, so the highest tank is drained first. For
            // example, three tanks with 1000 mB each and a request of 1500 mB take 1000 mB from
            // the top tank and 500 mB from the middle one.
            for (int i = group.size() - 1; i >= 0 && drained < maxDrain; i--) {
                drained += part(group.get(i), index)
                        .drain(maxDrain - drained, action)
                        .getAmount();
            }
            // Nothing drained gives an empty stack, not a zero-amount stack of the fluid.
            return drained <= 0 ? FluidStack.EMPTY : stack(index, drained);
        }
    }
}
