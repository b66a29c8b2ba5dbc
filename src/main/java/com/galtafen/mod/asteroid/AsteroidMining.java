package com.galtafen.mod.asteroid;

import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.menu.LaunchControllerMenu;
import com.galtafen.mod.network.AsteroidHubsPacket;
import com.galtafen.mod.network.ModNetwork;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Lavra em destinos de asteroides: entrega de hubs e drones por foguete
 * e o tick periódico de todos os hubs no servidor.
 */
@EventBusSubscriber(modid = "galtafen")
public final class AsteroidMining {

    public static final ResourceLocation RESEARCH = ResourceLocation.fromNamespaceAndPath("galtafen", "asteroid_mining");

    /** Valor de payload p/ um hub. */
    public static final int PAYLOAD_HUB = -1;

    /** Ticks entre créditos de lavra. */
    private static final int INTERVAL = 20;

    private AsteroidMining() {
    }

    public static boolean isHub(ItemStack stack) {
        return stack.is(ModItems.ASTEROID_CARGO_HUB.get());
    }

    public static boolean isDrone(ItemStack stack) {
        return stack.is(ModItems.MINING_DRONE.get());
    }

    /** Valor de payload p/ as pilhas (0 se não for nada daqui). */
    public static int payload(ItemStack stack) {
        // The hub is -1, drones give their stack count (positive), anything else gives 0.
        return isHub(stack) ? PAYLOAD_HUB : (isDrone(stack) ? stack.getCount() : 0);
    }

    /**
     * A carga chegou: um hub nasce no destino; drones entram no hub-alvo.
     * Drones sem hub se perdem (avisa o dono).
     */
    public static void deliver(MinecraftServer server, UUID owner, Belt belt, int target, ItemStack payload) {
        AsteroidSavedData data = AsteroidSavedData.get(server);
        Component message;
        if (isHub(payload)) {
            // A new hub starts with no drones. target is ignored for hubs.
            AsteroidHub hub = data.create(owner, belt);
            message = Component.translatable("message.galtafen.asteroid.hub_established",
                    hub.displayName(), Component.translatable(belt.nameKey()));
        } else if (isDrone(payload)) {
            // target is a hub id within the owner's own list.
            AsteroidHub hub = data.hub(owner, target);
            message = hub == null
                    ? Component.translatable("message.galtafen.asteroid.drones_lost", payload.getCount())
                    : Component.translatable("message.galtafen.asteroid.drones_docked",
                    hub.addDrones(payload.getCount()), hub.displayName());
        } else {
            return;
        }
        // An offline owner gets no message and no sync. The hub change itself is already stored.
        ServerPlayer player = server.getPlayerList().getPlayer(owner);
        if (player != null) {
            player.sendSystemMessage(message);
            sync(player);
        }
    }

    /** Manda o estado dos hubs ao cliente conectado. */
    public static void sync(ServerPlayer player) {
        ModNetwork.sendTo(player, AsteroidHubsPacket.of(AsteroidSavedData.get(player.server).hubs(player.getUUID())));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // One pass every 20 ticks, one second at the normal tick rate. AsteroidHub.mine divides
        // per-minute rates by 60 on that basis.
        if (server.getTickCount() % INTERVAL != 0) {
            return;
        }
        AsteroidSavedData data = AsteroidSavedData.get(server);
        boolean changed = false;
        // Covers every owner, including offline ones, so hubs keep mining without their player.
        for (List<AsteroidHub> hubs : data.owners.values()) {
            for (AsteroidHub hub : hubs) {
                changed |= hub.tick();
            }
        }
        // Saved data is marked once per pass, only when some hub moved or mined.
        if (changed) {
            data.setDirty();
        }
        // Trilho ao vivo da mesa: os contadores sobem sem clicar nada.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Only players with the launch controller open are resynced each pass.
            if (player.containerMenu instanceof LaunchControllerMenu) {
                sync(player);
            }
        }
    }
}
