package com.galtafen.mod.observation;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.FriendlyByteBuf;

/**
 * What the network knows about an observation device: position, link state and its last reported values.
 *
 * @param ageSeconds age of the last report in seconds
 */
public record DeviceInfo(GlobalPos pos, State state, int energy, int capacity, boolean skyView,
                         int tier, int ageSeconds, Kind kind) {

    /**
     * Field order and write calls must match decode exactly; ageSeconds is a fixed 4-byte int
     * while the other numbers are VarInts.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeGlobalPos(pos);
        buf.writeEnum(state);
        buf.writeVarInt(energy);
        buf.writeVarInt(capacity);
        buf.writeBoolean(skyView);
        buf.writeVarInt(tier);
        buf.writeInt(ageSeconds);
        buf.writeEnum(kind);
    }

    public static DeviceInfo decode(FriendlyByteBuf buf) {
        return new DeviceInfo(buf.readGlobalPos(), buf.readEnum(State.class),
                buf.readVarInt(), buf.readVarInt(), buf.readBoolean(), buf.readVarInt(),
                buf.readInt(), buf.readEnum(Kind.class));
    }

    /**
     * Kind of device.
     */
    public enum Kind {
        /**
         * Enums travel by ordinal, so reordering or inserting constants changes what the other
         * side reads.
         */
        ANTENNA,
        QUANTUM_COMPUTER,
        PARTICLE_ACCELERATOR;

        /**
         * Lang key for this kind.
         */
        public String translationKey() {
            // Locale.ROOT keeps the key the same under any default locale, e.g. ANTENNA always
            // becomes "antenna".
            return "terminal.galtafen.device.kind." + name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Link state of the device.
     */
    public enum State {
        PENDING,
        DECLINED,
        LINKED;

        /**
        * Lang key for this state.
        */
        public String translationKey() {
            return "terminal.galtafen.device.state." + name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Block coordinates as a space-separated string.
     */
    public String coords() {
        // Gives e.g. "10 64 -3".
        BlockPos p = pos.pos();
        return p.getX() + " " + p.getY() + " " + p.getZ();
    }

    /**
     * Path of the dimension id in upper case.
     */
    public String dimension() {
        // Only the path is kept, so "minecraft:the_nether" shows as "THE_NETHER" and namespaces
        // are not told apart.
        return pos.dimension().location().getPath().toUpperCase(Locale.ROOT);
    }
}
