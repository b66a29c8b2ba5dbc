/*
 * Registers every custom payload the mod uses with NeoForge and provides thin send helpers.
 * register only hooks registerPayloads onto the given event bus; the real registration happens
 * later, when NeoForge fires RegisterPayloadHandlersEvent. At that point each packet's TYPE and
 * CODEC are bound to a direction (playToClient or playToServer) and to a lambda that forwards to
 * the packet's own handle method. Packet classes build their TYPE through type, which puts every
 * id in the galtafen namespace, and send through sendTo or sendToServer. register must run while
 * the bus still accepts listeners, before that event fires, or no payload is known on either side.
 */
package com.galtafen.mod.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Every packet the mod sends, registered through NeoForge's payload system.
 */
public final class ModNetwork {

    /** Payload protocol version. */
    private static final String PROTOCOL = "53";

    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private ModNetwork() {
    }

    /**
     * Expects the mod's own event bus, since RegisterPayloadHandlersEvent is posted there; calling
     * it twice would add the listener twice and register each payload again.
     */
    public static void register(IEventBus eventBus) {
        eventBus.addListener(ModNetwork::registerPayloads);
    }

    /**
     * All payloads share the single PROTOCOL version passed to the registrar. A changed wire
     * layout in any codec is therefore told apart from the old one only by changing that string.
     */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL);

        // playToClient payloads are decoded and handled on the client side. The lambda only passes
        // the context through, so each packet's handle method decides what to do with it.
        registrar.playToClient(SyncResearchesPacket.TYPE, SyncResearchesPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(SyncPlayerResearchPacket.TYPE, SyncPlayerResearchPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(MegastructureSyncPacket.TYPE, MegastructureSyncPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(AsteroidHubsPacket.TYPE, AsteroidHubsPacket.CODEC,
                (payload, context) -> payload.handle(context));
        // playToServer payloads are decoded from whatever a client sends, so each such handle
        // method checks the sender itself. QioLinkPacket, RemoteTerminalPacket and
        // ResearchActionPacket do this by checking the open menu or the held item before acting.
        registrar.playToServer(ResearchActionPacket.TYPE, ResearchActionPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(TerminalMessagePacket.TYPE, TerminalMessagePacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(RemoteComputerSyncPacket.TYPE, RemoteComputerSyncPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToServer(RitaPairPacket.TYPE, RitaPairPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(ResearchCompletePacket.TYPE, ResearchCompletePacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(RitaNoticePacket.TYPE, RitaNoticePacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(LaserShotPacket.TYPE, LaserShotPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToServer(ArchiveReadPacket.TYPE, ArchiveReadPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToServer(DeviceActionPacket.TYPE, DeviceActionPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToServer(ShipActionPacket.TYPE, ShipActionPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToServer(RemoteTerminalPacket.TYPE, RemoteTerminalPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToServer(QioLinkPacket.TYPE, QioLinkPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(DeviceListPacket.TYPE, DeviceListPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(ShipListPacket.TYPE, ShipListPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToServer(AntennaPairPacket.TYPE, AntennaPairPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToServer(AntennaResearchPacket.TYPE, AntennaResearchPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToServer(ResearchSelectPacket.TYPE, ResearchSelectPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToServer(SystemMapTeleportPacket.TYPE, SystemMapTeleportPacket.CODEC,
                (payload, context) -> payload.handle(context));

        // The direction differs from one registration to the next, so the method name
        // (playToClient or playToServer) is the only record of which side decodes each payload.
        registrar.playToServer(LaunchActionPacket.TYPE, LaunchActionPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToServer(FabricationActionPacket.TYPE, FabricationActionPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(FabricationPlanPacket.TYPE, FabricationPlanPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(FabricationFrequenciesPacket.TYPE, FabricationFrequenciesPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(FabricationCraftablePacket.TYPE, FabricationCraftablePacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(FabricationMachinesPacket.TYPE, FabricationMachinesPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(GpsWaypointPacket.TYPE, GpsWaypointPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(SurveyResultPacket.TYPE, SurveyResultPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(EnvironmentPacket.TYPE, EnvironmentPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(DustStormPacket.TYPE, DustStormPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(IoTerrainPacket.TYPE, IoTerrainPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(EnceladusTerrainPacket.TYPE, EnceladusTerrainPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToServer(ShipControlPacket.TYPE, ShipControlPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToServer(ShipModePacket.TYPE, ShipModePacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToServer(SicPacket.TYPE, SicPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(SicOpenPacket.TYPE, SicOpenPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(SicNoticePacket.TYPE, SicNoticePacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(ShipGravityPacket.TYPE, ShipGravityPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(ShipTransferEffectPacket.TYPE, ShipTransferEffectPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(DiscoveredBodiesPacket.TYPE, DiscoveredBodiesPacket.CODEC,
                (payload, context) -> payload.handle(context));
        registrar.playToClient(GroundMapPacket.TYPE, GroundMapPacket.CODEC,
                (payload, context) -> payload.handle(context));
        // Adding a payload means giving it a TYPE from type, a CODEC and a handle(IPayloadContext)
        // method, and registering it here with the right direction. An unregistered TYPE cannot be
        // sent.
        registrar.playToClient(HologramTogglePacket.TYPE, HologramTogglePacket.CODEC,
                (payload, context) -> payload.handle(context));
    }

    /**
     * Every id lives in the "galtafen" namespace. The name must be a valid resource path
     * (lowercase, no spaces) or fromNamespaceAndPath throws. It must also be unique among the
     * payloads registered above.
     */
    static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> type(String name) {
        // For example, type("qio_link") yields the id galtafen:qio_link. The generic T lets each
        // packet's TYPE field be typed to its own record without a cast.
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("galtafen", name));
    }

    /**
     * Server-side helper for payloads registered with playToClient above. It delegates to
     * PacketDistributor.sendToPlayer, which targets only this one player's connection.
     */
    public static void sendTo(ServerPlayer player, CustomPacketPayload packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    /**
     * Client-side helper for payloads registered with playToServer above, sent over the local
     * player's connection.
     */
    public static void sendToServer(CustomPacketPayload packet) {
        PacketDistributor.sendToServer(packet);
    }
}
