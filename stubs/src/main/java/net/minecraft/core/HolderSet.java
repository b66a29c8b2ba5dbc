// Stand-in for Minecraft: HolderSet, a list of holders, direct or named by a tag.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
	Stream<Holder<T>> stream();

	int size();

	Holder<T> get(int index);

	boolean contains(Holder<T> holder);

	default Optional<TagKey<T>> unwrapKey() {
		return Optional.empty();
	}

	@SafeVarargs
	static <T> Direct<T> direct(Holder<T>... holders) {
		return new Direct<>(Arrays.asList(holders));
	}

	static <T> Direct<T> direct(List<? extends Holder<T>> holders) {
		return new Direct<>(new ArrayList<>(holders));
	}

	abstract class ListBacked<T> implements HolderSet<T> {
		protected abstract List<Holder<T>> contents();

		@Override
		public Stream<Holder<T>> stream() {
			return contents().stream();
		}

		@Override
		public int size() {
			return contents().size();
		}

		@Override
		public Holder<T> get(int index) {
			return contents().get(index);
		}

		@Override
		public boolean contains(Holder<T> holder) {
			return contents().contains(holder);
		}

		@Override
		public Iterator<Holder<T>> iterator() {
			return contents().iterator();
		}
	}

	final class Direct<T> extends ListBacked<T> {
		private final List<Holder<T>> contents;

		Direct(List<Holder<T>> contents) {
			this.contents = List.copyOf(contents);
		}

		@Override
		protected List<Holder<T>> contents() {
			return contents;
		}

		@Override
		public String toString() {
			return "DirectSet[" + contents + "]";
		}
	}

	class Named<T> extends ListBacked<T> {
		private final TagKey<T> key;
		/**
		 * Starts empty, so a tag never bound reads as having no members, where Minecraft's throws;
		 * contains() checks this list, where Minecraft's named set asks the holder for its own
		 * tags.
		 */
		private List<Holder<T>> contents = List.of();

		Named(TagKey<T> key) {
			this.key = key;
		}

		public TagKey<T> key() {
			return key;
		}

		@Override
		public Optional<TagKey<T>> unwrapKey() {
			return Optional.of(key);
		}

		@Override
		protected List<Holder<T>> contents() {
			return contents;
		}

		void bind(List<Holder<T>> contents) {
			this.contents = List.copyOf(contents);
		}

		@Override
		public String toString() {
			return "NamedSet(" + key + ")[" + contents + "]";
		}
	}
}
