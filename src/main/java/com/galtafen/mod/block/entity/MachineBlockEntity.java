/*
 * Runs a recipe-driven machine that turns items (and, in fluid machines, tank fluid) into outputs
 * using an FE buffer, and takes upgrades through an install slot. Each server tick, serverTick
 * installs upgrades, dumps fluid, charges from the energy item and compacts pooled inputs, then
 * advances either the single-recipe path (process) or the pooled batch path (processPooled), and
 * finally updateActive sets the ACTIVE block state. Both paths share progress, maxProgress and
 * usagePerTick, which the menu reads through ContainerData. Clients get a small update tag
 * (upgrades, one render input, progress, fluid type), and clientTick advances progress between
 * syncs.
 */
package com.galtafen.mod.block.entity;

import com.galtafen.mod.menu.MachineMenu;
import com.galtafen.mod.recipe.FabricatingRecipe;
import com.galtafen.mod.recipe.MachineRecipe;
import com.galtafen.mod.recipe.MachineRecipeInput;
import com.galtafen.mod.research.ResearchHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import mekanism.api.Upgrade;
import mekanism.common.config.MekanismConfig;
import mekanism.common.item.interfaces.IUpgradeItem;
import mekanism.common.tile.TileEntityChemicalTank;
import mekanism.common.util.UpgradeUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared logic for FE-powered machines with Mekanism upgrades and an item
 * charging slot.
 */
