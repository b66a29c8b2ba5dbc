/*
 * Links a resting ship that touches the port to the fluid and chemical sources around it. Every
 * tenth game tick a scan binds the first qualifying ship's propellant tanks and drive handlers,
 * and the bound lists stay as found until the next scan. On each tick the port pulls hydrogen and
 * oxygen from neighbouring fluid handlers into the tanks through its fluid inlet. It also pulls
 * chemicals from neighbouring chemical handlers into the drives through its chemical inlet. Both
 * inlets spend allowances that reset to the configured rate at the first transfer of each game
 * tick and are shared by all six sides.
 */
package com.galtafen.mod.block.entity;

import com.galtafen.mod.Config;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.ship.ShipMode;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.registries.MekanismFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Refuels a ship resting against the port. Hydrogen and oxygen from adjacent
 * fluid handlers go into the ship's propellant tanks, chemicals from adjacent
 * chemical handlers into its pulse and warp drives, limited to a configured
 * rate per tick.
 */
public class RefuelingPortBlockEntity extends BlockEntity {

	/**
	 * Game ticks between ship scans; the tick method scans on ticks divisible by this, so the
	 * binding can change at most once per 10 ticks.
	 */
	private static final int SEARCH_INTERVAL = 10;
	/**
	 * Blocks a ship may move between its last and current pose and still count as resting; it is
	 * compared squared, so the limit is 0.0025.
	 */
	private static final double MAX_STEP = 0.05D;

	/** Probe distances from the port's centre along each side. */
	private static final double[] REACH = {0.6D, 1.0D};

	/**
	 * Returned by getHandler; fills go straight into the docked tanks.
	 */
	private final IFluidHandler handler = new Inlet();

	/**
	 * Tanks and drive handlers of the bound ship; each scan replaces both lists, and both are
	 * empty when no ship is bound.
	 */
	private List<PropellantTankBlockEntity> docked = List.of();
	private List<IChemicalHandler> drives = List.of();

	private final IChemicalHandler chemicals = new ChemicalInlet();
	/**
	 * Chemical units the drives may still take this game tick; it resets together with the two
	 * fluid allowances.
	 */
	private long chemicalLeft;

