// Stand-in for NeoForge: FluidStack, an amount (mB) of one fluid.
package net.neoforged.neoforge.fluids;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
	public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

	/** {id, amount}; an empty stack reads back as empty. */
	public static final Codec<FluidStack> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			BuiltInRegistries.FLUID.byNameCodec().fieldOf("id").forGetter(FluidStack::getFluid),
			Codec.INT.fieldOf("amount").forGetter(FluidStack::getAmount))
			.apply(instance, FluidStack::new));
	/**
	 * Reuses CODEC, so an empty stack is written as an id and amount record, unlike NeoForge,
	 * whose optional codec writes an empty stack as an empty map.
	 */
	public static final Codec<FluidStack> OPTIONAL_CODEC = CODEC;

	/** Amount as a var-int, then (when not empty) the fluid's registry id. */
	public static final StreamCodec<RegistryFriendlyByteBuf, FluidStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
			(buf, stack) -> {
				buf.writeVarInt(stack.isEmpty() ? 0 : stack.getAmount());
				// Writes no component patch after the fluid, unlike NeoForge, which also sends the
				// stack's data components.
				if (!stack.isEmpty())
					buf.writeResourceLocation(BuiltInRegistries.FLUID.getKey(stack.getFluid()));
			},
			buf -> {
				int amount = buf.readVarInt();
				if (amount <= 0)
					return EMPTY;
				Fluid fluid = BuiltInRegistries.FLUID.get(buf.readResourceLocation());
				return fluid == null ? EMPTY : new FluidStack(fluid, amount);
			});

	private final Fluid fluid;
	private int amount;

	public FluidStack(Fluid fluid, int amount) {
		this.fluid = fluid;
		this.amount = amount;
	}

	public Fluid getFluid() {
		return isEmpty() ? Fluids.EMPTY : fluid;
	}

	public FluidType getFluidType() {
		return getFluid().getFluidType();
	}

	public int getAmount() {
		return isEmpty() ? 0 : amount;
	}

	public void setAmount(int amount) {
		if (this == EMPTY)
			throw new IllegalStateException("Can't modify the empty stack.");
		this.amount = amount;
	}

	public void grow(int amount) {
		setAmount(this.amount + amount);
	}

	public void shrink(int amount) {
		grow(-amount);
	}

	public boolean isEmpty() {
		return this == EMPTY || fluid == Fluids.EMPTY || amount <= 0;
	}

	public boolean is(Fluid other) {
		return getFluid() == other;
	}

	public FluidStack copyWithAmount(int amount) {
		return isEmpty() ? EMPTY : new FluidStack(fluid, amount);
	}

	public Component getHoverName() {
		return getFluidType().getDescription(this);
	}

	/** Fluid stacks carry no data components here, so same fluid means same components. */
	public static boolean isSameFluidSameComponents(FluidStack first, FluidStack second) {
		return first.getFluid() == second.getFluid();
	}

	public Tag save(HolderLookup.Provider lookupProvider) {
		if (isEmpty())
			throw new IllegalStateException("Cannot encode empty FluidStack");
		return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
	}

	public static Optional<FluidStack> parse(HolderLookup.Provider lookupProvider, Tag tag) {
		return CODEC.parse(NbtOps.INSTANCE, tag).result();
	}

	public static FluidStack parseOptional(HolderLookup.Provider lookupProvider, CompoundTag tag) {
		return tag.isEmpty() ? EMPTY : parse(lookupProvider, tag).orElse(EMPTY);
	}

	@Override
	public String toString() {
		ResourceLocation id = BuiltInRegistries.FLUID.getKey(getFluid());
		return getAmount() + " " + id;
	}
}
