package com.galtafen.mod.ship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * The ships known to the server, persisted with the overworld under stable
 * 1-based ids. Each entry has an owner (its captain) and may carry a crew list
 * (name + officer flag per member): crew members can pilot the ship; only the
 * captain manages it (rename, crew roles, forget).
 */
public class ShipRegistry extends SavedData
{
    /**
     * Saved-data key under the overworld's data storage; renaming it would leave existing saves
     * unread.
     */
    private static final String NAME = "galtafen_ships";
    public static final int MAX_NAME = 24;

    /** Mutable ship record. */
    public static final class Entry
    {
        private final int id;
        private final UUID owner;
        private String ownerName;
        private String name = "";
        private final Map<UUID, String> crew = new LinkedHashMap<>(); // uuid -> name
        private final Set<UUID> officers = new HashSet<>();         // subset of crew
        private ResourceLocation dimension = ResourceLocation.withDefaultNamespace("overworld");
        private BlockPos pos = BlockPos.ZERO;
        /**
         * describe() turns 0 into -1 so clients can tell "never reported" from "just now".
         */
        private long seen; // time of the last location update, 0 = never

        private Entry(int id, UUID owner, String ownerName) { this.id = id; this.owner = owner; this.ownerName = ownerName; }

        public int id() { return id; }
        public UUID owner() { return owner; }
        public String ownerName() { return ownerName; }
        public String name() { return name; }
        public ResourceLocation dimension() { return dimension; }
        public BlockPos pos() { return pos; }
        public long seen() { return seen; }
        /** This player's crew role — NONE when unassigned. The owner (captain)
         *  is implicitly CAPTAIN even before being added to the crew list. */
        public ShipRole role(UUID player)
        {
            // The owner is checked first, so the captain never reads as OFFICER or CREW even if
            // listed in the crew map.
            if (owner.equals(player)) return ShipRole.CAPTAIN;
            if (officers.contains(player)) return ShipRole.OFFICER;
            return crew.containsKey(player) ? ShipRole.CREW : ShipRole.NONE;
        }
        /** Any crew role may pilot the ship. */
        public boolean canPilot(UUID player) { return role(player).canPilot(); }
        /** Crew names by standing (true = officers). */
        private List<String> names(boolean officer)
        {
            List<String> out = new ArrayList<>();
            // Crew is a LinkedHashMap, so each group keeps the order members were added.
            crew.forEach((id, n) -> { if (officers.contains(id) == officer) out.add(n); });
            return out;
        }
    }

    public static ShipRegistry get(MinecraftServer server)
    {
        // One shared instance per server: loaded from the overworld's storage on first use, or
        // created empty when nothing is stored.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ShipRegistry::new, ShipRegistry::load), NAME);
    }

    /** Stable, printable designation for a ship id. */
    public static String code(int id) { return String.format("IS-%04d", id); }

    /**
     * TreeMap keeps iteration in ascending id order, so saves and listings come out stable.
     */
    private final Map<Integer, Entry> ships = new TreeMap<>();
    private int next = 1;

    public Collection<Entry> all() { return ships.values(); }

    @Nullable
    public Entry find(int id) { return ships.get(id); }

    /** Registers a fresh ship for an owner under the next free id. */
    public int register(UUID owner, String ownerName)
    {
        // Ids are never reused: next only grows, even after forget() removes an entry.
        int id = next++;
        ships.put(id, new Entry(id, owner, ownerName));
        setDirty();
        return id;
    }

    /** Recreates an entry under a known id, keeping `next` above it. */
    public void restore(int id, UUID owner, String ownerName, String name)
    {
        Entry e = new Entry(id, owner, ownerName);
        e.name = name;
        ships.put(id, e);
        // Replaces any entry already under this id. Example: next = 3, restore(10, …) makes next
        // 11, so register() cannot collide with it.
        next = Math.max(next, id + 1);
        setDirty();
    }

    /** Records the ship's last known location. */
    public void update(int id, ResourceLocation dim, BlockPos pos, long gameTime)
    {
        Entry e = ships.get(id);
        if (e == null) return;
        e.dimension = dim;
        e.pos = pos;
        e.seen = gameTime;
        setDirty();
    }

    /** Owner-only. Returns false when not allowed (unknown id or not owner). */
    public boolean rename(int id, UUID who, String newName)
    {
        Entry e = ships.get(id);
        if (e == null || !e.owner.equals(who)) return false;
        // Names longer than MAX_NAME are cut to their first 24 characters rather than rejected.
        e.name = newName.length() > MAX_NAME ? newName.substring(0, MAX_NAME) : newName;
        setDirty();
        return true;
    }