	public RefuelingPortBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.REFUELING_PORT.get(), pos, state);
	}

	/** Fills the docked tanks; nothing can be drained. */
	public IFluidHandler getHandler() {
		return handler;
	}

	public IChemicalHandler getChemicalHandler() {
		return chemicals;
	}

	public static void tick(Level level, BlockPos pos, BlockState state, RefuelingPortBlockEntity port) {
		// Scanning before the empty check lets a newly arrived ship be picked up even while
		// nothing is bound.
		if (level.getGameTime() % SEARCH_INTERVAL == 0L) {
			port.findShip();
		}
		// Nothing to do without a docked ship.
		if (port.docked.isEmpty() && port.drives.isEmpty()) {
			return;
		}
		for (var side : Direction.values()) {
			// Pull hydrogen and oxygen from any adjacent fluid handler.
			var source = level.getCapability(Capabilities.FluidHandler.BLOCK,
					pos.relative(side), side.getOpposite());
			// The capability is looked up from the side facing the port; hydrogen is pulled before
			// oxygen, and each is capped by its own allowance.
			if (source != null && !port.docked.isEmpty()) {
				port.pull(source, MekanismFluids.HYDROGEN.asStack(1));
				port.pull(source, MekanismFluids.OXYGEN.asStack(1));
			}
			// Adjacent chemical handlers feed the drives.
			var chemicalSource = port.drives.isEmpty() ? null : level.getCapability(
					mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
					pos.relative(side), side.getOpposite());
			// The chemical lookup is skipped when no drives are bound, which leaves this null.
			if (chemicalSource != null) {
				port.pull(chemicalSource);
			}
		}
	}

	/** Moves as much of each of the source's chemicals as the drives accept. */
	private void pull(IChemicalHandler source) {
		for (var tank = 0; tank < source.getChemicalTanks(); tank++) {
			var held = source.getChemicalInTank(tank);
			if (held.isEmpty()) {
				continue;
			}
			// The remainder of a simulated insert gives the room: 500 held with 200 left over
			// means 300 can go in. Simulating spends no budget.
			var room = held.getAmount()
					- chemicals.insertChemical(0, held, Action.SIMULATE).getAmount();
			if (room <= 0L) {
				continue;
			}
			// The executed insert uses only what the source actually gave up, not the simulated
			// room.
			var taken = source.extractChemical(tank, room, Action.EXECUTE);
			if (!taken.isEmpty()) {
				chemicals.insertChemical(0, taken, Action.EXECUTE);
			}
		}
	}

	private void pull(IFluidHandler source, FluidStack type) {
		// A simulated fill of the largest possible amount returns what fits within this tick's
		// allowance across the docked tanks.
		var room = handler.fill(type.copyWithAmount(Integer.MAX_VALUE), IFluidHandler.FluidAction.SIMULATE);
		if (room <= 0) {
			return;
		}
		// The drain is simulated first, so the executed drain asks only for what the source can
		// supply.
		var available = source.drain(type.copyWithAmount(room), IFluidHandler.FluidAction.SIMULATE).getAmount();
		if (available > 0) {
			handler.fill(source.drain(type.copyWithAmount(available), IFluidHandler.FluidAction.EXECUTE),
					IFluidHandler.FluidAction.EXECUTE);
		}
	}

	/** Binds a resting ship that touches the port. Nothing if none does. */
	private void findShip() {
		// Ships that overlap the port's block grown by 1.5 blocks in every direction are
		// candidates.
		var area = new BoundingBox3d(new AABB(worldPosition).inflate(1.5));
		for (var ship : Sable.HELPER.getAllIntersecting(level, area)) {
			// Ships still moving more than MAX_STEP per tick are skipped.
			if (ship.isRemoved()
					|| ship.logicalPose().position().distanceSquared(ship.lastPose().position())
					> MAX_STEP * MAX_STEP || !touching(ship)) {
				continue;
			}
			var actors = new ArrayList<BlockEntitySubLevelActor>();
			ship.getPlot().getBlockEntityActors().forEach(actors::add);
			var tanks = new ArrayList<PropellantTankBlockEntity>();
			var fuelled = new ArrayList<IChemicalHandler>();
			// A cockpit in thrust mode anywhere in the actor list marks the ship as flying.
			var flying = false;
			for (var actor : actors) {
				if (actor instanceof PropellantTankBlockEntity tank) {
					tanks.add(tank);
				} else if (actor instanceof PulseDriveBlockEntity drive) {
					fuelled.add(drive.getHandler());
				} else if (actor instanceof WarpDriveBlockEntity ftl) {
					fuelled.add(ftl.getHandler());
				} else if (actor instanceof CockpitBlockEntity cockpit && cockpit.mode() == ShipMode.THRUST) {
					flying = true;
				}
			}
			// Docked only when not under thrust and there is something to fill.
			if (!flying && (!tanks.isEmpty() || !fuelled.isEmpty())) {
				// The first qualifying ship wins, and later intersecting ships are not examined.
				docked = tanks;
				drives = fuelled;
				return;
			}
		}
		// No candidate qualified, so any earlier binding is dropped.
		docked = List.of();
		drives = List.of();
	}

	/** Whether the ship has a non-air block right next to the port. */
	private boolean touching(SubLevel ship) {
		var bounds = ship.getPlot().getBoundingBox();
		var center = Vec3.atCenterOf(worldPosition);
		for (var side : Direction.values()) {
			// Each side is probed 0.6 and 1.0 blocks out from the port's centre, so a ship whose
			// blocks do not line up with the world grid can still be hit.
			for (var step : REACH) {
				var probe = center.add(
						side.getStepX() * step, side.getStepY() * step, side.getStepZ() * step);
				// The probe is mapped into the ship's local frame and floored to a block position,
				// and it is checked against the plot bounds before the block is read.
				var local = BlockPos.containing(ship.logicalPose().transformPositionInverse(probe));
				if (local.getX() < bounds.minX() || local.getX() > bounds.maxX()
						|| local.getY() < bounds.minY() || local.getY() > bounds.maxY()
						|| local.getZ() < bounds.minZ() || local.getZ() > bounds.maxZ()) {
					continue;
				}
				if (!level.getBlockState(local).isAir()) {
					return true;
				}
			}
		}
		return false;
	}

	/** Transfer budget for the current tick, shared by all sides. */
	private long budgetTick = -1L;
	private int hydrogenLeft;
	private int oxygenLeft;

	/**
	 * On the first call in a new game tick it resets all three allowances to the configured rate,
	 * then returns the hydrogen or oxygen allowance.
	 */
	private int budget(boolean hydrogen) {
		var now = level.getGameTime();
		if (budgetTick != now) {
			budgetTick = now;
			hydrogenLeft = Config.REFUELING_PORT_RATE.get();
			oxygenLeft = hydrogenLeft;
			chemicalLeft = hydrogenLeft;
		}
		return hydrogen ? hydrogenLeft : oxygenLeft;
	}

	/** Passes straight through to the docked propellant tanks. */
	private class Inlet implements IFluidHandler {

		@Override
		public int getTanks() {
			// Tank 0 reports hydrogen and tank 1 reports oxygen, each summed over the docked
			// tanks.
			return 2;
		}

		@Override
		public FluidStack getFluidInTank(int tank) {
			long held = 0;
			for (var dockedTank : docked) {
				held += tank == 0 ? dockedTank.fuel() : dockedTank.oxygen();
			}
			// Sums are kept in a long and clamped to int range.
			var amount = (int) Math.min(Integer.MAX_VALUE, held);
			return amount <= 0 ? FluidStack.EMPTY
					: tank == 0 ? MekanismFluids.HYDROGEN.asStack(amount) : MekanismFluids.OXYGEN.asStack(amount);
		}

		@Override
		public int getTankCapacity(int tank) {
			long capacity = 0;
			for (var dockedTank : docked) {
				capacity += tank == 0 ? dockedTank.fuelCapacity() : dockedTank.oxygenCapacity();
			}
			return (int) Math.min(Integer.MAX_VALUE, capacity);
		}

		@Override
		public boolean isFluidValid(int tank, FluidStack stack) {
			return tank == 0 ? PropellantTankBlockEntity.isHydrogen(stack)
					: PropellantTankBlockEntity.isOxygen(stack);
		}

		@Override
		public int fill(FluidStack resource, FluidAction action) {
			var hydrogen = PropellantTankBlockEntity.isHydrogen(resource);
			if (resource.isEmpty() || docked.isEmpty() || !hydrogen && !PropellantTankBlockEntity.isOxygen(resource)) {
				return 0;
			}
			// Example: with a rate of 500, an offer of 800 and tanks with 300 and 1000 space, the
			// amount is 500. The first tank takes 300 and the second 200, leaving 0 hydrogen
			// allowance.
			var amount = Math.min(resource.getAmount(), budget(hydrogen));
			var accepted = 0;
			for (var tank : docked) {
				if (accepted >= amount) {
					break;
				}
				// A tank removed since the last scan is skipped.
				if (tank.isRemoved()) {
					continue;
				}
				accepted += tank.fillOwn(resource.copyWithAmount(amount - accepted), action);
			}
			// Only an executed fill spends allowance, so a simulate followed by the matching
			// execute sees the same limit.
			if (action.execute()) {
				if (hydrogen) {
					hydrogenLeft -= accepted;
				} else {
					oxygenLeft -= accepted;
				}
			}
			return accepted;
		}

		@Override
		public FluidStack drain(FluidStack resource, FluidAction action) {
			// Draining is refused; the port only feeds ships.
			return FluidStack.EMPTY;
		}

		@Override
		public FluidStack drain(int maxDrain, FluidAction action) {
			return FluidStack.EMPTY;
		}
	}

	/** Chemical inlet: spreads whatever comes in across the drives aboard. */
	private class ChemicalInlet implements IChemicalHandler {

		@Override
		public int getChemicalTanks() {
			// One virtual tank that always reports empty; the contents live in the drives.
			return 1;
		}

		@Override
		public ChemicalStack getChemicalInTank(int tank) {
			return ChemicalStack.EMPTY;
		}

		@Override
		public void setChemicalInTank(int tank, ChemicalStack stack) {
		}

		@Override
		public long getChemicalTankCapacity(int tank) {
			long capacity = 0;
			for (var drive : drives) {
				capacity += drive.getChemicalTankCapacity(0);
			}
			return capacity;
		}

		@Override
		public boolean isValid(int tank, ChemicalStack stack) {
			return drives.stream().anyMatch(drive -> drive.isValid(0, stack));
		}

		@Override
		public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
			// The stack comes back whole when nothing can be delivered.
			if (stack.isEmpty() || drives.isEmpty()) {
				return stack;
			}
			var now = level.getGameTime();
			// This is the same per-tick reset as in budget, so whichever inlet is used first in a
			// tick refreshes all three allowances.
			if (budgetTick != now) {
				budgetTick = now;
				hydrogenLeft = Config.REFUELING_PORT_RATE.get();
				oxygenLeft = hydrogenLeft;
				chemicalLeft = hydrogenLeft;
			}
			var take = Math.min(stack.getAmount(), chemicalLeft);
			var took = 0L;
			for (var drive : drives) {
				if (took >= take) {
					break;
				}
				var offer = stack.copyWithAmount(take - took);
				// Each drive's intake is the offer minus its remainder, and drives are filled in
				// list order. Example: with 1000 offered and a 400 allowance, if the first drive
				// takes 250 and the second 150, then 600 is returned.
				took += offer.getAmount() - drive.insertChemical(0, offer, action).getAmount();
			}
			if (action.execute()) {
				chemicalLeft -= took;
			}
			return stack.copyWithAmount(stack.getAmount() - took);
		}

		@Override
		public ChemicalStack extractChemical(int tank, long amount, Action action) {
			// Extraction always yields nothing.
			return ChemicalStack.EMPTY;
		}
	}
}
