/*
 * Defines ownership for block entities: an owner UUID and display name, plus claim to set them.
 * tryAccess claims an unowned entity for the first player who uses it, admits the owner, and tells
 * anyone else who the owner is. The static helpers load an item's custom data into a placed block
 * entity on the server, and decide whether a player may break a block.
 */
package com.galtafen.mod.block.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public interface OwnedBlockEntity {
    @Nullable
    UUID getOwner();

    String getOwnerName();

    void claim(Player player);

    default boolean isOwner(Player player) {
        return player.getUUID().equals(getOwner());
    }

    /**
     * Returns true when access is granted; a refusal shows the owner's name in the action bar.
     */
    default boolean tryAccess(Player player) {
        if (getOwner() == null) {
            claim(player);
            return true;
        }
        if (isOwner(player)) {
            return true;
        }
        player.displayClientMessage(Component.translatable("message.galtafen.not_owner", getOwnerName()), true);
        return false;
    }

    static void restoreContents(ItemStack stack, @Nullable BlockEntity blockEntity) {
        // Loads data only on the server side, and only when the stack carries custom data and the
        // entity has a level.
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data != null && blockEntity != null && blockEntity.getLevel() != null
                && !blockEntity.getLevel().isClientSide) {
            data.loadInto(blockEntity, blockEntity.getLevel().registryAccess());
        }
    }

    /**
     * Breaking is allowed for creative players, for blocks whose entity at main is not owned, for
     * unowned entities, and for the owner.
     */
    static boolean canBreak(BlockGetter level, BlockPos main, Player player) {
        return player.isCreative()
                || !(level.getBlockEntity(main) instanceof OwnedBlockEntity owned)
                || owned.getOwner() == null
                || owned.isOwner(player);
    }
}
