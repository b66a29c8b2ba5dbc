/*
 * Keeps a weakly held registry of QIO machine link entities and describes each linked machine as a
 * Machine. Those are summed per kind into Capacity, which prices a recipe in ticks and energy.
 * Link entities join and leave through add and remove. machines() keeps the live links bound to
 * the given frequency, and capacity() groups their machines by Kind. probe() builds the Machine
 * description from an industrial press, a Mekanism factory, or one of four single Mekanism
 * machines.
 */
package com.galtafen.mod.fabrication;

import com.galtafen.mod.block.entity.IndustrialPressBlockEntity;
import com.galtafen.mod.block.entity.MachineBlockEntity;
import com.galtafen.mod.block.entity.QioMachineLinkBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import mekanism.api.energy.IEnergyConversionHelper;
import mekanism.common.content.blocktype.FactoryType;
import mekanism.common.content.qio.QIOFrequency;
import mekanism.common.tile.factory.TileEntityFactory;
import mekanism.common.tile.machine.TileEntityCrusher;
import mekanism.common.tile.machine.TileEntityEnrichmentChamber;
import mekanism.common.tile.machine.TileEntityMetallurgicInfuser;
import mekanism.common.tile.machine.TileEntityPrecisionSawmill;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public final class MachineLinks {

    /**
     * Every energy figure that Capacity.cost returns is multiplied by this factor of 4.
     */
    public static final int ENERGY_PENALTY = 4;

    public enum Kind {
        ENRICHING,
        CRUSHING,
        SAWING,
        INFUSING,
        PRESSING
    }

    /**
     * Fields: parallel is the number of operations run at once and ticks is the time per
     * operation. energyPerTick is per process, converted to FE for Mekanism machines and 0 for
     * presses. speed and usage are the press factors, and 1.0 for Mekanism machines.
     */
    public record Machine(ItemStack icon, Kind kind, int parallel, int ticks, long energyPerTick, double speed,
                          double usage) {
    }

    /**
     * Totals over all machines of one kind. A fresh instance has opsPerTick 0 and minTicks
     * MAX_VALUE, and capacity() only creates one alongside its first add.
     */
    public static final class Capacity {

        private double opsPerTick;
        private double energyPerTick;
        private int minTicks = Integer.MAX_VALUE;
        private double rate;
        private double usage;
        private double minSpeed = Double.MAX_VALUE;

        private void add(Machine m) {
            int ticks = Math.max(1, m.ticks());
            // Example: a factory with parallel 5 and 200 ticks adds 5/200 = 0.025 operations per
            // tick. The max(1, …) guard stops a zero tick count from dividing by zero.
            this.opsPerTick += (double) m.parallel() / ticks;
            this.energyPerTick += (double) m.parallel() * m.energyPerTick();
            this.minTicks = Math.min(this.minTicks, ticks);
            // Example: a press with parallel 4 and speed 0.5 adds 8 to rate, because a lower speed
            // factor means fewer ticks per operation.
            this.rate += m.parallel() / m.speed();
            this.usage += m.parallel() * m.usage();
            this.minSpeed = Math.min(this.minSpeed, m.speed());
        }

        /**
         * Cost for a recipe. Pressing is scaled by the linked presses' speed
         * and usage factors; every other kind is priced by its operations.
         */
        public FabricationCost.Base cost(FabricationRecipes.Entry r, long batches) {
            if (r.machine() == Kind.PRESSING) {
                long base = batches * r.processingTime();
                // Example: processingTime 100 and 10 batches on one press (parallel 4, speed 0.5)
                // give base 1000 and rate 8. That yields max(ceil(100*0.5), ceil(1000/8)) =
                // max(50, 125) = 125 ticks, so no plan finishes faster than one recipe on the
                // fastest press.
                long ticks = Math.max(
                        (long) Math.ceil(r.processingTime() * this.minSpeed),
                        (long) Math.ceil(base / this.rate));
                double joules = (double) base * r.energyPerTick() * this.usage / this.rate * ENERGY_PENALTY;

                return FabricationCost.machine(ticks, joules);
            }
            // For the other kinds, an entry's processingTime is its operation count per batch: 1
            // for item-to-item recipes, and the batch multiplier for infusing.
            return cost(batches * r.processingTime());
        }

        /**
         * Ticks and energy for a number of operations spread over all linked
         * machines of this kind: ticks = ceil(ops/opsPerTick), never below the
         * fastest machine's ticks, and J = ops * (energyPerTick/opsPerTick).
         */
        public FabricationCost.Base cost(long ops) {
            // Example: 100 ops with opsPerTick 0.025 and energyPerTick 250 take max(minTicks,
            // 4000) ticks. That costs 100 * (250/0.025) * 4 = 4,000,000 J.
            long ticks = Math.max(this.minTicks, (long) Math.ceil(ops / this.opsPerTick));
            return FabricationCost.machine(ticks, ops * (this.energyPerTick / this.opsPerTick) * ENERGY_PENALTY);
        }
    }

    /**
     * Weak keys let a collected link entity drop out even if remove was never called.
     */
    private static final Set<QioMachineLinkBlockEntity> LINKS = Collections.newSetFromMap(
            new WeakHashMap<>());

    private MachineLinks() {
    }

    public static void add(QioMachineLinkBlockEntity entity) {
        LINKS.add(entity);
    }

    public static void remove(QioMachineLinkBlockEntity entity) {
        LINKS.remove(entity);
    }

    public static List<Machine> machines(@Nullable QIOFrequency frequency) {
        List<Machine> machines = new ArrayList<>();
        // A null frequency yields no machines, so capacity() returns an empty map.
        if (frequency == null) return machines;

        // Iterates a snapshot, so the loop never walks the weak set while entries are added,
        // removed or collected.
        for (QioMachineLinkBlockEntity link : List.copyOf(LINKS)) {
            if (!link.isRemoved() && same(link.qioLink().get(), frequency)) {
                Machine m = link.machine();
                if (m != null) machines.add(m);
            }
        }

        return machines;
    }

    public static Map<Kind, Capacity> capacity(@Nullable QIOFrequency frequency) {
        Map<Kind, Capacity> machines = new EnumMap<>(Kind.class);
        for (Machine m : machines(frequency))
            machines.computeIfAbsent(m.kind(), kind -> new Capacity()).add(m);
        return machines;
    }

    @Nullable
    public static Machine probe(@Nullable BlockEntity entity) {
        if (entity instanceof IndustrialPressBlockEntity press) {
            // Press ticks are 100 scaled by the speed factor and rounded, for example 50 at speed
            // 0.5. energyPerTick is 0 because Capacity prices pressing from recipe energy and
            // usage instead.
            return new Machine(new ItemStack(press.getBlockState().getBlock()), Kind.PRESSING, MachineBlockEntity.PARALLEL,
                    (int) Math.round(100.0 * press.speedFactor()), 0L, press.speedFactor(),
                    press.usageFactor());
        }
        if (entity instanceof TileEntityFactory<?> factory) {
            Kind kind = kind(factory.getFactoryType());
            // A factory type with no matching Kind is not a machine here. parallel comes from the
            // factory tier's process count.
            return kind == null ? null : machine(factory, kind, factory.tier.processes, factory.getTicksRequired(),
                    factory.getEnergyContainer().getEnergyPerTick());
        }
        if (entity instanceof TileEntityEnrichmentChamber enriching)
            return machine(enriching, Kind.ENRICHING, 1, enriching.getTicksRequired(),
                    enriching.getEnergyContainer().getEnergyPerTick());
        if (entity instanceof TileEntityCrusher crushing)
            return machine(crushing, Kind.CRUSHING, 1, crushing.getTicksRequired(),
                    crushing.getEnergyContainer().getEnergyPerTick());
        if (entity instanceof TileEntityPrecisionSawmill sawing)
            return machine(sawing, Kind.SAWING, 1, sawing.getTicksRequired(),
                    sawing.getEnergyContainer().getEnergyPerTick());
        if (entity instanceof TileEntityMetallurgicInfuser infusing)
            return machine(infusing, Kind.INFUSING, 1, infusing.getTicksRequired(),
                    infusing.getEnergyContainer().getEnergyPerTick());

        return null;
    }

    @Nullable
    private static Kind kind(FactoryType type) {
        if (type == FactoryType.ENRICHING) return Kind.ENRICHING;
        if (type == FactoryType.CRUSHING) return Kind.CRUSHING;
        if (type == FactoryType.SAWING) return Kind.SAWING;
        if (type == FactoryType.INFUSING) return Kind.INFUSING;
        return null;
    }

    private static Machine machine(BlockEntity entity, Kind kind, int parallel, int ticks, long energyPerTick) {
        // Mekanism energy per tick is converted to FE, and the speed and usage factors are fixed
        // at 1.0.
        return new Machine(new ItemStack(entity.getBlockState().getBlock()), kind, parallel, ticks,
                IEnergyConversionHelper.INSTANCE.feConversion().convertTo(energyPerTick), 1.0, 1.0);
    }

    private static boolean same(@Nullable QIOFrequency left, QIOFrequency right) {
        // Matches the identical object, or the same key, security mode and owner. An unbound link
        // (null) never matches.
        return left != null && (left == right || (left.getKey().equals(right.getKey())
                && left.getSecurity() == right.getSecurity()
                && Objects.equals(left.getOwner(), right.getOwner())));
    }
}
