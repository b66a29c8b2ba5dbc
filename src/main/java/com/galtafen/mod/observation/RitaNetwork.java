package com.galtafen.mod.observation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/** Server-wide RITA state for one world, kept per owner.
 *
 *  <p>Holds the owner's registered computers, the record of every device it owns (each with a
 *  {@link DeviceInfo.State}), its banked Observation Data and Collision Data, and its
 *  observation target. */
public class RitaNetwork extends SavedData {

    private static final String NAME = "galtafen_rita_network";

    private final Map<UUID, Set<GlobalPos>> computers = new HashMap<>();
    /**
     * Inner maps are LinkedHashMaps, both here and in load, so iteration and save order follow
     * registration order.
     */
    private final Map<UUID, Map<GlobalPos, Device>> devices = new HashMap<>();
    private final Map<UUID, Integer> observation = new HashMap<>();
    private final Map<UUID, ResourceLocation> targets = new HashMap<>();
    private final Map<UUID, Integer> collision = new HashMap<>();

    /** The most Collision Data an owner can bank. */
    public static final int COLLISION_CAPACITY = 72_000;

    /** Everything a device can report about itself to the network. */
    public static final class Device {
        private DeviceInfo.State state = DeviceInfo.State.PENDING;
        private DeviceInfo.Kind kind = DeviceInfo.Kind.ANTENNA;
        private int energy;
        private int capacity;
        /** 1 until a report says otherwise. */
        private int tier = 1;
        /** Game tick of the last report; 0 = never reported. */
        private long lastReport;
        private boolean skyView;

        public DeviceInfo.Kind kind() {
            return kind;
        }

        public DeviceInfo.State state() {
            return state;
        }
    }

