// Stand-in for Mekanism: BasicChemicalTank, a tank with a capacity, a type filter and access rules.
package mekanism.api.chemical;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.MekanismAPI;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class BasicChemicalTank implements IChemicalTank {
	private final long capacity;
	private final Predicate<Chemical> validator;
	private final BiPredicate<Chemical, AutomationType> canInsert;
	private final BiPredicate<Chemical, AutomationType> canExtract;
	@Nullable
	private final IContentsListener listener;
	private ChemicalStack stored = ChemicalStack.EMPTY;

	protected BasicChemicalTank(long capacity, BiPredicate<Chemical, AutomationType> canExtract,
			BiPredicate<Chemical, AutomationType> canInsert, Predicate<Chemical> validator, @Nullable IContentsListener listener) {
		this.capacity = capacity;
		this.canExtract = canExtract;
		this.canInsert = canInsert;
		this.validator = validator;
		this.listener = listener;
	}

	/** Anyone may fill it; only the owner (non-external) may drain it. */
	public static BasicChemicalTank input(long capacity, Predicate<Chemical> validator, @Nullable IContentsListener listener) {
		return new BasicChemicalTank(capacity, (c, type) -> type != AutomationType.EXTERNAL, (c, type) -> true, validator, listener);
	}

	/** Anyone may drain it; only the owner (internal) may fill it. */
	public static BasicChemicalTank output(long capacity, @Nullable IContentsListener listener) {
		return new BasicChemicalTank(capacity, (c, type) -> true, (c, type) -> type == AutomationType.INTERNAL, c -> true, listener);
	}

	@Override
	public ChemicalStack getStack() {
		return stored;
	}

	@Override
	public void setStack(ChemicalStack stack) {
		// Stores any non-empty stack without calling isValid; Mekanism's BasicChemicalTank throws
		// a RuntimeException when a non-empty stack fails the tank's validator.
		stored = stack.isEmpty() ? ChemicalStack.EMPTY : stack;
		onContentsChanged();
	}

	@Override
	public long getCapacity() {
		return capacity;
	}

	@Override
	public boolean isValid(ChemicalStack stack) {
		return !stack.isEmpty() && validator.test(stack.getChemical());
	}

	@Override
	public ChemicalStack insert(ChemicalStack stack, Action action, AutomationType automationType) {
		if (stack.isEmpty() || !isValid(stack) || !canInsert.test(stack.getChemical(), automationType)) {
			return stack;
		}
		if (!isEmpty() && stored.getChemical() != stack.getChemical()) {
			return stack;
		}
		long accepted = Math.min(stack.getAmount(), getNeeded());
		if (accepted <= 0) {
			return stack;
		}
		if (action.execute()) {
			setStack(stack.copyWithAmount(getStored() + accepted));
		}
		return stack.copyWithAmount(stack.getAmount() - accepted);
	}

	@Override
	public ChemicalStack extract(long amount, Action action, AutomationType automationType) {
		if (isEmpty() || amount <= 0 || !canExtract.test(stored.getChemical(), automationType)) {
			return ChemicalStack.EMPTY;
		}
		long taken = Math.min(amount, getStored());
		ChemicalStack out = stored.copyWithAmount(taken);
		if (action.execute()) {
			setStack(stored.copyWithAmount(getStored() - taken));
		}
		return out;
	}

	@Override
	public Holder<Chemical> getTypeHolder() {
		return MekanismAPI.CHEMICAL_REGISTRY.wrapAsHolder(stored.getChemical());
	}

	/** Writes the chemical's id and amount; an empty tank writes an empty tag. */
	@Override
	public CompoundTag serializeNBT(HolderLookup.Provider provider) {
		CompoundTag tag = new CompoundTag();
		ResourceLocation id = isEmpty() ? null : MekanismAPI.CHEMICAL_REGISTRY.getKey(stored.getChemical());
		if (id != null) {
			tag.putString("id", id.toString());
			tag.putLong("amount", stored.getAmount());
		}
		return tag;
	}

	@Override
	public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
		Chemical chemical = nbt.contains("id") ? MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.tryParse(nbt.getString("id"))) : null;
		stored = chemical == null ? ChemicalStack.EMPTY : new ChemicalStack(chemical, Math.min(nbt.getLong("amount"), capacity));
	}

	protected void onContentsChanged() {
		if (listener != null) {
			listener.onContentsChanged();
		}
	}
}
