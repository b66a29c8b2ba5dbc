package com.galtafen.mod.asteroid;

import com.galtafen.mod.fabrication.QioLink;
import com.galtafen.mod.fabrication.QioLinked;

import mekanism.api.Action;
import mekanism.common.content.qio.QIOFrequency;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.StringUtil;
import net.minecraft.world.item.ItemStack;

/**
 * Um Asteroid Cargo Hub: âncora do próprio jogador em um destino de lavra.
 * A cada intervalo os drones mineram para o estoque do hub, que é drenado
 * para o QIO vinculado. Status explica o que não caminha.
 */
public final class AsteroidHub implements QioLinked {

    /** Teto de drones na âncora. */
    public static final int MAX_DRONES = 128;
    /** Capacidade total de armazenamento. */
    public static final long CAPACITY = 1_048_000L;
    /** Comprimento máximo do nome do hub. */
    public static final int MAX_NAME = 24;
    /** Fração da frota perdida por hora de serviço, por ponto de desgaste do destino. */
    public static final double DECLINE_PER_HOUR = 0.1;

    /**
     * Mining-side codes kept in status. Delivery codes below reuse the same numbers in the
     * separate qio field.
     */
    public static final int MINING = 0;
    public static final int NO_DRONES = 1;
    public static final int STORAGE_FULL = 2;

    public static final int DELIVERING = 0;
    public static final int NOT_LINKED = 1;
    public static final int OFFLINE = 2;
    public static final int QIO_FULL = 3;

    private final int id;
    private final Belt belt;
    private final Runnable dirty;
    private final QioLink link = new QioLink();

    /** Estoque por minério do destino. */
    private final long[] stored = new long[Belt.MAX_ORES];
    /** Fração acumulada de cada minério (só o inteiro é colhido). */
    private final double[] progress = new double[Belt.MAX_ORES];
    private String name = "";
    private int drones;
    /** Perda fracionária de drones acumulada. */
    private double wear;
    /**
     * Starts at NO_DRONES and NOT_LINKED until the first tick recomputes both.
     */
    private int status = NO_DRONES;
    private int qio = NOT_LINKED;

    AsteroidHub(int id, Belt belt, Runnable dirty) {
        this.id = id;
        this.belt = belt;
        this.dirty = dirty;
    }

    public int id() {
        return id;
    }

    public Belt belt() {
        return belt;
    }

    public String name() {
        return name;
    }

    public int drones() {
        return drones;
    }

    public int room() {
        return MAX_DRONES - drones;
    }

    public int status() {
        return status;
    }

    public int qio() {
        return qio;
    }

    public long total() {
        long total = 0;
        for (long amount : stored) {
            total += amount;
        }
        return total;
    }

    /** Nome amigável p/ chat e HUD: o custom ou o genérico traduzível. */
    public Component displayName() {
        return name.isEmpty()
                ? Component.translatable("asteroid.galtafen.hub_name", id)
                : Component.literal(name);
    }

    /** Aceita drones até o teto. @return quantos couberam. */
    public int addDrones(int count) {
        // A negative count adds nothing. The result always lies in [0, room()], and dirty is
        // marked even when it is zero.
        int added = Math.max(0, Math.min(count, room()));
        drones += added;
        dirty.run();
        return added;
    }

    public void rename(String text) {
        // Filtered, trimmed, then cut to 24 characters. An empty result makes displayName fall
        // back to the numbered generic name.
        String clean = StringUtil.filterText(text).trim();
        this.name = clean.length() > MAX_NAME ? clean.substring(0, MAX_NAME) : clean;
        dirty.run();
    }

    /** Drena o QIO e mina um intervalo. @return {@code true} se algo mudou. */
    boolean tick() {
        // Draining first frees storage before mining this interval. Because mine() is the left
        // operand of ||, it always runs.
        boolean moved = drain();
        return mine() || moved;
    }

