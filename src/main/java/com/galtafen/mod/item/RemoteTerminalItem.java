/*
 * Links a remote terminal stack to one Main Computer and opens the remote hub screen from it. When
 * used on a main computer block, it resolves the controller position, checks ownership on the
 * server, and stores the dimension and position as REMOTE_LINK. When used in the air on the
 * client, it opens RemoteHubScreen and tells it whether such a link exists. The tooltip reads the
 * same component back to show the linked coordinates and dimension.
 */
package com.galtafen.mod.item;

import com.galtafen.mod.block.MainComputerBlock;
import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.galtafen.mod.client.RemoteHubScreen;
import com.galtafen.mod.init.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Remote Terminal: reaches the owner's Main Computer network from anywhere. Used in the air it
 * opens the remote hub (the actions then go through RemoteTerminalPacket); used on one of the
 * owner's main computers it links to that one.
 */
public class RemoteTerminalItem extends Item {

    public RemoteTerminalItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the client opens a screen; the server side only returns the result.
        if (level.isClientSide) {
            RemoteHubScreen.open(stack.has(ModDataComponents.REMOTE_LINK.get()));
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, so the swing shows
        // only client-side.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockState state = level.getBlockState(context.getClickedPos());
        Player player = context.getPlayer();
        // PASS leaves the click to normal block handling; a use without a player can't pass the
        // ownership check below.
        if (player == null || !(state.getBlock() instanceof MainComputerBlock)) {
            return InteractionResult.PASS;
        }
        // Maps the clicked position, using its block state, to the main position whose block
        // entity holds the owner.
        BlockPos main = MainComputerBlock.mainPos(state, context.getClickedPos());
        // Linking and messages happen only on the server; the client falls through to the sided
        // success below.
        if (!level.isClientSide && level.getBlockEntity(main) instanceof MainComputerBlockEntity computer) {
            // Only one's own computer can be linked.
            if (!computer.isOwner(player)) {
                player.displayClientMessage(Component.translatable("message.galtafen.not_owner", computer.getOwnerName()), true);
                // CONSUME ends the use here, so nothing else acts on the click and the stack keeps
                // its previous link or none.
                return InteractionResult.CONSUME;
            }
            // Replaces any earlier link; a terminal holds one link at a time.
            context.getItemInHand().set(ModDataComponents.REMOTE_LINK.get(), GlobalPos.of(level.dimension(), main));
            player.displayClientMessage(Component.translatable("message.galtafen.remote_terminal.linked"), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        GlobalPos link = stack.get(ModDataComponents.REMOTE_LINK.get());
        if (link == null) {
            tooltip.add(Component.translatable("tooltip.galtafen.remote_terminal.unlinked").withStyle(ChatFormatting.GRAY));
        } else {
            BlockPos pos = link.pos();
            // Fills the translation's placeholders in order: x, y, z, then the dimension id as
            // text.
            tooltip.add(Component.translatable("tooltip.galtafen.remote_terminal.linked",
                    pos.getX(), pos.getY(), pos.getZ(), link.dimension().location().toString()).withStyle(ChatFormatting.GRAY));
        }
    }
}
