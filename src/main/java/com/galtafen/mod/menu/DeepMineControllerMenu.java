/*
 * Slotless menu for the deep mine controller that mirrors its synced ints and forwards a pause
 * button to the block entity. The client-side constructor also reads an optional map of miner
 * shares from the opening buffer; on the server that map stays null.
 */
package com.galtafen.mod.menu;

import com.galtafen.mod.block.entity.DeepMineControllerBlockEntity;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModMenuTypes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class DeepMineControllerMenu extends AbstractContainerMenu {
    /** Menu button id that toggles the controller's paused state on the server. */
    public static final int BUTTON_PAUSE = 0;

    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final DeepMineControllerBlockEntity blockEntity;
    /** Client-side miner shares read from the menu's opening data; null when
     *  none were sent. */
    @Nullable
    private Map<String, Float> shares;

    /**
     * After the position the buffer holds a presence flag, then a var-int count and that many
     * name/share pairs; LinkedHashMap keeps the order they were written.
     */
    public DeepMineControllerMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        this(id, inventory, (DeepMineControllerBlockEntity) inventory.player.level().getBlockEntity(buf.readBlockPos()),
                new SimpleContainerData(DeepMineControllerBlockEntity.DATA_COUNT));
        if (buf.readBoolean()) {
            Map<String, Float> map = new LinkedHashMap<>();
            int count = buf.readVarInt();
            for (int i = 0; i < count; i++) {
                map.put(buf.readUtf(), buf.readFloat());
            }
            shares = map;
        }
    }

    public DeepMineControllerMenu(int id, Inventory inventory,
                                  DeepMineControllerBlockEntity blockEntity, ContainerData data) {
        super(ModMenuTypes.DEEP_MINE_CONTROLLER.get(), id);
        checkContainerDataCount(data, DeepMineControllerBlockEntity.DATA_COUNT);
        this.access = ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos());
        this.data = data;
        this.blockEntity = blockEntity;
        addDataSlots(data);
    }

    public DeepMineControllerBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public int energy() {
        // Energy is rebuilt from two 16-bit halves at 0 and 1; e.g. 100 and 1 give 100 | 1 << 16 =
        // 65636.
        return (data.get(0) & 0xFFFF) | ((data.get(1) & 0xFFFF) << 16);
    }

    public int status() {
        return data.get(2);
    }

    public int buffered() {
        return data.get(3);
    }

    @Nullable
    public Map<String, Float> shares() {
        return shares;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Any other id is rejected and changes nothing.
        if (id == BUTTON_PAUSE) {
            blockEntity.togglePaused();
            return true;
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the player is out of reach or the block is no longer the
        // controller.
        return stillValid(access, player, ModBlocks.DEEP_MINE_CONTROLLER.get());
    }
}