    private boolean mine() {
        // Free room is shared across ores in mix order, so near capacity the earlier ores fill
        // first. Whole units beyond room are dropped, not carried in progress.
        long room = CAPACITY - total();
        if (drones <= 0) {
            status = NO_DRONES;
            return false;
        }
        if (room <= 0) {
            status = STORAGE_FULL;
            return false;
        }
        status = MINING;
        for (int i = 0; i < belt.ores().size(); i++) {
            SiteOre ore = belt.ores().get(i);
            // Each call counts as one second of a per-minute rate. Example: 10 drones on the
            // asteroid belt (rate 12), Fe weight 55: 66 per minute, 1.1 per call.
            progress[i] += ore.perMinute(drones, belt) / 60.0;
            long whole = (long) progress[i];
            progress[i] -= whole;
            long added = Math.min(whole, room);
            stored[i] += added;
            room -= added;
        }
        // Desgaste: 10% da frota por hora de serviço, no cinturão base.
        wear += drones * belt.wear() * DECLINE_PER_HOUR / 3600.0;
        if (wear >= 1.0) {
            int lost = (int) wear;
            wear -= lost;
            drones = Math.max(0, drones - lost);
        }
        return true;
    }

    /** Esvazia o estoque no QIO vinculado. @return {@code true} se guardou algo. */
    private boolean drain() {
        // A link with no name counts as unlinked, not offline.
        if (link.name() == null) {
            qio = NOT_LINKED;
            return false;
        }
        QIOFrequency frequency = link.get();
        if (frequency == null || frequency.getTotalItemCountCapacity() <= 0) {
            qio = OFFLINE;
            return false;
        }
        boolean moved = false;
        boolean blocked = false;
        for (int i = 0; i < belt.ores().size(); i++) {
            SiteOre ore = belt.ores().get(i);
            if (stored[i] <= 0) {
                continue;
            }
            long inserted = frequency.massInsert(new ItemStack(ore.item()), stored[i], Action.EXECUTE);
            // Only what the QIO accepted leaves storage. Any remainder keeps qio at QIO_FULL.
            stored[i] -= inserted;
            moved |= inserted > 0;
            blocked |= stored[i] > 0;
        }
        qio = blocked ? QIO_FULL : DELIVERING;
        return moved;
    }

    @Override
    public QioLink qioLink() {
        return link;
    }

    @Override
    public void qioChanged() {
        dirty.run();
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("id", id);
        tag.putString("belt", belt.id());
        tag.putString("name", name);
        tag.putInt("drones", drones);
        tag.putDouble("wear", wear);
        // Array positions follow the belt's ore order, so reordering a mix reassigns saved stock
        // between ores.
        tag.putLongArray("stored", stored);
        ListTag list = new ListTag();
        for (double value : progress) {
            list.add(DoubleTag.valueOf(value));
        }
        tag.put("progress", list);
        link.save(tag);
        return tag;
    }

    static AsteroidHub load(CompoundTag tag, Runnable dirty) {
        Belt belt = Belt.byId(tag.getString("belt"));
        // An unknown or missing belt id loads as ASTEROID_BELT.
        AsteroidHub hub = new AsteroidHub(tag.getInt("id"), belt != null ? belt : Belt.ASTEROID_BELT, dirty);
        hub.name = tag.getString("name");
        // Drones are clamped into 0..MAX_DRONES. Below, extra saved entries are ignored and
        // missing ones stay zero.
        hub.drones = Math.max(0, Math.min(MAX_DRONES, tag.getInt("drones")));
        hub.wear = tag.getDouble("wear");
        long[] stored = tag.getLongArray("stored");
        System.arraycopy(stored, 0, hub.stored, 0, Math.min(stored.length, hub.stored.length));
        ListTag list = tag.getList("progress", Tag.TAG_DOUBLE);
        for (int i = 0; i < Math.min(list.size(), hub.progress.length); i++) {
            hub.progress[i] = list.getDouble(i);
        }
        hub.link.load(tag);
        return hub;
    }
}