    /** Captain-only crew management. Promoting stores the player's name;
     *  NONE removes them from the crew. False when not allowed. */
    public boolean setRole(int id, UUID who, UUID member, String memberName, ShipRole role)
    {
        Entry e = ships.get(id);
        // The owner's own role cannot be changed, CAPTAIN cannot be handed out, and a request that
        // changes nothing returns false.
        if (e == null || !e.owner.equals(who) || member.equals(e.owner)
                || role == ShipRole.CAPTAIN || e.role(member) == role) return false;
        if (role == ShipRole.NONE) { e.crew.remove(member); e.officers.remove(member); }
        else
        {
            // Re-putting refreshes the stored name; moving OFFICER to CREW drops the officer flag,
            // keeping officers a subset of crew.
            e.crew.put(member, memberName);
            if (role == ShipRole.OFFICER) e.officers.add(member); else e.officers.remove(member);
        }
        setDirty();
        return true;
    }

    /** Owner-only: drops the whole entry. False when not allowed. */
    public boolean forget(int id, UUID who)
    {
        Entry e = ships.get(id);
        if (e == null || !e.owner.equals(who)) return false;
        ships.remove(id);
        setDirty();
        return true;
    }

    /** Keeps stored names current when a player renames in-game. */
    public void rememberName(UUID who, String name)
    {
        for (Entry e : ships.values())
        {
            // setDirty only on a real change, so repeat calls with the same name don't force a
            // save.
            if (e.owner.equals(who) && !e.ownerName.equals(name)) { e.ownerName = name; setDirty(); }
            if (e.crew.containsKey(who) && !e.crew.get(who).equals(name)) { e.crew.put(who, name); setDirty(); }
        }
    }

    /** Known ships visible to a player (owner or crew). Owned ships sort first, then by id. */
    public List<ShipInfo> describe(UUID who, long now)
    {
        List<ShipInfo> out = new ArrayList<>();
        for (Entry e : ships.values())
        {
            // canPilot is true for any role but NONE, including the owner.
            if (!e.canPilot(who)) continue; // strangers can't see or pilot the ship
            out.add(new ShipInfo(e.id, e.name, e.ownerName, e.role(who),
                    e.names(true), e.names(false),
                    e.dimension, e.pos,
                    e.seen == 0L ? -1 : (int) Math.max(0L, (now - e.seen) / 20L),
                    ShipRecall.remaining(e.id)));
        }
        // false sorts before true, so negating owned() puts the viewer's own ships first.
        out.sort(Comparator.comparing((ShipInfo s) -> !s.owned()).thenComparingInt(ShipInfo::id));
        return out;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider p)
    {
        ListTag list = new ListTag();
        for (Entry e : ships.values())
        {
            CompoundTag t = new CompoundTag();
            t.putInt("id", e.id);
            t.putUUID("owner", e.owner);
            t.putString("owner_name", e.ownerName);
            t.putString("name", e.name);
            ListTag crewTag = new ListTag();
            // The officer standing is saved as a flag on each crew entry rather than as a separate
            // list.
            e.crew.forEach((id, n) -> { CompoundTag c = new CompoundTag(); c.putUUID("uuid", id); c.putString("name", n); c.putBoolean("officer", e.officers.contains(id)); crewTag.add(c); });
            t.put("crew", crewTag);
            t.putString("dimension", e.dimension.toString());
            t.putLong("pos", e.pos.asLong());
            t.putLong("seen", e.seen);
            list.add(t);
        }
        tag.put("ships", list);
        tag.putInt("next", next);
        return tag;
    }

    private static ShipRegistry load(CompoundTag tag, HolderLookup.Provider p)
    {
        ShipRegistry r = new ShipRegistry();
        // A missing counter reads as 0, so it is raised to the first valid id, 1.
        r.next = Math.max(1, tag.getInt("next"));
        // 10 is the compound tag type; entries of any other type are not returned.
        for (Tag raw : tag.getList("ships", Tag.TAG_COMPOUND))
        {
            CompoundTag t = (CompoundTag) raw;
            Entry e = new Entry(t.getInt("id"), t.getUUID("owner"), t.getString("owner_name"));
            e.name = t.getString("name");
            for (Tag c : t.getList("crew", Tag.TAG_COMPOUND))
            {
                CompoundTag ct = (CompoundTag) c;
                e.crew.put(ct.getUUID("uuid"), ct.getString("name"));
                // Officers are rebuilt only from crew entries, so the subset rule holds after
                // loading.
                if (ct.getBoolean("officer")) e.officers.add(ct.getUUID("uuid"));
            }
            ResourceLocation dim = ResourceLocation.tryParse(t.getString("dimension"));
            // An unparsable dimension keeps the overworld default.
            if (dim != null) e.dimension = dim;
            e.pos = BlockPos.of(t.getLong("pos"));
            e.seen = t.getLong("seen");
            r.ships.put(e.id, e);
            // Pushes next above every loaded id even if the stored counter lags behind them.
            r.next = Math.max(r.next, e.id + 1);
        }
        return r;
    }
}