public abstract class MachineBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Read by isActive and written by updateActive, each only when the block state actually has
     * this property.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Slot layout: slot 0 is the first input and slot 1 the first output; further inputs follow at
     * 2..inputCount, then further outputs. With 3 inputs and 2 outputs, inputs are slots 0, 2, 3
     * and outputs are 1 and 4.
     */
    public static final int INPUT = 0;
    public static final int OUTPUT = 1;
    /**
     * Indices into upgradeSlots; only UPGRADE_INSTALL accepts items through isItemValid.
     */
    public static final int UPGRADE_INSTALL = 0;
    public static final int UPGRADE_OUTPUT = 1;
    /**
     * Consecutive ticks an installable upgrade must sit in the install slot before tickInstall
     * installs it.
     */
    public static final int UPGRADE_INSTALL_TICKS = 20;
    /**
     * Unupgraded buffer size and per-call receive limit; updateUpgrades scales both by the
     * energy-upgrade factor.
     */
    public static final int BASE_CAPACITY = 400_000;
    public static final int BASE_MAX_RECEIVE = 1000;

    /**
     * Must match the number of indices that data.get answers (0 through 19).
     */
    public static final int DATA_COUNT = 20;

    /** Max parallel crafting operations per batch. */
    public static final int PARALLEL = 9;

    public static final String[] SAVED_KEYS = {
            "inventory", "upgrade_slots", "installed", "energy", "progress",
            "install_progress", "owner", "redstone", "fluid", "energy_slot",
            "fluid_mode", "auto_sort"
    };

    /** Upgrades this machine-type actually accepts. */
    public static final Set<Upgrade> SUPPORTED_UPGRADES = Set.of(
            Upgrade.SPEED, Upgrade.ENERGY, Upgrade.MUFFLING);

    /**
     * Also the highest input slot index, since inputs occupy slot 0 and slots 2..inputCount.
     */
    private final int inputCount;
    private final int outputCount;
    /**
     * Holds inputCount + outputCount slots in the layout described at INPUT/OUTPUT.
     */
    private final ItemStackHandler items;
    /**
     * Capacity comes from the constructor; the three-argument constructor passes 0, giving no
     * usable tank.
     */
    private final FluidTank fluid;
    /** Upgrade install slot and uninstall output slot. */
    private final ItemStackHandler upgradeSlots = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block entity dirty so the slot contents are saved.
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // Only the install slot accepts, and only supported upgrade items; the uninstall
            // output slot is filled by uninstall through setStackInSlot, which does not consult
            // this check.
            Upgrade type = upgradeType(stack);
            return slot == UPGRADE_INSTALL && type != null && SUPPORTED_UPGRADES.contains(type);
        }
    };
    /** Slot whose energy item charges the machine's buffer. */
    private final ItemStackHandler energySlot = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Any item exposing the item energy capability is accepted; chargeFromItem drains it.
            return stack.getCapability(Capabilities.EnergyStorage.ITEM) != null;
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };
    /**
     * Item capability exposed to pipes and hoppers: only input slots can be
     * filled and only output slots can be drained, and auto-sort limits each
     * item's share of the inputs.
     */
    private final IItemHandler automation = new IItemHandler() {
        @Override
        public int getSlots() {
            return items.getSlots();
        }

        @Override
        public @NotNull ItemStack getStackInSlot(int slot) {
            return items.getStackInSlot(slot);
        }

        @Override
        public @NotNull ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
            // A refused insert returns the whole stack unchanged; accepted inserts still pass
            // through the items handler's own isItemValid.
            return isInputSlot(slot) && !overShare(slot, stack)
                    ? items.insertItem(slot, stack, simulate) : stack;
        }

        @Override
        public @NotNull ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Output slots are the only slots automation can extract from, so inputs can't be
            // pulled back out.
            return isOutputSlot(slot)
                    ? items.extractItem(slot, amount, simulate) : ItemStack.EMPTY;
        }

        @Override
        public int getSlotLimit(int slot) {
            return items.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return items.isItemValid(slot, stack);
        }
    };
    private final FurnaceEnergy energy = new FurnaceEnergy();
    /**
     * Installed count per upgrade type; tickInstall, uninstall and loadAdditional keep each count
     * at or below maxUpgrades.
     */
    private final Map<Upgrade, Integer> installed = new EnumMap<>(Upgrade.class);
    /** Consecutive idle ticks before the active state turns off. */
    private static final int ACTIVE_COOLDOWN = 10;
    /**
     * Ticks completed toward maxProgress in the current operation or batch.
     */
    private int progress;
    private int installProgress; // ticks spent installing the upgrade in the slot
    /**
     * Starts at the cooldown so a freshly created machine counts as inactive until it actually
     * works.
     */
    private int idleTicks = ACTIVE_COOLDOWN;

    /**
     * Client-side only: set from the update tag and used for rendering.
     */
    private ItemStack renderStack = ItemStack.EMPTY;
    private int maxProgress;
    /**
     * Upgraded FE consumed each working tick; 0 after resetProgress.
     */
    private int usagePerTick;
    @Nullable
    private ResourceLocation currentRecipe;
    @Nullable
    private UUID owner;
    /** The owner has not unlocked the matching recipe through research. */
    private boolean locked;
    /** Redstone control mode. */
    private RedstoneMode redstoneMode = RedstoneMode.IGNORED;
    /** Fluid dump mode. */
    private TileEntityChemicalTank.GasMode fluidMode = TileEntityChemicalTank.GasMode.IDLE;
    /** Pooled machines only: input sharing plus stack compaction. */
    private boolean autoSort;
    /** How many parallel operations the current batch performs. */
    private int batchSize;

    /** Recipe the player targeted; null crafts anything. */
    @Nullable
    private ResourceLocation target;
    /** Index of {@link #target} within {@link #selectable}; -1 none, -2 not yet resolved. */
    private int targetIndex = -1;

    /**
     * Exposes machine state to the menu as ints; large energy values are split into a low 16-bit
     * half and the remaining high bits, e.g. 400000 = 6 * 65536 + 6784 is sent as 6784 and 6.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> maxProgress;
                case 2 -> energy.getEnergyStored() & 0xFFFF;
                case 3 -> energy.getEnergyStored() >>> 16;
                case 4 -> energy.getMaxEnergyStored() & 0xFFFF;
                case 5 -> energy.getMaxEnergyStored() >>> 16;
                case 6 -> usagePerTick & 0xFFFF;
                case 7 -> usagePerTick >>> 16;
                case 8 -> getUpgradeCount(Upgrade.SPEED);
                case 9 -> getUpgradeCount(Upgrade.ENERGY);
                case 10 -> getUpgradeCount(Upgrade.MUFFLING);
                case 11 -> installProgress;
                case 12 -> locked ? 1 : 0;
                case 13 -> redstoneMode.ordinal();
                case 14 -> fluid.getFluidAmount();
                case 15 -> fluid.getCapacity();
                case 16 -> fluidMode.ordinal();
                case 17 -> autoSort ? 1 : 0;
                case 18 -> batchSize;
                case 19 -> targetIndex();
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Read-only; values come from the server.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    /**
     * Default shape: one input, one output and a zero-capacity tank.
     */
    protected MachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this(type, pos, state, 1, 1, 0); // one-in one-out, no fluid tank
    }

    protected MachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
            int inputCount, int outputCount, int fluidCapacity) {
        super(type, pos, state);
        this.inputCount = inputCount;
        this.outputCount = outputCount;
        // Sized for every input plus every output slot, in the layout given at INPUT/OUTPUT.
        this.items = new ItemStackHandler(inputCount + outputCount) {
            @Override
            protected void onContentsChanged(int slot) {
                setChanged();
                // Output-slot changes only mark the entity dirty; input changes also resend the
                // update tag.
                if (isInputSlot(slot)) // render shows the inputs being melted
                        syncToClient();
            }

            @Override
            public boolean isItemValid(int slot, @NotNull ItemStack stack) {
                // With no level yet (e.g. while loading), every input slot accepts anything, since
                // acceptsInput needs the recipe manager; afterwards an item must be a recipe
                // ingredient and, in non-pooled machines, must not already sit in another input
                // slot.
                return isInputSlot(slot) && (level == null
                        || acceptsInput(stack)
                                && (pooled() || !inOtherInput(slot, stack)));
            }
        };
        // Fills are filtered by isFluidValid, which rejects everything unless a subclass overrides
        // it.
        this.fluid = new FluidTank(fluidCapacity, this::isFluidValid) {
            // Last fluid type sent to clients; only a change of type, not of amount, triggers a
            // sync.
            private FluidStack shown = FluidStack.EMPTY;

            @Override
            protected void onContentsChanged() {
                setChanged();
                if (!FluidStack.isSameFluidSameComponents(shown, getFluid())) {
                    // Keeps just the type (amount 1) for the comparison above.
                    shown = getFluid().copyWithAmount(1);
                    syncToClient(); // renders the tank contents
                }
            }
        };
    }

    // ---- inventory layout ----

    public int inputCount() {
        return inputCount;
    }

    /** Slot of input {@code i}; slot 1 is skipped because it holds the first output. */
    public static int inputSlot(int i) {
        // Maps an input index to its slot: 0 gives 0, 1 gives 2, 2 gives 3.
        return i == INPUT ? INPUT : i + 1;
    }

    public boolean isInputSlot(int slot) {
        // Slot 1 is excluded because it holds the first output.
        return slot != OUTPUT && slot >= INPUT && slot <= inputCount;
    }

    public int outputCount() {
        return outputCount;
    }

    public int outputSlot(int i) {
        // Maps an output index to its slot: 0 gives 1, and index i gives inputCount + i, e.g. 4
        // for i = 1 with 3 inputs.
        return i == 0 ? OUTPUT : inputCount + i;
    }

    public boolean isOutputSlot(int slot) {
        return slot == OUTPUT || (slot > inputCount && slot < inputCount + outputCount);
    }

    /** Pooled mode: several outputs share one pool of inputs. */
    public boolean pooled() {
        return outputCount > 1;
    }

    public boolean isAutoSort() {
        return autoSort;
    }

    /**
     * Only pooled machines use the flag (serverTick compaction and overShare).
     */
    public void toggleAutoSort() {
        autoSort = !autoSort;
        setChanged();
    }

    /** Recipes selectable for targeting: those whose inputs overlap with another recipe's. */
    public static List<ResourceLocation> selectable(RecipeManager manager,
            RecipeType<? extends MachineRecipe> type) {
        // Compares every ordered pair of recipes, so cost grows with the square of the recipe
        // count; the list is sorted by id string so indices stay stable between calls, which
        // targetIndex and cycleTarget rely on.
        List<RecipeHolder<? extends MachineRecipe>> all = new ArrayList<>(manager.getAllRecipesFor(type));
        List<ResourceLocation> result = new ArrayList<>();
        for (var a : all) {
            for (var b : all) {
                if (a == b) continue;
                // A recipe qualifies when one sample stack per ingredient of either recipe can pay
                // for the other recipe.
                if (consume(b.value(), samples(a.value()))
                        || consume(a.value(), samples(b.value()))) {
                    result.add(a.id());
                    break;
                }
            }
        }
        result.sort(Comparator.comparing(ResourceLocation::toString));
        return result;
    }

    /** Full stacks of one representative item per ingredient, for overlap checks. */
    private static List<ItemStack> samples(MachineRecipe recipe) {
        List<ItemStack> pool = new ArrayList<>();
        for (FabricatingRecipe.Part part : recipe.getInputs()) {
            ItemStack[] options = part.ingredient().getItems();
            // Ingredients that list no items are skipped, so they never add overlap.
            if (options.length > 0) {
                // A full 64-count stack lets part counts up to 64 be paid by one sample.
                pool.add(options[0].copyWithCount(64));
            }
        }
        return pool;
    }

    /** Display index of the current target (-1 = None), computed on the server. */
    private int targetIndex() {
        // Resolving needs a level; while it is null the value stays -2 and the return below
        // reports -1.
        if (targetIndex == -2 && level != null) {
            targetIndex = selectable(level.getRecipeManager(), recipeType()).indexOf(target);
            // A saved target that is no longer selectable is cleared.
            if (targetIndex < 0) target = null; // no longer selectable
        }
        return Math.max(-1, targetIndex);
    }

    /** Steps through None, then each selectable recipe, in either direction. */
    public void cycleTarget(boolean forward) {
        // Options are shifted by one so None sits at 0, stepped modulo size + 1, then shifted
        // back; with 3 options and no target, forward gives (0 + 1) mod 4 - 1 = 0 (first recipe)
        // and backward gives floorMod(-1, 4) - 1 = 2 (last). Needs a non-null level.
        List<ResourceLocation> options = selectable(level.getRecipeManager(), recipeType());
        int next = Math.floorMod(options.indexOf(target) + 1 + (forward ? 1 : -1), options.size() + 1) - 1;
        target = next < 0 ? null : options.get(next);
        targetIndex = next;
        setChanged();
    }

    /** True when the player's current target (if any) is this recipe. */
    private boolean targeted(ResourceLocation id) {
        // With no target every recipe counts as targeted.
        return target == null || target.equals(id);
    }

    /** With auto-sort, true when a new item would take more input slots than its share. */
    private boolean overShare(int slot, ItemStack stack) {
        // Only pooled machines with auto-sort limit shares, and topping up a slot that already
        // holds the same item never counts as taking a new slot.
        if (!pooled() || !autoSort || ItemStack.isSameItemSameComponents(
                items.getStackInSlot(slot), stack)) {
            return false;
        }
        int used = 0;
        for (int i = 0; i < inputCount; i++) {
            if (ItemStack.isSameItemSameComponents(items.getStackInSlot(inputSlot(i)), stack)) {
                used++;
            }
        }
        // Example: if share is 3 and the item already fills 3 input slots, a fourth empty slot
        // refuses it.
        return used >= share(stack);
    }

    /** Input slots a stack may occupy: its largest proportion among the recipes using it. */
    private int share(ItemStack stack) {
        // Takes, over every recipe using the item, the item's proportion of that recipe's total
        // part count scaled to inputCount; with 9 inputs and a recipe of 3 A plus 6 B, A gets
        // round(9 * 3 / 9) = 3 slots and B gets 6.
        int best = 0;
        for (var holder : recipes(recipeType())) {
            int total = 0;
            int own = 0;
            for (FabricatingRecipe.Part part : holder.value().getInputs()) {
                total += part.count();
                if (part.ingredient().test(stack)) {
                    own += part.count();
                }
            }
            if (own > 0) {
                // Each recipe that uses the item grants at least one slot, even when rounding
                // would give 0.
                best = Math.max(best, Math.max(1, Math.round(
                        (float) (inputCount * own) / total)));
            }
        }
        return best == 0 ? inputCount : best; // unused items may fill every input
    }

    /** Merges items scattered across identical input slots into single stacks. */
    private void compactInputs() {
        // Pulls items from later input slots into the first partial stack of the same item until
        // it is full; e.g. slots holding 10 A, 5 B and 20 A end as 30 A, 5 B and an empty slot.
        for (int i = 0; i < inputCount; i++) {
            int slot = inputSlot(i);
            ItemStack stack = items.getStackInSlot(slot);
            if (stack.isEmpty() || stack.getCount() >= stack.getMaxStackSize()) {
                continue;
            }
            for (int j = i + 1; j < inputCount && stack.getCount() < stack.getMaxStackSize(); j++) {
                int other = inputSlot(j);
                ItemStack from = items.getStackInSlot(other);
                if (ItemStack.isSameItemSameComponents(stack, from)) {
                    int moved = Math.min(from.getCount(), stack.getMaxStackSize() - stack.getCount());
                    // Builds new stacks and stores them with setStackInSlot, so the handler's
                    // change callback runs for both slots.
                    stack = stack.copyWithCount(stack.getCount() + moved);
                    items.setStackInSlot(slot, stack);
                    // A count of 0 leaves the source slot empty.
                    items.setStackInSlot(other, from.copyWithCount(from.getCount() - moved));
                }
            }
        }
    }

    /** True when another input slot already holds this item. */
    private boolean inOtherInput(int slot, ItemStack stack) {
        // Used by non-pooled machines so each distinct item stays in one input slot.
        for (int i = 0; i < inputCount; i++) {
            int other = inputSlot(i);
            if (other != slot && ItemStack.isSameItemSameComponents(items.getStackInSlot(other), stack)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a fluid may enter this machine's tank (only fluid machines accept any). */
    protected boolean isFluidValid(FluidStack stack) {
        return false;
    }

    /** Extra run-time gate beyond recipe/slot/energy checks. */
    protected boolean canRun(MachineRecipe recipe) {
        return true;
    }

    public FluidTank getFluidTank() {
        return fluid;
    }

    /**
     * Returns the stacks the handler holds, in input order, not copies; callers that change them
     * copy first, as planBatch does.
     */
    private List<ItemStack> inputStacks() {
        List<ItemStack> stacks = new ArrayList<>(inputCount);
        for (int i = 0; i < inputCount; i++) {
            stacks.add(items.getStackInSlot(inputSlot(i)));
        }
        return stacks;
    }

    /**
     * Requires a non-null level.
     */
    private <R extends MachineRecipe> List<RecipeHolder<R>> recipes(RecipeType<R> type) {
        return level.getRecipeManager().getAllRecipesFor(type);
    }

    /** True if any recipe of this machine's type uses the item as an ingredient. */
    public boolean acceptsInput(ItemStack stack) {
        for (var holder : recipes(recipeType())) {
            if (holder.value().uses(stack)) {
                return true;
            }
        }
        return false;
    }

    public abstract RecipeType<? extends MachineRecipe> recipeType();

    protected abstract MenuType<MachineMenu> menuType();

    // ---- accessors used by blocks, menu, renderer and network ----

    public boolean isActive() {
        BlockState state = getBlockState();
        return state.hasProperty(ACTIVE) && state.getValue(ACTIVE);
    }

    public ContainerData getData() {
        return data;
    }

    public IItemHandler getItems() {
        return items;
    }

    public IItemHandler getUpgradeSlots() {
        return upgradeSlots;
    }

    public IItemHandler getEnergySlot() {
        return energySlot;
    }

    /** Moves energy from the item in the charging slot into the FE buffer. */
    private void chargeFromItem() {
        // Nothing happens when the slot is empty or its item has no energy capability.
        IEnergyStorage item = energySlot.getStackInSlot(0).getCapability(Capabilities.EnergyStorage.ITEM);
        if (item == null) {
            return;
        }

        // A simulated receive of the maximum reports the free room capped by maxReceive; e.g. 500
        // FE of room with a 1000 FE limit asks the item for 500.
        int wanted = energy.receiveEnergy(Integer.MAX_VALUE, true);
        int moved = item.extractEnergy(wanted, false);
        if (moved > 0) {
            // Only what the item actually gave up is added to the buffer.
            energy.receiveEnergy(moved, false);
        }
    }

    @Nullable
    public static Upgrade upgradeType(ItemStack stack) {
        return stack.getItem() instanceof IUpgradeItem item ? item.getUpgradeType(stack) : null;
    }

    public int getUpgradeCount(Upgrade upgrade) {
        return installed.getOrDefault(upgrade, 0);
    }

    private double upgradeFactor(double tierExponent) {
        // Raises Mekanism's configured maximum upgrade multiplier to the given exponent, so a full
        // set of upgrades applies the whole multiplier and none applies 1.
        double base = MekanismConfig.general.maxUpgradeMultiplier.get();
        return Math.pow(base, tierExponent);
    }

    private double fraction(Upgrade upgrade) {
        // Installed count as a share of the type's maximum, from 0 to 1.
        return (double) getUpgradeCount(upgrade) / upgrade.getMax();
    }

    /** Speed readout: factor the base processing time by this. */
    public double speedFactor() {
        // With a multiplier of 10 and half the maximum speed upgrades, this is 10^-0.5, about
        // 0.316.
        return upgradeFactor(-fraction(Upgrade.SPEED));
    }

    /** Energy readout: factor the base rate by this. */
    public double usageFactor() {
        return upgradeFactor(2.0 * fraction(Upgrade.SPEED) - fraction(Upgrade.ENERGY));
    }

    /** Mekanism's scaling curve: speed shortens, energy efficiency lowers use. */
    private int upgradedTicks(int base) {
        // Example with a multiplier of 10 and half the speed upgrades: 200 base ticks become (int)
        // (200 * 0.316) = 63; never less than 1 tick.
        return Math.max(1, (int) (base * upgradeFactor(-fraction(Upgrade.SPEED))));
    }

    private int upgradedUsage(int base) {
        // Speed upgrades raise usage twice as fast as energy upgrades lower it; with a multiplier
        // of 10, half speed and no energy upgrades, 20 FE/t becomes 20 * 10^1 = 200.
        double exponent = 2.0 * fraction(Upgrade.SPEED) - fraction(Upgrade.ENERGY);
        return Math.max(1, (int) Math.round(base * upgradeFactor(exponent)));
    }

    private void updateUpgrades() {
        // Energy upgrades enlarge the buffer and receive rate; with a multiplier of 10 and a full
        // set these become 4,000,000 FE and 10,000 FE. Values are clamped to int range before the
        // cast.
        double factor = upgradeFactor(fraction(Upgrade.ENERGY));
        energy.setLimits(
                (int) Math.min(Integer.MAX_VALUE, BASE_CAPACITY * factor),
                (int) Math.min(Integer.MAX_VALUE, BASE_MAX_RECEIVE * factor));
    }

    /** Muffling is capped at one; other upgrades use their own maximum. */
    public static int maxUpgrades(Upgrade upgrade) {
        // Caps what tickInstall installs and what loadAdditional keeps.
        return upgrade == Upgrade.MUFFLING ? 1 : upgrade.getMax();
    }

    private void tickInstall() {
        // Progress resets whenever the slot holds nothing installable or the type is already full,
        // so removing the item restarts the countdown.
        ItemStack stack = upgradeSlots.getStackInSlot(UPGRADE_INSTALL);
        Upgrade type = upgradeType(stack);
        if (type == null || !SUPPORTED_UPGRADES.contains(type)
                || getUpgradeCount(type) >= maxUpgrades(type)) {
            installProgress = 0;
            return;
        }
        // Installs on the UPGRADE_INSTALL_TICKS-th consecutive tick; earlier ticks only count.
        if (++installProgress < UPGRADE_INSTALL_TICKS) {
            setChanged();
            return;
        }
        installProgress = 0;
        // Installs as many as fit at once; e.g. 5 in the slot, 6 installed and a maximum of 8
        // installs 2 and leaves 3 in the slot.
        int amount = Math.min(stack.getCount(), maxUpgrades(type) - getUpgradeCount(type));
        upgradeSlots.extractItem(UPGRADE_INSTALL, amount, false);
        installed.merge(type, amount, Integer::sum);
        updateUpgrades();
        // Clients receive the installed map through the update tag.
        syncToClient();
        setChanged();
    }

    /** Removes one (or all) of an installed upgrade into the output slot. */
    public void uninstall(Upgrade type, boolean all) {
        // Does nothing when none of the type is installed or the output slot holds a different
        // item.
        int count = getUpgradeCount(type);
        ItemStack out = upgradeSlots.getStackInSlot(UPGRADE_OUTPUT);
        ItemStack stack = UpgradeUtils.getStack(type);
        if (count == 0 || (!out.isEmpty() && !ItemStack.isSameItemSameComponents(out, stack))) {
            return;
        }

        // Limited by room left in the output stack; e.g. 5 installed, all requested and 62 of the
        // item already there with a 64 limit moves 2 and leaves 3 installed.
        int amount = Math.min(all ? count : 1, stack.getMaxStackSize() - out.getCount());
        if (amount <= 0) {
            return;
        }

        // Written directly because the output slot's isItemValid refuses every insert.
        upgradeSlots.setStackInSlot(UPGRADE_OUTPUT, stack.copyWithCount(out.getCount() + amount));
        if (count == amount) {
            // Removing the entry keeps counts of zero out of the map, so hasContents and the saved
            // map ignore it.
            installed.remove(type);
        } else {
            installed.put(type, count - amount);
        }
        updateUpgrades();
        syncToClient();
        setChanged();
    }

    public boolean isMuffled() {
        return getUpgradeCount(Upgrade.MUFFLING) > 0;
    }

    public void serverTick() {
        // Order matters: new upgrades and charged energy apply to this tick's processing, and
        // pooled inputs are compacted before the batch is planned.
        tickInstall();
        dumpFluid();
        chargeFromItem();
        if (pooled() && autoSort) {
            compactInputs();
        }
        // When redstone disallows running, no processing happens and progress is kept, not reset.
        boolean active = redstoneMode.allows(level, worldPosition)
                && (pooled() ? processPooled() : process());
        updateActive(active);
    }

    /**
     * Advances the melt animation locally, so a single progress sync yields
     * smooth motion instead of position steps.
     */
    public void clientTick() {
        // Stops at maxProgress, so an unsynced client never runs past the operation length.
        if (isActive() && progress < maxProgress) {
            progress++;
        }
    }

    /** Adds a short hysteresis window between separated recipe operations. */
    private void updateActive(boolean working) {
        // The machine stays active until ACTIVE_COOLDOWN consecutive idle ticks pass; a working
        // tick resets the count to 0.
        idleTicks = working ? 0 : Math.min(idleTicks + 1, ACTIVE_COOLDOWN);
        boolean active = idleTicks < ACTIVE_COOLDOWN;

        BlockState state = getBlockState();
        // The block state is only rewritten on a real change, avoiding block updates every tick.
        if (state.hasProperty(ACTIVE) && state.getValue(ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(ACTIVE, active), Block.UPDATE_CLIENTS);
        }
    }

    private boolean process() {
        // Requires the fluid to match as well as the items.
        Optional<RecipeHolder<MachineRecipe>> match = findRecipe(false);
        // Locked only when a recipe matched but the owner has not unlocked it through research.
        locked = match.isPresent()
                && !ResearchHelper.canUseRecipe(level.getServer(), owner,
                        match.get().id());
        // Any reason the match can't run clears progress, energy use and the current recipe.
        if (match.isEmpty() || locked
                || !canRun(match.get().value())
                || !canOutput(match.get().value().getResultItem(level.registryAccess()))) {
            resetProgress();
            return false;
        }

        MachineRecipe recipe = match.get().value();
        // A different recipe restarts progress from zero.
        if (currentRecipe != null && !match.get().id().equals(currentRecipe)) {
            resetProgress();
        }

        currentRecipe = match.get().id();
        int ticks = upgradedTicks(recipe.getProcessingTime());
        if (ticks != maxProgress) { // announce speed changes to clients
            maxProgress = ticks;
            syncToClient();
        }
        usagePerTick = upgradedUsage(recipe.getEnergyPerTick());
        // Too little energy stalls without resetting, so progress resumes once the buffer refills.
        if (energy.getEnergyStored() < usagePerTick) {
            return false;
        }

        energy.consume(usagePerTick);
        progress++;
        if (progress >= maxProgress) {
            MachineRecipeInput input = recipeInput();
            // Each entry of used gives the input index that supplies the recipe part at the same
            // position; null means the inputs no longer fit and the operation is abandoned.
            int[] used = recipe.assign(input.items());
            if (used == null) {
                resetProgress();
                return false;
            }

            for (int i = 0; i < used.length; i++) {
                items.extractItem(inputSlot(used[i]), recipe.getInputs().get(i).count(), false);
            }
            if (!recipe.getFluid().isEmpty()) {
                fluid.drain(recipe.getFluid().getAmount(), IFluidHandler.FluidAction.EXECUTE);
            }
            ItemStack result = recipe.assemble(input, level.registryAccess());
            ItemStack out = items.getStackInSlot(OUTPUT);
            // canOutput already checked that the result merges within the stack limit.
            items.setStackInSlot(OUTPUT, out.isEmpty() ? result : out.copyWithCount(out.getCount() + result.getCount()));
            progress = 0;
        }
        setChanged();
        return true;
    }

    /** The outcome of one fabrication batch, committed all-or-nothing. */
    private record Batch(int operations, List<ItemStack> inputs, List<ItemStack> outputs,
            int fluidUsed, int time, int energy) {
    }

    /** Plans up to {@link #PARALLEL} parallel operations on working copies. */
    private Batch planBatch() {
        // Works on copies of inputs and outputs so nothing changes until processPooled commits;
        // the plan is rebuilt every tick, so the one built on the completing tick is what gets
        // committed.
        List<ItemStack> pool = copyAll(inputStacks());
        List<ItemStack> outputs = new ArrayList<>();
        for (int i = 0; i < outputCount; i++) {
            outputs.add(items.getStackInSlot(outputSlot(i)).copy());
        }

        List<MachineRecipe> candidates = new ArrayList<>();
        boolean blocked = false;
        for (var holder : recipes(recipeType())) {
            MachineRecipe recipe = holder.value();
            // Skips untargeted recipes, and fluid recipes whose fluid type differs from the
            // tank's.
            if (!targeted(holder.id()) || !recipe.getFluid().isEmpty()
                    && !FluidStack.isSameFluidSameComponents(recipe.getFluid(), fluid.getFluid())) {
                continue;
            }
            if (!ResearchHelper.canUseRecipe(level.getServer(), owner, holder.id())) {
                // The pool is copied because consume shrinks stacks in place.
                blocked |= consume(recipe, copyAll(pool)); // locked, but affordable
                continue;
            }
            if (canRun(recipe)) {
                candidates.add(recipe);
            }
        }
        // Recipes with more inputs first.
        candidates.sort((a, b) -> b.getInputs().size() - a.getInputs().size());

        int operations = 0;
        int fluidUsed = 0;
        int time = 0;
        int energyUse = 0;
        // Greedy: each round commits the first candidate that fits, so high-input recipes are
        // preferred and the same recipe may repeat up to PARALLEL times.
        while (operations < PARALLEL) {
            boolean found = false;
            for (MachineRecipe recipe : candidates) {
                int need = recipe.getFluid().getAmount();
                // Checks the fluid still unspent by earlier operations in this batch.
                if (fluidUsed + need > fluid.getFluidAmount()) {
                    continue;
                }
                // Trial copies protect the plan from a failed consume, which can leave the pool
                // partly used.
                List<ItemStack> trial = copyAll(pool);
                List<ItemStack> trialOut = copyAll(outputs);
                if (consume(recipe, trial) && insert(trialOut,
                        recipe.getResultItem(level.registryAccess()).copy())) {
                    pool = trial;
                    outputs = trialOut;
                    fluidUsed += need;
                    // Parallel operations finish together, so time is the longest one and energy
                    // adds up; two 100-tick 20 FE/t operations plus one 150-tick 10 FE/t give 150
                    // ticks at 50 FE/t.
                    time = Math.max(time, recipe.getProcessingTime());
                    energyUse += recipe.getEnergyPerTick();
                    operations++;
                    found = true;
                    break;
                }
            }
            if (!found) {
                break;
            }
        }
        // Locked is reported only when nothing could run and some locked recipe was affordable.
        locked = operations == 0 && blocked;
        return new Batch(operations, pool, outputs, fluidUsed, time, energyUse);
    }

    /**
     * Copies each stack so the result can be changed without touching the source list.
     */
    private static List<ItemStack> copyAll(List<ItemStack> stacks) {
        List<ItemStack> copy = new ArrayList<>(stacks.size());
        stacks.forEach(stack -> copy.add(stack.copy()));
        return copy;
    }

    /** Removes one operation's demand from the pool; false if unaffordable (pool may be partly used). */
    private static boolean consume(MachineRecipe recipe, List<ItemStack> pool) {
        // Pays each part greedily from the pool in order; a part needing 5 X from stacks of 3 X
        // and 4 X leaves 0 and 2, and an earlier part may take items a later part also matches.
        for (FabricatingRecipe.Part part : recipe.getInputs()) {
            int left = part.count();
            for (ItemStack stack : pool) {
                if (left > 0 && !stack.isEmpty() && part.ingredient().test(stack)) {
                    int take = Math.min(left, stack.getCount());
                    stack.shrink(take);
                    left -= take;
                }
            }
            if (left > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Changes both the output copies and result in place; false means some of the result did not
     * fit.
     */
    private static boolean insert(List<ItemStack> outputs, ItemStack result) {
        for (ItemStack out : outputs) { // merge first, then open slots
            if (!out.isEmpty() && ItemStack.isSameItemSameComponents(out, result)) {
                // Example: 60 A in a slot with a 64 limit and a result of 8 A moves 4 here, and
                // the other 4 go to the first empty slot below.
                int moved = Math.min(result.getCount(), out.getMaxStackSize() - out.getCount());
                out.grow(moved);
                result.shrink(moved);
            }
        }
        for (int i = 0; i < outputs.size() && !result.isEmpty(); i++) {
            if (outputs.get(i).isEmpty()) {
                outputs.set(i, result.copy());
                result.setCount(0);
            }
        }
        return result.isEmpty();
    }

    private boolean processPooled() {
        // An empty plan resets progress and reports the machine idle.
        Batch batch = planBatch();
        batchSize = batch.operations();
        if (batch.operations() == 0) {
            resetProgress();
            return false;
        }

        // Speed upgrades scale the batch's longest processing time, as in the single-recipe path.
        int ticks = upgradedTicks(batch.time());
        if (ticks != maxProgress) {
            maxProgress = ticks;
            syncToClient();
        }
        usagePerTick = upgradedUsage(batch.energy());
        if (energy.getEnergyStored() < usagePerTick) {
            // Too little energy stalls without resetting progress.
            return false;
        }

        energy.consume(usagePerTick);
        progress++;
        if (progress >= maxProgress) {
            for (int i = 0; i < inputCount; i++) {
                // Inputs and outputs are replaced wholesale with the planned results, which
                // reflect all batch operations at once.
                items.setStackInSlot(inputSlot(i), batch.inputs().get(i));
            }
            for (int i = 0; i < outputCount; i++) {
                items.setStackInSlot(outputSlot(i), batch.outputs().get(i));
            }
            if (batch.fluidUsed() > 0) {
                fluid.drain(batch.fluidUsed(), IFluidHandler.FluidAction.EXECUTE);
            }
            progress = 0;
        }
        setChanged();
        return true;
    }

    private void resetProgress() {
        // Skips the dirty mark and client sync when already reset, so idle ticks don't resend
        // every tick.
        if (progress == 0 && currentRecipe == null && usagePerTick == 0) {
            return;
        }

        progress = 0;
        maxProgress = 0;
        usagePerTick = 0;
        currentRecipe = null;
        setChanged();
        syncToClient();
    }

    /** True when the recipe's result can merge into the output slot. */
    private boolean canOutput(ItemStack result) {
        // Only the first output slot is checked, which is the only slot process() writes.
        ItemStack out = items.getStackInSlot(OUTPUT);
        // Either an empty slot, or the same item with room for the whole result.
        return out.isEmpty() || ItemStack.isSameItemSameComponents(out, result)
                && out.getCount() + result.getCount() <= out.getMaxStackSize();
    }

    private MachineRecipeInput recipeInput() {
        return new MachineRecipeInput(inputStacks(), fluid.getFluid());
    }

    /**
     * Finds the matching recipe, preferring the one with the most stacks so
     * multi-stack recipes win even when a sub-pattern also matches.
     */
    public Optional<RecipeHolder<MachineRecipe>> findRecipe(boolean ignoreFluid) {
        // Prefers the matching targeted recipe with the most input parts; on a tie the earlier
        // recipe wins. ignoreFluid skips the fluid check.
        if (level == null) {
            return Optional.empty();
        }
        MachineRecipeInput input = recipeInput();
        // All-empty inputs never match.
        if (input.items().stream().allMatch(ItemStack::isEmpty)) {
            return Optional.empty();
        }
        RecipeHolder<MachineRecipe> best = null;
        for (var holder : recipes(recipeType())) {
            MachineRecipe recipe = holder.value();
            if (!targeted(holder.id()) || !(ignoreFluid || recipe.fluidMatches(input.fluid()))
                    || recipe.assign(input.items()) == null) {
                continue;
            }
            if (best == null || recipe.getInputs().size() > best.value().getInputs().size()) {
                // Rewrapped to give the holder the RecipeHolder<MachineRecipe> type this method
                // returns.
                best = new RecipeHolder<>(holder.id(), recipe);
            }
        }
        return Optional.ofNullable(best);
    }

    // ---- persistence and capabilities ----

    /** True when this machine holds anything worth keeping on break. */
    public boolean hasContents() {
        // Counts stored energy, installed upgrades, fluid and any item in the three slot handlers.
        if (energy.getEnergyStored() > 0 || !installed.isEmpty() || !fluid.isEmpty()) {
            return true;
        }
        for (ItemStackHandler handler : new ItemStackHandler[] { items, upgradeSlots, energySlot }) {
            for (int i = 0; i < handler.getSlots(); i++) {
                if (!handler.getStackInSlot(i).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    public IItemHandler getItemHandler(@Nullable Direction side) {
        // A null side gets the unrestricted handler; any real side gets the filtered automation
        // view.
        return side == null ? items : automation;
    }

    public EnergyStorage getEnergy() {
        return energy;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Fields at their default value are not written, and loadAdditional restores those
        // defaults when a key is absent.
        super.saveAdditional(tag, registries);
        tag.put("inventory", items.serializeNBT(registries));
        tag.put("upgrade_slots", upgradeSlots.serializeNBT(registries));
        tag.put("energy_slot", energySlot.serializeNBT(registries));
        CompoundTag installedTag = new CompoundTag();
        Upgrade.saveMap(installed, installedTag);
        tag.put("installed", installedTag);
        tag.putInt("install_progress", installProgress);
        tag.put("energy", energy.serializeNBT(registries));
        tag.putInt("progress", progress);
        if (!fluid.isEmpty()) {
            tag.put("fluid", fluid.writeToNBT(registries, new CompoundTag()));
        }
        if (owner != null) {
            tag.putUUID("owner", owner);
        }
        if (redstoneMode != RedstoneMode.IGNORED) {
            // Stored by name here but by ordinal for the fluid mode; loadAdditional reads each the
            // same way.
            tag.putString("redstone", redstoneMode.name());
        }
        if (fluidMode != TileEntityChemicalTank.GasMode.IDLE) {
            tag.putInt("fluid_mode", fluidMode.ordinal());
        }
        if (autoSort) {
            tag.putBoolean("auto_sort", true);
        }
        if (target != null) {
            tag.putString("target_recipe", target.toString());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Reads into a handler sized by the tag, then copies slot by slot so this machine keeps
        // its own slot count: extra saved slots are dropped and missing ones emptied.
        ItemStackHandler saved = new ItemStackHandler();
        saved.deserializeNBT(registries, tag.getCompound("inventory"));
        for (int i = 0; i < items.getSlots(); i++) {
            items.setStackInSlot(i, i < saved.getSlots() ? saved.getStackInSlot(i) : ItemStack.EMPTY);
        }
        // An absent key yields an empty compound, so the tank reads as empty.
        fluid.readFromNBT(registries, tag.getCompound("fluid"));
        upgradeSlots.deserializeNBT(registries, tag.getCompound("upgrade_slots"));
        if (tag.contains("energy_slot")) {
            energySlot.deserializeNBT(registries, tag.getCompound("energy_slot"));
        }
        installed.clear();
        installed.putAll(Upgrade.buildMap(tag.getCompound("installed")));
        // Legacy counts are merged onto the map read above, then capped on the next line.
        if (tag.contains("upgrades")) { // legacy upgrade inventory
            migrateOldUpgrades(tag.getCompound("upgrades"), registries);
        }
        // Caps every count at maxUpgrades, including merged legacy amounts.
        installed.replaceAll((type, count) -> Math.min(count, maxUpgrades(type)));
        installProgress = tag.getInt("install_progress");
        // Buffer limits are set from the loaded upgrades before the stored energy is read.
        updateUpgrades();
        if (tag.contains("energy")) {
            energy.deserializeNBT(registries, tag.get("energy"));
        }
        progress = tag.getInt("progress");
        owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        // Absent or unknown names fall back to IGNORED.
        redstoneMode = parseRedstone(tag.getString("redstone"));
        fluidMode = tag.contains("fluid_mode")
                ? TileEntityChemicalTank.GasMode.BY_ID.apply(tag.getInt("fluid_mode"))
                : TileEntityChemicalTank.GasMode.IDLE;
        autoSort = tag.getBoolean("auto_sort");
        target = tag.contains("target_recipe") ? ResourceLocation
                .tryParse(tag.getString("target_recipe")) : null;
        // -2 defers the check until targetIndex() runs with a recipe manager.
        targetIndex = target == null ? -1 : -2; // revalidate against the loaded manager
    }

    @Nullable
    public UUID getOwner() {
        return owner;
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
        setChanged();
    }

    public void cycleRedstone(boolean forward) {
        // Steps to the next or previous redstone mode.
        redstoneMode = forward ? redstoneMode.next() : redstoneMode.previous();
        setChanged();
    }

    public void cycleFluidMode(boolean forward) {
        var modes = TileEntityChemicalTank.GasMode.values();
        // Adding length - 1 steps back one without a negative remainder; with n modes, ordinal 0
        // going backward becomes n - 1.
        fluidMode = modes[(fluidMode.ordinal() + (forward ? 1 : modes.length - 1)) % modes.length];
        setChanged();
    }

    /** Dumping empties the tank; dumping excess keeps the configured share. */
    private void dumpFluid() {
        // Nothing is drained in IDLE mode or from an empty tank.
        if (fluid.isEmpty() || fluidMode == TileEntityChemicalTank.GasMode.IDLE) {
            return;
        }
        // Dumping keeps nothing; dumping excess keeps the configured ratio of capacity.
        int keep = fluidMode == TileEntityChemicalTank.GasMode.DUMPING ? 0
                : (int) (fluid.getCapacity() * MekanismConfig.general.dumpExcessKeepRatio.get());
        // Drains at most 1% of capacity (at least 1) per tick; an 8000 mB tank in dumping mode
        // loses up to 80 mB a tick.
        int amount = Math.min(fluid.getFluidAmount() - keep, Math.max(1, fluid.getCapacity() / 100));
        if (amount > 0) {
            fluid.drain(amount, IFluidHandler.FluidAction.EXECUTE);
            setChanged();
        }
    }

    private static RedstoneMode parseRedstone(String name) {
        // Matches the exact enum name written by saveAdditional.
        for (RedstoneMode mode : RedstoneMode.values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return RedstoneMode.IGNORED;
    }

    /** Pushes the current state to clients. */
    private void syncToClient() {
        // Only the server sends; the resulting packet carries getUpdateTag.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Carries only what clients render and show: installed upgrades, the first non-empty input
        // as a single item, progress, and the fluid type without its amount.
        CompoundTag tag = new CompoundTag();
        CompoundTag installedTag = new CompoundTag();
        Upgrade.saveMap(installed, installedTag);
        tag.put("installed", installedTag);
        ItemStack shown = inputStacks().stream()
                .filter(stack -> !stack.isEmpty()).findFirst()
                .orElse(ItemStack.EMPTY);
        // An empty input still saves an entry, so the client clears its render stack.
        tag.put("render_input", shown.copyWithCount(1).saveOptional(registries));
        tag.putInt("progress", progress);
        tag.putInt("max_progress", maxProgress);
        if (!fluid.isEmpty()) {
            tag.put("fluid_type", fluid.getFluid().copyWithAmount(1).save(registries));
        }
        return tag;
    }

    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        // The client replaces its upgrade map, progress and render stack with the server's values.
        installed.clear();
        installed.putAll(Upgrade.buildMap(tag.getCompound("installed")));
        renderStack = ItemStack.parseOptional(registries, tag.getCompound("render_input"));
        progress = tag.getInt("progress");
        maxProgress = tag.getInt("max_progress");
        // An absent fluid_type gives an empty compound, which clears the client tank; otherwise
        // the tank holds the type at amount 1.
        fluid.setFluid(FluidStack.parseOptional(registries, tag.getCompound("fluid_type")));
    }

    public ItemStack getRenderStack() {
        return renderStack;
    }

    /** Animated melt fraction, 0 (solid) to 1 (fully liquid). */
    public float getMeltProgress(float partialTick) {
        // No operation length means nothing to animate.
        if (maxProgress <= 0) {
            return 0;
        }
        // Interpolates within the tick only while active; e.g. progress 30 of 60 at partial tick
        // 0.5 gives 30.5 / 60, about 0.51.
        float ticks = progress + (isActive() ? partialTick : 0);
        return Math.min(1, ticks / maxProgress);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet's tag comes from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet,
                             HolderLookup.Provider registries) {
        // Empty tags are ignored, so they never wipe client state.
        if (!packet.getTag().isEmpty()) {
            handleUpdateTag(packet.getTag(), registries);
        }
    }

    /** Converts the legacy upgrade inventory into installed Mekanism upgrades. */
    private void migrateOldUpgrades(CompoundTag oldTag, HolderLookup.Provider registries) {
        // Every upgrade item in the old inventory is added at its stack count; loadAdditional caps
        // the totals afterwards.
        ItemStackHandler old = new ItemStackHandler();
        old.deserializeNBT(registries, oldTag);
        for (int i = 0; i < old.getSlots(); i++) {
            ItemStack stack = old.getStackInSlot(i);
            Upgrade type = upgradeType(stack);
            if (type != null) {
                installed.merge(type, stack.getCount(), Integer::sum);
            }
        }
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // The menu gets the shared data view, which its client copy fills from server syncs.
        return new MachineMenu(menuType(), id, inventory, this, data);
    }

    /** Receive-only energy buffer whose limits follow the energy upgrades. */
    private class FurnaceEnergy extends EnergyStorage {
        FurnaceEnergy() {
            super(BASE_CAPACITY, BASE_MAX_RECEIVE, 0);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            if (received > 0 && !simulate) {
                // Only real receives mark the entity dirty; simulations from chargeFromItem do
                // not.
                setChanged();
            }
            return received;
        }

        void consume(int amount) {
            // Clamped at zero so consumption never makes the stored energy negative.
            energy = Math.max(0, energy - amount);
        }

        void setLimits(int capacity, int maxReceive) {
            this.capacity = capacity;
            this.maxReceive = maxReceive;
            // Trims stored energy when capacity shrinks, e.g. after energy upgrades are
            // uninstalled.
            energy = Math.min(energy, capacity);
        }
    }
}
