// Stand-in for Minecraft: ClientLevel, the client's copy of a level (its blocks and block entities as chunk sync brings them), with its recipes, sky light and star brightness.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
	private final RecipeManager recipeManager;
	// The server's level this one mirrors, once the client has joined it.
	@Nullable
	private Level mirrored;
	// The server's block entity each copy here was made from.
	private final Map<BlockPos, BlockEntity> copiedFrom = new HashMap<>();

	// The recipe manager is the client's copy of the recipes the server sent.
	public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess,
			RecipeManager recipeManager) {
		super(dimension, dimensionType, registryAccess, true);
		this.recipeManager = recipeManager;
	}

	public RecipeManager getRecipeManager() {
		return recipeManager;
	}

	// The client joins the server's level: from now on its chunks reach this copy.
	public void mirror(Level level) {
		mirrored = level;
	}

	// Block states are values: the client holds the ones the chunk and block update packets carry.
	@Override
	public BlockState getBlockState(BlockPos pos) {
		return mirrored == null ? super.getBlockState(pos) : mirrored.getBlockState(pos);
	}

	// The client's own block entity, made as chunk data makes it: created for the block and loaded with the server's
	// update tag. A block entity the server replaced or removed is replaced or dropped here too.
	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		BlockEntity source = mirrored == null ? null : mirrored.getBlockEntity(pos);
		if (mirrored != null && source != copiedFrom.get(pos)) {
			pos = pos.immutable();
			removeBlockEntity(pos);
			copiedFrom.remove(pos);
			BlockEntity copy = source == null ? null : ((EntityBlock) source.getBlockState().getBlock()).newBlockEntity(pos, source.getBlockState());
			if (copy != null) {
				copiedFrom.put(pos, source);
				setBlockEntity(copy);
				copy.handleUpdateTag(source.getUpdateTag(registryAccess()), registryAccess());
			}
		}
		return super.getBlockEntity(pos);
	}

	// A block update from the mirrored level: the block entity's update packet, if it sends one, reaches its copy.
	public void blockUpdated(Level level, BlockPos pos) {
		BlockEntity source = level == mirrored ? level.getBlockEntity(pos) : null;
		if (source != null && source == copiedFrom.get(pos) && source.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
			super.getBlockEntity(pos).onDataPacket(null, packet, registryAccess());
		}
	}

	// 1 at noon, -1 at midnight.
	private float sunHeight(float partialTick) {
		return (float) Math.cos(getTimeOfDay(partialTick) * 2 * Math.PI);
	}

	// Sky brightness: 1 by day, down to 0.2 at night, dimmed by rain and thunder.
	public float getSkyDarken(float partialTick) {
		float daylight = Math.max(0, Math.min(1, sunHeight(partialTick) * 2 + 0.5F));
		daylight *= 1 - getRainLevel(partialTick) * 5 / 16;
		daylight *= 1 - getThunderLevel(partialTick) * 5 / 16;
		return 0.2F + 0.8F * daylight;
	}

	// Stars show as the sun goes down, at most half bright.
	public float getStarBrightness(float partialTick) {
		float night = Math.max(0, Math.min(1, 0.25F - sunHeight(partialTick) * 2));
		return night * night * 0.5F;
	}
}
