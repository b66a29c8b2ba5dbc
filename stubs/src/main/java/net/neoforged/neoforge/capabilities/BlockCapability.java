// Stand-in for NeoForge: BlockCapability, a capability queried at a block position; holds the providers registered for it per block.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> extends BaseCapability<T, C> {
	private static final Map<ResourceLocation, BlockCapability<?, ?>> BY_NAME = new ConcurrentHashMap<>();

	private final Map<Block, List<IBlockCapabilityProvider<T, C>>> providers = new IdentityHashMap<>();
	private final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> blockEntityProviders = new IdentityHashMap<>();

	private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		super(name, typeClass, contextClass);
	}

	/** One capability per name: asking again with the same name returns the same object. */
	@SuppressWarnings("unchecked")
	public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		BlockCapability<?, ?> cap = BY_NAME.computeIfAbsent(name, n -> new BlockCapability<>(n, typeClass, contextClass));
		if (cap.typeClass() != typeClass || cap.contextClass() != contextClass)
			throw new IllegalArgumentException("Capability " + name + " already exists with other classes");
		return (BlockCapability<T, C>) cap;
	}

	/** Context is the side queried from, or null for "no particular side". */
	public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
		return create(name, typeClass, Direction.class);
	}

	public static <T> BlockCapability<T, Void> createVoid(ResourceLocation name, Class<T> typeClass) {
		return create(name, typeClass, Void.class);
	}

	synchronized void addProvider(Block block, IBlockCapabilityProvider<T, C> provider) {
		providers.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
	}

	synchronized void addProvider(BlockEntityType<?> type, ICapabilityProvider<BlockEntity, C, T> provider) {
		blockEntityProviders.computeIfAbsent(type, t -> new ArrayList<>()).add(provider);
	}

	/**
	 * Asks the providers registered for the block at pos, then those registered for the type of its block entity, in
	 * registration order; the first non-null answer wins. state and blockEntity may be passed when the caller has
	 * them; they are read from the level otherwise.
	 */
	@Nullable
	public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
		if (state == null)
			state = level.getBlockState(pos);
		List<IBlockCapabilityProvider<T, C>> forBlock;
		synchronized (this) {
			forBlock = List.copyOf(providers.getOrDefault(state.getBlock(), List.of()));
		}
		if (blockEntity == null)
			blockEntity = level.getBlockEntity(pos);
		for (IBlockCapabilityProvider<T, C> provider : forBlock) {
			T result = provider.getCapability(level, pos, state, blockEntity, context);
			if (result != null)
				return result;
		}
		if (blockEntity == null)
			return null;
		List<ICapabilityProvider<BlockEntity, C, T>> forType;
		synchronized (this) {
			forType = List.copyOf(blockEntityProviders.getOrDefault(blockEntity.getType(), List.of()));
		}
		for (ICapabilityProvider<BlockEntity, C, T> provider : forType) {
			T result = provider.getCapability(blockEntity, context);
			if (result != null)
				return result;
		}
		return null;
	}
}