    /**
     * Always kept in the overworld's data storage, so one network spans every dimension of the
     * server.
     */
    public static RitaNetwork get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(RitaNetwork::new, RitaNetwork::load), NAME);
    }

    // ---- Computers --------------------------------------------------------------------------

    public void addComputer(UUID owner, GlobalPos pos) {
        // setDirty only when the position is new; re-adding a registered computer changes nothing.
        if (computers.computeIfAbsent(owner, id -> new LinkedHashSet<>()).add(pos)) setDirty();
    }

    public void removeComputer(UUID owner, GlobalPos pos) {
        Set<GlobalPos> set = computers.get(owner);
        // The emptied set stays in the map and is saved as an empty list.
        if (set != null && set.remove(pos)) setDirty();
    }

    public Set<GlobalPos> computers(UUID owner) {
        // Returns the stored set itself, not a copy. Changes must go through addComputer or
        // removeComputer so they are marked for saving. An unknown owner gets an immutable empty
        // set.
        return computers.getOrDefault(owner, Set.of());
    }

    public boolean hasComputer(UUID owner) {
        Set<GlobalPos> set = computers.get(owner);
        // An owner whose last computer was removed keeps an empty set, so emptiness is checked as
        // well as presence.
        return set != null && !set.isEmpty();
    }

    // ---- Observation Data -------------------------------------------------------------------

    public int observation(UUID owner) {
        return observation.getOrDefault(owner, 0);
    }

    /** Adds data, never banking past the owner's cap. */
    public void gainObservation(MinecraftServer server, UUID owner, int amount) {
        // Example: have 950, amount 100, cap 1000 gives 1000. A bank already above the cap, which
        // addObservation allows, is brought down to the cap by any gain.
        int cap = ObservationCap.cap(server, owner);
        int have = observation(owner);
        int next = Math.min(have + amount, cap);
        // Nothing is written or marked dirty when the value would not change, such as a full bank,
        // so repeated gains do not resave the file.
        if (next != have) {
            observation.put(owner, next);
            setDirty();
        }
    }

    /** Adds data with no cap. */
    public void addObservation(UUID owner, int amount) {
        // Marked dirty even when amount is 0.
        observation.merge(owner, amount, Integer::sum);
        setDirty();
    }

    // ---- Observation Targets ----------------------------------------------------------------

    /** The owner's target research, or {@code null} for none. */
    @Nullable
    public ResourceLocation target(UUID owner) {
        return targets.get(owner);
    }

    public void setTarget(UUID owner, @Nullable ResourceLocation research) {
        // Always marked dirty, even when the target is unchanged; null removes the key so nothing
        // is saved for the owner.
        if (research == null) targets.remove(owner);
        else targets.put(owner, research);
        setDirty();
    }

    // ---- Collision Data ---------------------------------------------------------------------

    /** The owner's banked Collision Data. */
    public int collisionData(UUID owner) {
        return collision.getOrDefault(owner, 0);
    }

    /** Banks Collision Data, returning {@code false} once the bank is full. */
    public boolean addCollisionData(UUID owner, int amount) {
        int have = collisionData(owner);
        // The full check comes before adding, so a gain that only partly fits still returns true.
        // With 71,990 banked, adding 50 banks 72,000 and returns true; the next call returns
        // false.
        if (have >= COLLISION_CAPACITY) return false;
        collision.put(owner, Math.min(COLLISION_CAPACITY, have + amount));
        setDirty();
        return true;
    }

    /** Draws from the banked Collision Data, returning {@code false} when not enough is banked. */
    public boolean takeCollisionData(UUID owner, int amount) {
        int have = collisionData(owner);
        // All or nothing: a shortfall leaves the bank untouched.
        if (have < amount) return false;
        collision.put(owner, have - amount);
        setDirty();
        return true;
    }

    /** Draws from the banked Observation Data, returning {@code false} when not enough is banked. */
    public boolean takeObservation(UUID owner, int amount) {
        int have = observation(owner);
        if (have < amount) return false;
        // Taking 0 succeeds without a write or dirty mark.
        if (amount > 0) {
            observation.put(owner, have - amount);
            setDirty();
        }
        return true;
    }

    // ---- Devices ----------------------------------------------------------------------------

    /** The record for a device, created on first sight — for the device itself to report into. */
    public Device device(UUID owner, GlobalPos pos) {
        // Creating only the owner's inner map is not marked dirty; a new Device record is. That
        // record starts PENDING, ANTENNA, tier 1, and is saved even if it never reports.
        Map<GlobalPos, Device> map = devices.computeIfAbsent(owner, id -> new LinkedHashMap<>());
        Device device = map.get(pos);
        if (device == null) {
            device = new Device();
            map.put(pos, device);
            setDirty();
        }
        return device;
    }

    /** The record for a device, or {@code null} if there is none at that position. */
    @Nullable
    public Device find(UUID owner, GlobalPos pos) {
        // Unlike device, never creates a record.
        Map<GlobalPos, Device> map = devices.get(owner);
        return map != null ? map.get(pos) : null;
    }

    /** Every device position on record for an owner. */
    public List<GlobalPos> devicePositions(UUID owner) {
        // A copy, so callers may remove devices while iterating it.
        return new ArrayList<>(devices.getOrDefault(owner, Map.of()).keySet());
    }

    /** Forgets a device. */
    public void removeDevice(UUID owner, GlobalPos pos) {
        Map<GlobalPos, Device> map = devices.get(owner);
        if (map != null && map.remove(pos) != null) setDirty();
    }

    /** Records a device's state. */
    public void setState(Device device, DeviceInfo.State state) {
        if (device.state != state) {
            device.state = state;
            setDirty();
        }
    }

    /** Records an antenna's report. */
    public void report(Device device, int energy, int capacity, boolean skyView,
                       int tier, long now) {
        report(device, DeviceInfo.Kind.ANTENNA, energy, capacity, skyView, tier, now);
    }

    /**
     * lastReport is updated in memory on every call, but it is only saved alongside some other
     * change. After a reload, describe can therefore show an older age than the last live report.
     */
    public void report(Device device, DeviceInfo.Kind kind, int energy, int capacity,
                       boolean skyView, int tier, long now) {
        device.lastReport = now;
        // `lastReport` ticks every call either way, so only a real change is marked dirty —
        // otherwise this would rewrite the world file on a timer forever.
        if (device.kind != kind || device.energy != energy || device.capacity != capacity
                || device.skyView != skyView || device.tier != tier) {
            device.kind = kind;
            device.tier = tier;
            device.energy = energy;
            device.capacity = capacity;
            device.skyView = skyView;
            setDirty();
        }
    }

    /** Every device on record for an owner. Ordered by position so the list does not shuffle
     *  as devices report. */
    public List<DeviceInfo> describe(UUID owner, long now) {
        List<DeviceInfo> out = new ArrayList<>();
        // Age in whole seconds at 20 ticks per second: a report 130 ticks ago shows 6. A
        // lastReport of 0 shows -1, meaning never reported. A now earlier than the last report
        // clamps to 0, and Integer.MAX_VALUE bounds the long-to-int cast.
        devices.getOrDefault(owner, Map.of()).forEach((pos, d) -> out.add(new DeviceInfo(
                pos, d.state, d.energy, d.capacity, d.skyView, d.tier,
                d.lastReport > 0
                        ? (int) Math.min(Integer.MAX_VALUE, Math.max(0, now - d.lastReport) / 20)
                        : -1,
                d.kind)));
        // Sorted by dimension id text, then block position, regardless of insertion order.
        out.sort(Comparator.<DeviceInfo, String>comparing(d -> d.pos().dimension().location().toString())
                .thenComparing(d -> d.pos().pos()));
        return out;
    }

    // ---- Persistence ------------------------------------------------------------------------

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag computersTag = new CompoundTag();
        computers.forEach((owner, set) -> {
            ListTag list = new ListTag();
            // Positions the codec cannot encode are left out of the save rather than failing it.
            set.forEach(pos -> encode(pos).ifPresent(list::add));
            computersTag.put(owner.toString(), list);
        });
        CompoundTag devicesTag = new CompoundTag();
        devices.forEach((owner, map) -> {
            ListTag list = new ListTag();
            map.forEach((pos, d) -> encode(pos).ifPresent(encoded -> {
                CompoundTag entry = new CompoundTag();
                entry.put("pos", encoded);
                // Enum names are stored, so renaming a State or Kind constant makes older entries
                // fall back to the defaults on load.
                entry.putString("state", d.state.name());
                entry.putString("kind", d.kind.name());
                entry.putInt("energy", d.energy);
                entry.putInt("capacity", d.capacity);
                entry.putBoolean("sky_view", d.skyView);
                entry.putInt("tier", d.tier);
                entry.putLong("last_report", d.lastReport);
                list.add(entry);
            }));
            devicesTag.put(owner.toString(), list);
        });
        tag.put("computers", computersTag);
        tag.put("devices", devicesTag);

        CompoundTag dataTag = new CompoundTag();
        observation.forEach((owner, data) -> dataTag.putInt(owner.toString(), data));
        tag.put("observation", dataTag);

        CompoundTag targetsTag = new CompoundTag();
        targets.forEach((owner, research) -> targetsTag.putString(owner.toString(), research.toString()));
        tag.put("targets", targetsTag);

        CompoundTag collisionTag = new CompoundTag();
        collision.forEach((owner, data) -> collisionTag.putInt(owner.toString(), data));
        tag.put("collision_data", collisionTag);
        return tag;
    }

    private static Optional<Tag> encode(GlobalPos pos) {
        // Empty when encoding fails; callers skip such positions.
        return GlobalPos.CODEC.encodeStart(NbtOps.INSTANCE, pos).result();
    }

    @Nullable
    private static GlobalPos decode(Tag tag) {
        return GlobalPos.CODEC.parse(NbtOps.INSTANCE, tag).result().orElse(null);
    }

    private static RitaNetwork load(CompoundTag tag, HolderLookup.Provider registries) {
        RitaNetwork data = new RitaNetwork();
        CompoundTag computersTag = tag.getCompound("computers");
        for (String key : computersTag.getAllKeys()) {
            Set<GlobalPos> set = new LinkedHashSet<>();
            // GlobalPos encodes as a compound, matching the list type requested here.
            for (Tag entry : computersTag.getList(key, Tag.TAG_COMPOUND)) {
                GlobalPos pos = decode(entry);
                if (pos != null) set.add(pos);
            }
            // An owner is restored even when no position decodes, as an empty set.
            data.computers.put(UUID.fromString(key), set);
        }
        CompoundTag devicesTag = tag.getCompound("devices");
        for (String key : devicesTag.getAllKeys()) {
            Map<GlobalPos, Device> map = new LinkedHashMap<>();
            for (Tag raw : devicesTag.getList(key, Tag.TAG_COMPOUND)) {
                CompoundTag entry = (CompoundTag) raw;
                GlobalPos pos = decode(entry.get("pos"));
                if (pos == null) continue;
                Device d = new Device();
                // A missing or unrecognised state name keeps the default, PENDING.
                try { d.state = DeviceInfo.State.valueOf(entry.getString("state")); }
                catch (IllegalArgumentException ignored) {}
                d.energy = entry.getInt("energy");
                d.capacity = entry.getInt("capacity");
                d.skyView = entry.getBoolean("sky_view");
                // Entries without a tier default to 1.
                d.tier = entry.contains("tier") ? entry.getInt("tier") : 1;
                // Entries without a valid kind keep the default, an antenna.
                try { d.kind = DeviceInfo.Kind.valueOf(entry.getString("kind")); }
                catch (IllegalArgumentException ignored) {}
                // A missing key reads as 0, which describe shows as never reported.
                d.lastReport = entry.getLong("last_report");
                map.put(pos, d);
            }
            data.devices.put(UUID.fromString(key), map);
        }
        CompoundTag observationTag = tag.getCompound("observation");
        // Every key must be a UUID string; UUID.fromString throws on anything else and the load
        // fails.
        for (String key : observationTag.getAllKeys())
            data.observation.put(UUID.fromString(key), observationTag.getInt(key));
        CompoundTag collisionTag = tag.getCompound("collision_data");
        for (String key : collisionTag.getAllKeys())
            data.collision.put(UUID.fromString(key), collisionTag.getInt(key));
        CompoundTag targetsTag = tag.getCompound("targets");
        for (String key : targetsTag.getAllKeys()) {
            // Malformed ids parse to null and are dropped.
            ResourceLocation research = ResourceLocation.tryParse(targetsTag.getString(key));
            if (research != null) data.targets.put(UUID.fromString(key), research);
        }
        return data;
    }
}
