/*
 * Checks every network payload of the mod in two steps. First, each payload is encoded with the
 * static CODEC field found on its class by reflection, decoded back from those bytes and encoded
 * again. Second, the original payload is delivered through NetworkRegistry to the handler on the
 * side it is sent to. One test builds a client-bound list and a server-bound list and sends the
 * client-bound payloads first. It then checks the client state their handlers set, and only then
 * sends the server-bound ones. Type ids are gathered across both sends so the count of distinct
 * ids can be checked at the end.
 */
package com.galtafen.mod;

import static com.galtafen.mod.TestServer.SERVER;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtafen.mod.client.ClientBodies;
import com.galtafen.mod.client.ClientEnvironment;
import com.galtafen.mod.environment.Environment;
import com.galtafen.mod.environment.EnvironmentManager;
import com.galtafen.mod.network.*;
import com.galtafen.mod.observation.DeviceInfo;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.ResearchManager;
import com.galtafen.mod.ship.ShipInfo;
import com.galtafen.mod.ship.ShipRole;
import com.galtafen.mod.weapon.LaserFireMode;
import com.galtafen.mod.worldgen.ModDimensions;

import io.netty.buffer.Unpooled;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.NetworkRegistry.Direction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Every payload of ModNetwork, through its codec to the handler of the side it is sent to. */
class PacketsTest {

    /**
     * Shared id for every payload field that takes a ResourceLocation; the client-state assertions
     * after the first send look up this same id, so the payloads that set that state must carry
     * it.
     */
    static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("galtafen", "mars");

    /**
     * The unchecked cast is needed because each payload class declares CODEC with its own payload
     * type; a class without a public static field of exactly that name makes getField throw
     * NoSuchFieldException, which fails the test.
     */
    @SuppressWarnings("unchecked")
    static StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec(CustomPacketPayload payload) throws ReflectiveOperationException {
        // get(null) works only because CODEC is static; no instance is needed to read it.
        return (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) payload.getClass().getField("CODEC").get(null);
    }

