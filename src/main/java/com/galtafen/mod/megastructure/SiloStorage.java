/*
 * Keeps a virtual count of each structure part's items, with no real item slots. Items arrive
 * through the item handler or are pulled from a linked QIO frequency. The menu data slots expose
 * those counts and the frequency's own stock. Insertion and fill both stop each part at its
 * required count through missing, and each stock change calls the changed callback so the owner
 * can persist it. save and load share one "stored" compound keyed by item id, so saved ids that no
 * longer belong to a part survive as refunds until dropRefunds spills them.
 */
package com.galtafen.mod.megastructure;

import com.galtafen.mod.fabrication.FabricationStock;
import com.galtafen.mod.fabrication.QioLink;
import com.galtafen.mod.fabrication.QioLinked;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import mekanism.common.content.qio.QIOFrequency;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * The silos' cargo: a virtual buffer of the structure's component items,
 * stocked by insertion or topped up from a linked QIO frequency.
 *
 * <p>Saved counts for items that match no part are kept as refunds and can
 * be dropped into the world.
 */
public final class SiloStorage implements QioLinked {
    public static final Megastructure STRUCTURE = Megastructure.IO_FLUX_RING;
    /** [formed flag | linked flag] then per part: stored lo/hi, frequency stock lo/hi. */
    public static final int DATA_COUNT = 1 + 4 * STRUCTURE.parts().size();
    public static final int FLAG_FORMED = 1;
    public static final int FLAG_LINKED = 2;
    public static final int ACTION_FILL = 0;

    private final List<Megastructure.Part> parts = STRUCTURE.parts();
    /**
     * Indexed like parts; load can set a count above the part's requirement, which makes missing
     * negative.
     */
    private final long[] stored = new long[parts.size()];
    /** Saved counts of items that match no part, by item id. */
    private final Map<String, Long> refunds = new HashMap<>();
    private final QioLink link = new QioLink();
    private final Runnable changed;
    private final Runnable linkChanged;
    private final BooleanSupplier built;

