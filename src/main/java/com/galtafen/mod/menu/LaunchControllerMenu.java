package com.galtafen.mod.menu;

import com.galtafen.mod.asteroid.AsteroidSavedData;
import com.galtafen.mod.asteroid.Belt;
import com.galtafen.mod.asteroid.ClientAsteroidHubs;
import com.galtafen.mod.block.entity.LaunchControllerBlockEntity;
import com.galtafen.mod.fabrication.QioLinked;
import com.galtafen.mod.fabrication.QioLinkedMenu;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModMenuTypes;
import com.galtafen.mod.network.AsteroidHubsPacket;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.SatelliteType;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.rocket.LaunchTargets;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Launch controller menu: a display and control panel backed by synced data,
 * with no transferable slots.
 */
public class LaunchControllerMenu extends AbstractContainerMenu implements QioLinkedMenu {
    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final LaunchControllerBlockEntity blockEntity;
    /** The viewing player; only used on the server side. */
    private final Player player;
    /** The hub selected by the client. */
    private int selectedHub;

    public LaunchControllerMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        // Client-side constructor: the block position is read from the open packet and the values
        // start empty, to be filled by data-slot sync.
        this(id, inventory,
                (LaunchControllerBlockEntity) inventory.player.level().getBlockEntity(buf.readBlockPos()),
                new SimpleContainerData(LaunchControllerBlockEntity.DATA_COUNT));
    }

    public LaunchControllerMenu(int id, Inventory inventory, LaunchControllerBlockEntity blockEntity, ContainerData data) {
        super(ModMenuTypes.LAUNCH_CONTROLLER.get(), id);
        // Throws if the container data holds fewer than DATA_COUNT values, so every index read
        // below exists.
        checkContainerDataCount(data, LaunchControllerBlockEntity.DATA_COUNT);
        this.access = ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos());
        this.data = data;
        this.blockEntity = blockEntity;
        this.player = inventory.player;
        // Synced data slots travel as 16-bit values, which is why wider numbers are split over two
        // slots and signed ones are cast back to short.
        addDataSlots(data);
    }

    // ===== Client -> server (selection) ==========================================

    /** Sets the destination hub sent from the client. */
    public void selectHub(int id) {
        this.selectedHub = id;
    }

    // ===== Network (QIO channel) ==================================================

    @Override
    @Nullable
    public QioLinked qioTarget() {
        // The hub selection resolves only on the server; on the client there is no link target.
        // Before any selection the hub id is 0.
        return player instanceof ServerPlayer sp
                ? AsteroidSavedData.get(sp.server).hub(sp.getUUID(), selectedHub)
                : null;
    }

    // ===== Asteroid payload (belts) ==============================================

    /** Whether the panel is in asteroid-delivery mode. */
    public boolean isAsteroidMode() {
        return flag(LaunchControllerBlockEntity.FLAG_ASTEROID);
    }

    /** Queued asteroid ore orders (0 = no order). */
    public int asteroidPayload() {
        // The cast restores the sign lost in 16-bit sync, e.g. 0xFFFF reads as -1.
        return (short) data.get(8);
    }

    /**
     * Signed destination of the queued delivery: negative = belt target,
     * positive = hub id, 0 = none.
     */
    public int asteroidTarget() {
        // The short cast keeps negative belt targets, e.g. a synced 65535 becomes -1.
        return (short) data.get(9);
    }

    /** The belt the queued delivery is headed to (for the fuel readout). */
    @Nullable
    public Belt asteroidBelt() {
        int t = asteroidTarget();
        if (t < 0) {
            return Belt.byTarget(t);
        }
        // A hub the client cache does not know yields no belt, as does target 0.
        AsteroidHubsPacket.Info hub = t > 0 ? ClientAsteroidHubs.get(t) : null;
        return hub != null ? Belt.byIndex(hub.belt()) : null;
    }

    /** Whether the tanks cover one delivery to a belt. */
    public boolean hasFuel(Belt belt) {
        boolean assist = assist();
        return hydrogen() >= belt.hydrogen(assist) && oxygen() >= belt.oxygen(assist);
    }

    public LaunchControllerBlockEntity getBlockEntity() {
        return blockEntity;
    }

    // ===== Synced state ==========================================================

    private long combined(int lowIndex) {
        // Joins two 16-bit halves; masking drops sign extension. E.g. low 0x1234, high 0x0001
        // gives 0x11234 = 70196. The result ranges from 0 to 2^32-1.
        return (data.get(lowIndex) & 0xFFFFL) | ((data.get(lowIndex + 1) & 0xFFFFL) << 16);
    }

    public long hydrogen() {
        return combined(0);
    }

    public long oxygen() {
        return combined(2);
    }

    private boolean flag(int flag) {
        // Slot 4 is a bit field: 1, 2, 4 and 8 are state flags, bits 4-9 hold the payload type,
        // and 1024, 2048 and 4096 are mode flags.
        return (data.get(4) & flag) != 0;
    }

    public boolean isFormed() {
        return flag(LaunchControllerBlockEntity.FLAG_FORMED);
    }

    public boolean hasRocket() {
        return flag(LaunchControllerBlockEntity.FLAG_ROCKET);
    }

    public boolean isCountingDown() {
        return flag(LaunchControllerBlockEntity.FLAG_COUNTDOWN);
    }

    public boolean isInFlight() {
        return flag(LaunchControllerBlockEntity.FLAG_FLIGHT);
    }

    /** Whether mega rocket mode is active. */
    public boolean isMegaMode() {
        return flag(LaunchControllerBlockEntity.FLAG_MEGA);
    }

    /** Whether a silo is present. */
    public boolean hasSilo() {
        return flag(LaunchControllerBlockEntity.FLAG_SILO);
    }

    /** Permille of the mounted rocket part {@code part}. */
    public int partPermille(int part) {
        return data.get(LaunchControllerBlockEntity.PARTS_INDEX + part);
    }

    /** The silo's permille. */
    public int siloPermille() {
        return data.get(7);
    }

    /** Whether a payload (satellite type or asteroid ore) is loaded into the rocket. */
    public boolean hasPayload() {
        return payloadType() != null || asteroidPayload() != 0;
    }

    /** Payload order type, or null if none. */
    @Nullable
    public SatelliteType payloadType() {
        // Six bits, 0-63, stored as index + 1 so that 0 means none. E.g. word 0x35 gives 3, which
        // is type index 2.
        int typeId = (data.get(4) >> LaunchControllerBlockEntity.PAYLOAD_SHIFT) & LaunchControllerBlockEntity.PAYLOAD_MASK;
        return SatelliteType.byIndex(typeId - 1);
    }

    /** Game ticks until launch. */
    public int countdown() {
        return data.get(5);
    }

    /** The locked destination, or null. */
    @Nullable
    public Bodies.Body target() {
        // Stored as index + 1; 0 means no locked target.
        return LaunchTargets.byIndex(data.get(6) - 1);
    }

    /** Whether the tanks cover one flight to the target. */
    public boolean hasFuel(Bodies.Body body) {
        boolean assist = assist();
        return hydrogen() >= LaunchTargets.hydrogen(body, assist)
                && oxygen() >= LaunchTargets.oxygen(body, assist);
    }

    /**
     * Reads the client research cache, so it reflects the local player's research.
     */
    public static boolean assist() {
        return ClientResearchData.isCompleted(LaunchTargets.GRAVITY_ASSIST);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // No slots take shift-click transfers, so nothing moves.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.LAUNCH_CONTROLLER.get());
    }
}
