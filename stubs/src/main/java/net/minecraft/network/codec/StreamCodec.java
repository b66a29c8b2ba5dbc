// Stand-in for Minecraft: StreamCodec, writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
	static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
		return new StreamCodec<>() {
			public V decode(B buffer) {
				return decoder.decode(buffer);
			}

			public void encode(B buffer, V value) {
				encoder.encode(buffer, value);
			}
		};
	}

	static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
		return of((buffer, value) -> encoder.encode(value, buffer), decoder);
	}

	static <B, V> StreamCodec<B, V> unit(V value) {
		return of((buffer, v) -> {
			if (!v.equals(value)) throw new IllegalStateException("Can't encode " + v + ", expected " + value);
		}, buffer -> value);
	}

	default <O> StreamCodec<B, O> apply(CodecOperation<B, V, O> operation) {
		return operation.apply(this);
	}

	default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
		StreamCodec<B, V> self = this;
		return of((buffer, o) -> self.encode(buffer, from.apply(o)), buffer -> to.apply(self.decode(buffer)));
	}

	@SuppressWarnings("unchecked")
	default <S extends B> StreamCodec<S, V> cast() {
		return (StreamCodec<S, V>) this;
	}

	static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, Function<T1, C> make) {
		return of((b, c) -> c1.encode(b, g1.apply(c)), b -> make.apply(c1.decode(b)));
	}

	static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
			StreamCodec<? super B, T2> c2, Function<C, T2> g2, BiFunction<T1, T2, C> make) {
		return of((b, c) -> {
			c1.encode(b, g1.apply(c));
			c2.encode(b, g2.apply(c));
		}, b -> {
			T1 t1 = c1.decode(b);
			T2 t2 = c2.decode(b);
			return make.apply(t1, t2);
		});
	}

	static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
			StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
			Function3<T1, T2, T3, C> make) {
		return of((b, c) -> {
			c1.encode(b, g1.apply(c));
			c2.encode(b, g2.apply(c));
			c3.encode(b, g3.apply(c));
		}, b -> {
			T1 t1 = c1.decode(b);
			T2 t2 = c2.decode(b);
			T3 t3 = c3.decode(b);
			return make.apply(t1, t2, t3);
		});
	}

	static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
			StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
			StreamCodec<? super B, T4> c4, Function<C, T4> g4, Function4<T1, T2, T3, T4, C> make) {
		return of((b, c) -> {
			c1.encode(b, g1.apply(c));
			c2.encode(b, g2.apply(c));
			c3.encode(b, g3.apply(c));
			c4.encode(b, g4.apply(c));
		}, b -> {
			T1 t1 = c1.decode(b);
			T2 t2 = c2.decode(b);
			T3 t3 = c3.decode(b);
			T4 t4 = c4.decode(b);
			return make.apply(t1, t2, t3, t4);
		});
	}

	static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
			StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
			StreamCodec<? super B, T4> c4, Function<C, T4> g4, StreamCodec<? super B, T5> c5, Function<C, T5> g5,
			Function5<T1, T2, T3, T4, T5, C> make) {
		return of((b, c) -> {
			c1.encode(b, g1.apply(c));
			c2.encode(b, g2.apply(c));
			c3.encode(b, g3.apply(c));
			c4.encode(b, g4.apply(c));
			c5.encode(b, g5.apply(c));
		}, b -> {
			T1 t1 = c1.decode(b);
			T2 t2 = c2.decode(b);
			T3 t3 = c3.decode(b);
			T4 t4 = c4.decode(b);
			T5 t5 = c5.decode(b);
			return make.apply(t1, t2, t3, t4, t5);
		});
	}

	static <B, C, T1, T2, T3, T4, T5, T6> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
			StreamCodec<? super B, T2> c2, Function<C, T2> g2, StreamCodec<? super B, T3> c3, Function<C, T3> g3,
			StreamCodec<? super B, T4> c4, Function<C, T4> g4, StreamCodec<? super B, T5> c5, Function<C, T5> g5,
			StreamCodec<? super B, T6> c6, Function<C, T6> g6, Function6<T1, T2, T3, T4, T5, T6, C> make) {
		return of((b, c) -> {
			c1.encode(b, g1.apply(c));
			c2.encode(b, g2.apply(c));
			c3.encode(b, g3.apply(c));
			c4.encode(b, g4.apply(c));
			c5.encode(b, g5.apply(c));
			c6.encode(b, g6.apply(c));
		}, b -> {
			T1 t1 = c1.decode(b);
			T2 t2 = c2.decode(b);
			T3 t3 = c3.decode(b);
			T4 t4 = c4.decode(b);
			T5 t5 = c5.decode(b);
			T6 t6 = c6.decode(b);
			return make.apply(t1, t2, t3, t4, t5, t6);
		});
	}

	@FunctionalInterface
	interface CodecOperation<B, S, T> {
		StreamCodec<B, T> apply(StreamCodec<B, S> codec);
	}
}
