// Stand-in for Mekanism: ChemicalStack, an amount of one chemical.
package mekanism.api.chemical;

import mekanism.api.MekanismAPI;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

/**
 * The amount is final and there is no setAmount, grow or shrink here, unlike Mekanism's
 * ChemicalStack, which changes its amount in place.
 */
public final class ChemicalStack {
	public static final ChemicalStack EMPTY = new ChemicalStack(MekanismAPI.EMPTY_CHEMICAL, 0);

	private final Chemical chemical;
	private final long amount;

	public ChemicalStack(Chemical chemical, long amount) {
		this.chemical = chemical;
		this.amount = amount;
	}

	public ChemicalStack(Holder<Chemical> chemical, long amount) {
		this(value(chemical), amount);
	}

	public Chemical getChemical() {
		return isEmpty() ? MekanismAPI.EMPTY_CHEMICAL : chemical;
	}

	public long getAmount() {
		return isEmpty() ? 0 : amount;
	}

	public boolean isEmpty() {
		return chemical.isEmptyType() || amount <= 0;
	}

	public boolean is(Holder<Chemical> other) {
		return getChemical() == value(other);
	}

	public ChemicalStack copyWithAmount(long amount) {
		return isEmpty() || amount <= 0 ? EMPTY : new ChemicalStack(chemical, amount);
	}

	public int getChemicalTint() {
		return getChemical().getTint();
	}

	public Component getTextComponent() {
		return getChemical().getTextComponent();
	}

	private static Chemical value(Holder<Chemical> holder) {
		return holder.value();
	}

	@Override
	public String toString() {
		return getAmount() + " " + (isEmpty() ? "empty" : getChemical().getTranslationKey());
	}
}
