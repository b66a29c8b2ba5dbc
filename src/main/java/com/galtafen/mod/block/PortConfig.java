package com.galtafen.mod.block;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;

/**
 * The per-port {@link PortMode} state of a multiblock, indexed by the machine's own port order (the
 * holder decides what index &rarr; cell/face maps to).
 */
public final class PortConfig {

    private final PortMode[] modes;
    private final PortMode[] allowed;

    /** @param allowed the modes this machine's ports may be set to; the configurator cycles only these. */
    public PortConfig(int count, PortMode... allowed) {
        this.modes = new PortMode[count];
        this.allowed = allowed;
        Arrays.fill(modes, PortMode.ALL);
    }

    public int size() {
        return modes.length;
    }

    public PortMode get(int port) {
        // Out-of-range reads return OFF, but set and cycle index directly and throw on a bad
        // index.
        return port >= 0 && port < modes.length ? modes[port] : PortMode.OFF;
    }

    public void set(int port, PortMode mode) {
        modes[port] = mode;
    }

    /** Cycle one port to the next (or previous) configured mode; returns the new mode. */
    public PortMode cycle(int port, boolean back) {
        modes[port] = PortMode.cycle(modes[port], allowed, back);
        return modes[port];
    }

    public void save(CompoundTag tag) {
        String[] names = new String[modes.length];
        for (int i = 0; i < modes.length; i++) {
            names[i] = modes[i].getSerializedName();
        }
        // Stored as one comma-joined list of serialized names in port order.
        tag.putString("ports", String.join(",", names));
    }

    /** @return whether anything was read (false if no port data was saved). */
    public boolean load(CompoundTag tag) {
        // Without saved data, the current modes are left untouched.
        if (!tag.contains("ports")) {
            return false;
        }
        String[] names = tag.getString("ports").split(",");
        for (int i = 0; i < modes.length; i++) {
            // A name that is missing or not among the allowed modes falls back to ALL; extra saved
            // names are ignored.
            PortMode mode = PortMode.ALL;
            for (PortMode m : allowed) {
                if (i < names.length && m.getSerializedName().equals(names[i])) {
                    mode = m;
                }
            }
            modes[i] = mode;
        }
        return true;
    }

    /** Read the ports from an update tag, reporting whether any actually changed (for re-rendering). */
    public boolean read(CompoundTag tag) {
        // Copied first because load overwrites the array in place, so the old and new modes can be
        // compared.
        PortMode[] old = modes.clone();
        load(tag);
        return !Arrays.equals(old, modes);
    }
}