    /** The payload's bytes as its registered codec writes them. */
    static byte[] encode(CustomPacketPayload payload) throws ReflectiveOperationException {
        // An unpooled heap buffer wrapped with the server's registry access, so codecs that write
        // registry entries, such as the item stacks and biome holder in the lists below, can
        // resolve them.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), SERVER.registryAccess());
        codec(payload).encode(buf, payload);
        // Copies out exactly the readable bytes, so two encodings of a payload can be compared
        // byte for byte.
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    /** Each payload's bytes decode whole to one that encodes the same; then it goes to the other side's handler. */
    static void send(Direction direction, List<CustomPacketPayload> payloads, ServerPlayer player, Set<ResourceLocation> types)
            throws ReflectiveOperationException {
        for (CustomPacketPayload payload : payloads) {
            String id = payload.type().id().toString();
            // Ids go into a set, so a payload type listed twice counts once and the final total
            // only matches when the lists hold that many distinct types.
            types.add(payload.type().id());
            byte[] bytes = encode(payload);
            // Decodes from a buffer over just the bytes written above, with the same registry
            // access the encoder had.
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), SERVER.registryAccess());
            CustomPacketPayload copy = codec(payload).decode(buf);
            // Zero readable bytes left means the decoder consumed all the encoder wrote; a decoder
            // that read fewer fields would leave bytes behind and fail here with the payload id as
            // message.
            assertEquals(0, buf.readableBytes(), id);
            // The decoded copy is compared by encoding it again rather than with equals, so
            // arrays, item stacks and tags inside a payload are compared by content.
            assertArrayEquals(bytes, encode(copy), id);
            // The original payload, not the decoded copy, is handed to the handler of the side
            // named by direction.
            NetworkRegistry.deliver(direction, player, payload);
        }
    }

    @AfterEach
    void disconnect() {
        // The in-process client is shared with other test classes, so its player and level are
        // dropped after each test.
        Minecraft.getInstance().player = null;
        Minecraft.getInstance().level = null;
    }

    @Test
    void everyPayloadRoundTripsThroughItsCodecAndReachesItsHandler() throws ReflectiveOperationException {
        // The client joins as this player before anything is delivered, because the client-bound
        // handlers update client state that the assertions after the first send read.
        ServerPlayer player = TestServer.join("plPackets").player();
        PlayerJobsTest.connect(player);
        UUID uuid = player.getUUID();
        // The Mars environment sent in EnvironmentPacket; the very same object is expected back
        // from ClientEnvironment after delivery.
        Environment mars = EnvironmentManager.get(ModDimensions.MARS.location());
        // The 28 client-bound payloads, each with small values that still encode; several also
        // seed the state checked after sending, such as DiscoveredBodiesPacket with ID and
        // EnvironmentPacket with Mars.
        List<CustomPacketPayload> toClient = List.of(
                new SyncResearchesPacket(ResearchManager.all()),
                new SyncPlayerResearchPacket(Set.of(ID), Set.of(), Set.of(), Set.of(), Set.of(), Set.of(), Optional.of(ID)),
                new MegastructureSyncPacket(Map.of("dyson", 2), Map.of(), Map.of("dyson", 5L)),
                new AsteroidHubsPacket(List.of(new AsteroidHubsPacket.Info(1, "Hub", 0, 2, 100L, 0, 0, "", 0))),
                new TerminalMessagePacket(Component.literal("hello")),
                new RemoteComputerSyncPacket(new CompoundTag()),
                new ResearchCompletePacket(ID, true),
                new RitaNoticePacket("rita.notice"),
                new LaserShotPacket(player.getId(), true, Vec3.ZERO, List.of(List.of(Vec3.ZERO, new Vec3(1, 2, 3))), LaserFireMode.SINGLE, 1f, false),
                new DeviceListPacket(List.of(new DeviceInfo(GlobalPos.of(Level.OVERWORLD, BlockPos.ZERO), DeviceInfo.State.PENDING, 1, 2, true, 1, 3,
                        DeviceInfo.Kind.ANTENNA)), 4, null),
                new ShipListPacket(List.of(new ShipInfo(1, "Ship", "plPackets", ShipRole.CAPTAIN, List.of(), List.of("crew"), ID, BlockPos.ZERO, 5, 0)),
                        Component.literal("ships")),
                new FabricationPlanPacket(ID, 1, true, 4L, List.of(new FabricationPlanPacket.Row(new ItemStack(Items.STONE), 2, 1, ItemStack.EMPTY, 0)),
                        20, 10, false, true),
                new FabricationFrequenciesPacket(List.of(new FabricationFrequenciesPacket.Info("freq", 0, uuid, "plPackets", 1L, 2L))),
                new FabricationCraftablePacket(List.of(ID)),
                new FabricationMachinesPacket(List.of(new FabricationMachinesPacket.Row(new ItemStack(Items.STONE), 0, 1, 1, 20))),
                new GpsWaypointPacket("home", BlockPos.ZERO, Level.OVERWORLD),
                new SurveyResultPacket(ModDimensions.MARS, new ChunkPos(1, 2), Map.of("iron", new int[] {1, 2})),
                new EnvironmentPacket(Optional.of(mars)),
                new DustStormPacket(0.5f, 0.8f, 1f),
                new IoTerrainPacket(42L),
                new EnceladusTerrainPacket(7L),
                new SicOpenPacket(BlockPos.ZERO),
                new SicNoticePacket(Component.literal("notice")),
                new ShipGravityPacket(true),
                new ShipTransferEffectPacket(true, false),
                new DiscoveredBodiesPacket(List.of(ID)),
                new GroundMapPacket(ModDimensions.MARS, 0, 0, 16, 1, List.of(SERVER.getLevel(ModDimensions.MARS).getBiome(BlockPos.ZERO)), new byte[] {0}),
                new HologramTogglePacket(BlockPos.ZERO, 1));
        // The 16 server-bound payloads, mostly list, select or refresh actions with zero or empty
        // arguments; 28 plus 16 gives the 44 distinct ids expected at the end.
        List<CustomPacketPayload> toServer = List.of(
                new ResearchActionPacket(ID, false),
                new RitaPairPacket(false),
                new ArchiveReadPacket(ID),
                new DeviceActionPacket(DeviceActionPacket.Action.LIST, GlobalPos.of(Level.OVERWORLD, BlockPos.ZERO)),
                ShipActionPacket.list(),
                RemoteTerminalPacket.of(RemoteTerminalPacket.Action.LIST, 0),
                new QioLinkPacket(0, "freq", 0, uuid),
                new AntennaPairPacket(false),
                new AntennaResearchPacket(ID),
                new ResearchSelectPacket(null),
                new SystemMapTeleportPacket(Vec3.ZERO, null),
                new LaunchActionPacket(LaunchActionPacket.SELECT, 0, ""),
                new FabricationActionPacket(FabricationActionPacket.REFRESH, ID, 1, 0, "", uuid),
                new ShipControlPacket(0, 0f, 0f, 1f),
                new ShipModePacket(ShipModePacket.OFF),
                new SicPacket(SicPacket.OPEN, BlockPos.ZERO, "", 0));
        // Shared by both sends so the ids of both directions add up in one set.
        Set<ResourceLocation> types = new HashSet<>();
        send(Direction.TO_CLIENT, toClient, player, types);
        // These checks read what the client handlers stored: ID is discovered, the Mars
        // environment is current, ID is running after SyncPlayerResearchPacket, and the client
        // holds as many researches as ResearchManager.all() sent.
        assertTrue(ClientBodies.isDiscovered(ID));
        assertEquals(mars, ClientEnvironment.get());
        assertTrue(ClientResearchData.isRunning(ID));
        assertEquals(ResearchManager.all().size(), ClientResearchData.all().size());
        // Server-bound payloads are delivered with the same player as sender, after the
        // client-side checks.
        send(Direction.TO_SERVER, toServer, player, types);
        // All 44 registered payloads, each once.
        assertEquals(44, types.size());
    }
}
