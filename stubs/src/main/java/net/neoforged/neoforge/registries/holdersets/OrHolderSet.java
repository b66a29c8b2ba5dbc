// Stand-in for NeoForge: OrHolderSet, the union of several holder sets.
package net.neoforged.neoforge.registries.holdersets;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;

public class OrHolderSet<T> extends HolderSet.ListBacked<T> {
	private final List<HolderSet<T>> values;

	public OrHolderSet(List<HolderSet<T>> values) {
		this.values = List.copyOf(values);
	}

	public List<HolderSet<T>> getComponents() {
		return values;
	}

	/** Computed on each call, since a named set's members change when tags load. */
	@Override
	protected List<Holder<T>> contents() {
		Set<Holder<T>> union = new LinkedHashSet<>();
		for (HolderSet<T> set : values)
			set.forEach(union::add);
		return new ArrayList<>(union);
	}

	@Override
	public boolean contains(Holder<T> holder) {
		for (HolderSet<T> set : values)
			if (set.contains(holder))
				return true;
		return false;
	}

	@Override
	public String toString() {
		return "OrSet[" + values + "]";
	}
}
