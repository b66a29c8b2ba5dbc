// Stand-in for DataFixerUpper: Codec, encodes a value into a DynamicOps format and parses it back.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

	<T> DataResult<A> parse(DynamicOps<T> ops, T input);

	Codec<String> STRING = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
			return DataResult.success(ops.createString(input));
		}

		public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
			return ops.getStringValue(input);
		}
	};
	Codec<Boolean> BOOL = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) {
			return DataResult.success(ops.createBoolean(input));
		}

		public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
			return ops.getBooleanValue(input);
		}
	};
	Codec<Integer> INT = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer input) {
			return DataResult.success(ops.createInt(input));
		}

		public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) {
			return ops.getNumberValue(input).map(Number::intValue);
		}
	};
	Codec<Long> LONG = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Long input) {
			return DataResult.success(ops.createLong(input));
		}

		public <T> DataResult<Long> parse(DynamicOps<T> ops, T input) {
			return ops.getNumberValue(input).map(Number::longValue);
		}
	};
	Codec<Float> FLOAT = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Float input) {
			return DataResult.success(ops.createFloat(input));
		}

		public <T> DataResult<Float> parse(DynamicOps<T> ops, T input) {
			return ops.getNumberValue(input).map(Number::floatValue);
		}
	};
	Codec<Double> DOUBLE = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Double input) {
			return DataResult.success(ops.createDouble(input));
		}

		public <T> DataResult<Double> parse(DynamicOps<T> ops, T input) {
			return ops.getNumberValue(input).map(Number::doubleValue);
		}
	};

	default <B> Codec<B> flatXmap(Function<? super A, ? extends DataResult<? extends B>> to, Function<? super B, ? extends DataResult<? extends A>> from) {
		Codec<A> self = this;
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B input) {
				return from.apply(input).flatMap(a -> self.encodeStart(ops, a));
			}

			public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
				return self.parse(ops, input).flatMap(a -> to.apply(a).map(b -> (B) b));
			}
		};
	}

	default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
		return flatXmap(a -> DataResult.success(to.apply(a)), b -> DataResult.success(from.apply(b)));
	}

	default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to, Function<? super B, ? extends A> from) {
		return flatXmap(to, b -> DataResult.success(from.apply(b)));
	}

	default Codec<List<A>> listOf() {
		return listOf(0, Integer.MAX_VALUE);
	}

	default Codec<List<A>> listOf(int min, int max) {
		Codec<A> self = this;
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
				List<T> out = new ArrayList<>();
				for (A a : input) {
					DataResult<T> r = self.encodeStart(ops, a);
					if (r.isError()) return r;
					out.add(r.getOrThrow());
				}
				return DataResult.success(ops.createList(out));
			}

			// Decoding stops at the first element that fails. DataFixerUpper's list codec keeps
			// going and returns the elements that did decode as a partial result alongside the
			// error.
			public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
				return ops.getList(input).flatMap(list -> {
					if (list.size() < min || list.size() > max)
						return DataResult.error(() -> "List size " + list.size() + " outside [" + min + ", " + max + "]");
					List<A> out = new ArrayList<>();
					for (T t : list) {
						DataResult<A> r = self.parse(ops, t);
						if (r.isError()) return DataResult.error(() -> r.error().get().message());
						out.add(r.getOrThrow());
					}
					return DataResult.success(out);
				});
			}
		};
	}

	default MapCodec<A> fieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
				return self.encodeStart(ops, input).map(t -> {
					prefix.put(name, t);
					return prefix;
				});
			}

			public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
				T value = input.get(name);
				if (value == null) return DataResult.error(() -> "No key " + name);
				return self.parse(ops, value);
			}
		};
	}

	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> prefix) {
				if (input.isEmpty()) return DataResult.success(prefix);
				return self.fieldOf(name).encode(input.get(), ops, prefix);
			}

			public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
				if (!input.containsKey(name)) return DataResult.success(Optional.empty());
				return self.parse(ops, input.get(name)).map(Optional::of);
			}
		};
	}

	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
	}

	@SuppressWarnings("unchecked")
	default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
		Codec<A> self = this;
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E input) {
				A key = type.apply(input);
				MapCodec<E> inner = (MapCodec<E>) codec.apply(key);
				return self.encodeStart(ops, key).flatMap(k -> {
					Map<String, T> map = new LinkedHashMap<>();
					map.put(typeKey, k);
					return inner.encode(input, ops, map).map(ops::createMap);
				});
			}

			public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
				return ops.getMap(input).flatMap(map -> {
					T k = map.get(typeKey);
					if (k == null) return DataResult.error(() -> "No key " + typeKey);
					return self.parse(ops, k).flatMap(key -> ((MapCodec<E>) codec.apply(key)).decode(ops, map));
				});
			}
		};
	}

	static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Either<F, S> input) {
				return input.map(f -> first.encodeStart(ops, f), s -> second.encodeStart(ops, s));
			}

			public <T> DataResult<Either<F, S>> parse(DynamicOps<T> ops, T input) {
				DataResult<F> f = first.parse(ops, input);
				if (f.isSuccess()) return f.map(Either::left);
				return second.parse(ops, input).map(Either::right);
			}
		};
	}

	static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> input) {
				Map<String, T> out = new LinkedHashMap<>();
				for (Map.Entry<K, V> e : input.entrySet()) {
					DataResult<String> key = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
					DataResult<T> value = valueCodec.encodeStart(ops, e.getValue());
					if (key.isError()) return DataResult.error(() -> key.error().get().message());
					if (value.isError()) return value;
					out.put(key.getOrThrow(), value.getOrThrow());
				}
				return DataResult.success(ops.createMap(out));
			}

			// Keys pass through strings in both directions here, and decoding stops at the first
			// bad entry. DataFixerUpper hands keys to the ops in their encoded form and returns
			// the good entries as a partial result when some fail.
			public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
				return ops.getMap(input).flatMap(map -> {
					Map<K, V> out = new LinkedHashMap<>();
					for (Map.Entry<String, T> e : map.entrySet()) {
						DataResult<K> key = keyCodec.parse(ops, ops.createString(e.getKey()));
						DataResult<V> value = valueCodec.parse(ops, e.getValue());
						if (key.isError()) return DataResult.error(() -> key.error().get().message());
						if (value.isError()) return DataResult.error(() -> value.error().get().message());
						out.put(key.getOrThrow(), value.getOrThrow());
					}
					return DataResult.success(out);
				});
			}
		};
	}
}