    private final IItemHandler handler = new Handler();
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            if (index == 0) {
                return (built.getAsBoolean() ? FLAG_FORMED : 0)
                        | (link.get() != null ? FLAG_LINKED : 0);
            }
            // Example: index 7 gives part (7 - 1) / 4 = 1 and field 2, the low half of that part's
            // frequency stock.
            int part = (index - 1) / 4;
            int field = (index - 1) % 4;
            // Slot pairs: [stocked lo, hi] then [frequency stock lo, hi].
            long value = field < 2 ? stored[part] : available(part);
            // Values are clamped to int range and split into 16-bit halves because a synced data
            // slot carries only 16 bits; e.g. 70000 is sent as 4464 low and 1 high, rebuilt as
            // 4464 | 1 << 16.
            int clamped = (int) Math.min(Integer.MAX_VALUE, value);
            return field % 2 == 0 ? clamped & 0xFFFF : clamped >>> 16;
        }

        @Override
        public void set(int index, int value) {
            // Read-only.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public SiloStorage(Runnable changed, Runnable linkChanged,
                       BooleanSupplier built) {
        this.changed = changed;
        this.linkChanged = linkChanged;
        this.built = built;
    }

    public ContainerData data() {
        return data;
    }

    public IItemHandler handler() {
        return handler;
    }

    /**
     * Room left for a part; negative when more is stored than the part needs.
     */
    private long missing(int slot) {
        return parts.get(slot).count() - stored[slot];
    }

    /**
     * Asks the linked frequency for its stock of the part's plain item, or 0 when unlinked.
     */
    private long available(int part) {
        QIOFrequency frequency = link.get();
        return frequency == null
                ? 0
                : frequency.getStored(new ItemStack(parts.get(part).asItem()));
    }

    /**
     * Stock accepted items into the buffer; returns what doesn't fit.
     */
    public ItemStack insert(ItemStack stack, boolean simulate) {
        // The loop doesn't stop at the first match, so when several parts match the stack the last
        // one receives it.
        int slot = -1;
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i).matches(stack)) {
                slot = i;
            }
        }
        if (slot < 0 || stack.isEmpty()) {
            return stack;
        }
        // Example: a stack of 64 with 20 missing accepts 20 and returns a copy of 44; with nothing
        // missing the original stack comes back unchanged.
        int accepted = (int) Math.min(stack.getCount(), missing(slot));
        if (accepted <= 0) {
            return stack;
        }
        // A simulated insert only computes the remainder; stock and the changed callback are
        // touched only on a real insert.
        if (!simulate) {
            stored[slot] += accepted;
            changed.run();
        }
        return stack.copyWithCount(stack.getCount() - accepted);
    }

    /**
     * Top the buffer up from the linked frequency without overfilling; only
     * once the structure is built.
     */
    public void fill() {
        QIOFrequency frequency = link.get();
        if (frequency == null || !built.getAsBoolean()) {
            return;
        }
        for (int i = 0; i < parts.size(); i++) {
            // Requests exactly the missing amount so no part is overfilled; parts already full or
            // over are skipped.
            long need = missing(i);
            if (need > 0) {
                // Adds what extract reports as taken, which can be less than need when the
                // frequency runs short.
                stored[i] += FabricationStock.extract(
                        frequency, new ItemStack(parts.get(i).asItem()), need, false);
            }
        }
        // Runs even when nothing was extracted.
        changed.run();
    }

    public boolean isFull() {
        for (int i = 0; i < stored.length; i++) {
            if (missing(i) > 0) {
                return false;
            }
        }
        return true;
    }

    /** Fill of one part, 0..1000. */
    public int partPermille(int part) {
        // Stock above the part's count is capped, keeping the result at most 1000; e.g. 30 of 64
        // gives 30 * 1000 / 64 = 468.
        long need = parts.get(part).count();
        return (int) (Math.min(stored[part], need) * 1000 / need);
    }

    /** Overall buffer fill 0..1000. */
    public int fillPermille() {
        long have = 0, need = 0;
        for (int i = 0; i < parts.size(); i++) {
            have += Math.min(stored[i], parts.get(i).count());
            need += parts.get(i).count();
        }
        // An empty part list counts as fully stocked; the long totals keep large counts from
        // overflowing before the division.
        return need == 0 ? 1000 : (int) (have * 1000 / need);
    }

    public void clear() {
        // Resets stock only; refunds and the QIO link are kept.
        Arrays.fill(stored, 0);
        changed.run();
    }

    @Override
    public QioLink qioLink() {
        return link;
    }

    @Override
    public void qioChanged() {
        linkChanged.run();
    }

    @Override
    public void qioAction(ServerPlayer player, int action) {
        // Any other action id is ignored.
        if (action == ACTION_FILL) {
            fill();
        }
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        CompoundTag items = new CompoundTag();
        for (int i = 0; i < parts.size(); i++) {
            // Empty parts are left out; load reads an absent key as 0, so they come back empty.
            if (stored[i] > 0) {
                items.putLong(BuiltInRegistries.ITEM.getKey(
                        parts.get(i).asItem()).toString(), stored[i]);
            }
        }
        // Refunds go into the same compound so unmatched ids are carried into the next save.
        refunds.forEach(items::putLong);
        tag.put("stored", items);
        link.save(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        // An absent "stored" tag reads as an empty compound, so every part loads as 0.
        CompoundTag items = tag.getCompound("stored");
        refunds.clear();
        // Every saved id starts as a refund, then each part claims its own key below; what remains
        // matches no current part.
        for (String key : items.getAllKeys()) {
            refunds.put(key, items.getLong(key));
        }
        for (int i = 0; i < parts.size(); i++) {
            String key = BuiltInRegistries.ITEM.getKey(
                    parts.get(i).asItem()).toString();
            stored[i] = items.getLong(key);
            refunds.remove(key);
        }
        link.load(tag);
    }

    /** Drop the refunded items above the block in full stacks, then forget them. */
    public void dropRefunds(Level level, BlockPos pos) {
        if (refunds.isEmpty()) {
            return;
        }
        // Ids that resolve to no registered item drop nothing but are still cleared below.
        refunds.forEach((id, count) ->
                BuiltInRegistries.ITEM.getOptional(ResourceLocation.tryParse(id)).ifPresent(item -> {
                    for (long left = count; left > 0;) {
                        // Splits the count into max-size stacks; e.g. 130 of a 64-stack item drops
                        // 64, 64 and 2.
                        int size = (int) Math.min(left, item.getDefaultMaxStackSize());
                        Containers.dropItemStack(level,
                                pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5,
                                new ItemStack(item, size));
                        left -= size;
                    }
                }));
        refunds.clear();
        // Reports the change so the emptied refund set gets saved.
        changed.run();
    }

    /**
     * One slot per part for automation: insert only, with getStackInSlot always empty and the slot
     * limit giving how many more that part takes.
     */
    private class Handler implements IItemHandler {
        @Override
        public int getSlots() {
            return stored.length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return ItemStack.EMPTY; // the buffer is virtual; counts go through the data slots
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // The slot's own part must match the stack; insert then picks the part again by
            // matching.
            if (slot < 0 || slot >= stored.length || !parts.get(slot).matches(stack)) {
                return stack;
            }
            return insert(stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ItemStack.EMPTY; // extraction is not supported
        }

        @Override
        public int getSlotLimit(int slot) {
            // Clamped to 0..Integer.MAX_VALUE because missing can be negative or beyond int range.
            return (int) Math.min(Integer.MAX_VALUE, Math.max(0, missing(slot)));
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // A matching item is still refused once its part is full.
            return slot >= 0 && slot < stored.length
                    && parts.get(slot).matches(stack) && missing(slot) > 0;
        }
    }
}
