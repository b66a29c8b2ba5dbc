/*
 * Gives the held item a two-part job. On the server, a use applies a cooldown and searches for the
 * nearest of three anomaly structure types. It then stores the result on the stack as a
 * dimension-qualified target, or clears any stored target, and reports the result with a message
 * and a sound. While the stack sits in the selected slot, the stored target drives a live
 * action-bar readout. Both paths share the distance, depth and vertical helpers, so the numbers
 * they show agree.
 */
package com.galtafen.mod.item;

import com.galtafen.mod.init.ModDataComponents;
import com.galtafen.mod.worldgen.ModStructures;
import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the nearest anomaly and shows how far away it is. The item remembers its
 * last target, so it works as a compass once scanned.
 */
public class AnomalyDetectorItem extends Item {

    /** Sensor reach in chunks. */
    public static final int RANGE_CHUNKS = 64;

    /**
     * Cooldown length in ticks: 60 ticks is three seconds at 20 ticks per second.
     */
    private static final int COOLDOWN = 60;
    /** Within this horizontal distance the player counts as having arrived. */
    private static final int HERE = 2;

    public AnomalyDetectorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server scans. On the client the method falls straight through to sidedSuccess.
        if (level instanceof ServerLevel server) {
            // The cooldown is set before scanning, so a failed scan also costs the full wait.
            player.getCooldowns().addCooldown(this, COOLDOWN);

            BlockPos found = scan(server, player.blockPosition());
            if (found == null) {
                // Clearing the component on a miss drops the old target, so inventoryTick stops
                // showing a readout for it.
                stack.remove(ModDataComponents.ANOMALY_TARGET.get());
                // The argument is the search reach in blocks: 64 chunks × 16 = 1024.
                player.displayClientMessage(Component.translatable(
                        "message.galtafen.anomaly.none", RANGE_CHUNKS * 16)
                        .withStyle(ChatFormatting.GRAY), true);
                level.playSound(null, player.blockPosition(), SoundEvents.NOTE_BLOCK_BASS.value(),
                        SoundSource.PLAYERS, 0.6f, 0.5f);
            } else {
                // The dimension is stored with the position so inventoryTick can ignore the target
                // in other dimensions.
                stack.set(ModDataComponents.ANOMALY_TARGET.get(),
                        GlobalPos.of(level.dimension(), found));

                int distance = distance(player, found);
                player.displayClientMessage(Component.translatable(
                        "message.galtafen.anomaly.found", distance, vertical(player, found))
                        .withStyle(ChatFormatting.AQUA), true);
                // The closer the target, the higher the ping.
                float pitch = 0.6f + 1.4f * (1f - Mth.clamp(distance / (RANGE_CHUNKS * 16f), 0f, 1f));
                // The pitch falls linearly with distance, from 2.0 at 0 blocks to 0.6 at 1024
                // blocks or more. For example, 512 blocks gives 0.6 + 1.4 × (1 − 0.5) = 1.3.
                level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                        SoundSource.PLAYERS, 1.0f, pitch);
            }
        }
        // Returns SUCCESS on the client and CONSUME on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** The nearest anomaly center, or null if none lies within {@link #RANGE_CHUNKS}. */
    @Nullable
    private static BlockPos scan(ServerLevel level, BlockPos origin) {
        // Throws if the structure registry is absent from the level's registry access.
        Registry<Structure> structures = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        // Keys with no registered holder yield an empty Optional stream and drop out. The cast
        // only widens each holder to Holder<Structure>.
        List<Holder<Structure>> anomalies = Stream.of(
                ModStructures.ARCHAEOLOGY_SITE, ModStructures.VENUS_RUIN, ModStructures.ENCELADUS_FORGE)
                .flatMap(key -> structures.getHolder(key).stream())
                .map(h -> (Holder<Structure>) h)
                .toList();
        // With no registered anomaly types there is nothing to search for.
        if (anomalies.isEmpty()) {
            return null;
        }

        // Searches up to RANGE_CHUNKS from the player's block without skipping known structures. A
        // null result means nothing was found in reach.
        Pair<BlockPos, Holder<Structure>> found = level.getChunkSource().getGenerator()
                .findNearestMapStructure(level, HolderSet.direct(anomalies), origin, RANGE_CHUNKS, false);
        if (found == null) {
            return null;
        }

        // Point at the structure's center rather than the position the search returned.
        ChunkPos chunk = new ChunkPos(found.getFirst());
        // Fetches the chunk at STRUCTURE_STARTS status so the structure start for the found type
        // can be read.
        StructureStart start = level.getChunk(chunk.x, chunk.z, ChunkStatus.STRUCTURE_STARTS)
                .getStartForStructure(found.getSecond().value());
        // If no valid start is recorded in that chunk, the raw search position is used instead.
        if (start != null && start.isValid()) {
            return start.getBoundingBox().getCenter();
        }
        return found.getFirst();
    }

    /** Horizontal distance only; depth is reported separately. */
    private static int distance(Entity entity, BlockPos pos) {
        // Adding 0.5 measures to the centre of the target block, since entity coordinates are
        // fractional.
        double dx = pos.getX() + 0.5 - entity.getX();
        double dz = pos.getZ() + 0.5 - entity.getZ();
        // The cast truncates. For example, dx = 3.4 and dz = 4.2 give √29.2 ≈ 5.40, shown as 5.
        return (int) Math.sqrt(dx * dx + dz * dz);
    }

    private static int depth(Entity entity, BlockPos pos) {
        // Positive means the target is below the player's feet. For example, a player at Y 64.7
        // with a target at Y 60 gives 64 − 60 = 4.
        return Mth.floor(entity.getY()) - pos.getY();
    }

    private static Component vertical(Entity entity, BlockPos pos) {
        // The sign of depth selects below, above or level, and the magnitude is passed as the
        // argument.
        int depth = depth(entity, pos);
        if (depth > 0) {
            return Component.translatable("message.galtafen.anomaly.below", depth);
        }
        if (depth < 0) {
            return Component.translatable("message.galtafen.anomaly.above", -depth);
        }
        return Component.translatable("message.galtafen.anomaly.level");
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only server-side, only when selected is true, and only on game ticks divisible by
        // 10, which limits the readout to twice a second.
        if (!selected || !(entity instanceof ServerPlayer player) || level.getGameTime() % 10 != 0) {
            return;
        }
        GlobalPos target = stack.get(ModDataComponents.ANOMALY_TARGET.get());
        // With no stored target, or a target in another dimension, nothing is shown.
        if (target == null || target.dimension() != level.dimension()) {
            return;
        }
        int distance = distance(player, target.pos());
        int depth = depth(player, target.pos());
        Component message;
        // Arrival needs both conditions: at most HERE = 2 blocks horizontally and at most 1 block
        // vertically. For example, distance 2 with depth −1 counts as arrived, but distance 2 with
        // depth 3 falls to the next branch.
        if (distance <= HERE && Math.abs(depth) <= 1) {
            message = Component.translatable("message.galtafen.anomaly.at")
                    .withStyle(ChatFormatting.AQUA);
        } else if (distance <= HERE) {
            // Horizontally on top of it, but still above or below.
            message = Component.translatable("message.galtafen.anomaly.here",
                    vertical(player, target.pos())).withStyle(ChatFormatting.AQUA);
        } else {
            // Farther than HERE blocks horizontally, the readout shows the distance and the
            // vertical hint.
            message = Component.translatable("message.galtafen.anomaly.distance",
                    distance, vertical(player, target.pos())).withStyle(ChatFormatting.DARK_AQUA);
        }
        // The action-bar text is replaced on each update, so only the newest reading stays
        // visible.
        player.displayClientMessage(message, true);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
            TooltipFlag flag) {
        // The tooltip is fixed text and does not reflect any stored target.
        tooltip.add(Component.translatable("item.galtafen.anomaly_detector.tooltip")
                .withStyle(ChatFormatting.GRAY));
    }
}
