/*
 * Registers the mod's item data components through a single DeferredRegister in the galtafen
 * namespace. Every field passes through the private register helper, which gives each component a
 * Codec for saving and a StreamCodec for network sync. Each holder is bound only after
 * register(IEventBus) attaches the register to the mod bus. Item code reads a value with
 * stack.get(HOLDER.get()), which gives null when the stack lacks that component.
 */
package com.galtafen.mod.init;

import com.galtafen.mod.archaeology.Inscription;
import com.galtafen.mod.weapon.LaserFireMode;
import com.galtafen.mod.weapon.LaserHeat;
import com.mojang.serialization.Codec;

import java.util.function.UnaryOperator;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Item data components. Every one is saved with the stack and synced to clients (HUD, tooltips, renderers). */
public class ModDataComponents {
    /**
     * The holders below resolve only once this register has been added to the mod event bus.
     */
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
        DeferredRegister.createDataComponents("galtafen");

    /** Stored FE of a suit piece or the laser rifle. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> ENERGY =
        register("energy", Codec.LONG, ByteBufCodecs.VAR_LONG);
    /** Oxygen in a tank, in mB. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> OXYGEN =
        register("oxygen", Codec.LONG, ByteBufCodecs.VAR_LONG);
    /** Load on the chestplate's shield. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> SHIELD_LOAD =
        register("shield_load", Codec.INT, ByteBufCodecs.VAR_INT);
    /** RGB accent colour of a suit piece. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> SUIT_ACCENT =
        register("suit_accent", Codec.INT, ByteBufCodecs.VAR_INT);
    /** Tanks held inside the chestplate. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> SUIT_TANK =
        register("suit_tank", ItemContainerContents.CODEC, ItemContainerContents.STREAM_CODEC);
    /** The main computer a remote terminal is linked to. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<GlobalPos>> REMOTE_LINK =
        register("remote_link", GlobalPos.CODEC, GlobalPos.STREAM_CODEC);
    /** Where an anomaly detector points. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<GlobalPos>> ANOMALY_TARGET =
        register("anomaly_target", GlobalPos.CODEC, GlobalPos.STREAM_CODEC);
    /**
     * The stage and translation key of a sherd's inscription, read by InscribedSherdItem for its
     * tooltip.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Inscription>> INSCRIPTION =
        register("inscription", Inscription.CODEC, Inscription.STREAM_CODEC);
    /**
     * Heat state of the laser rifle, saved and synced through LaserHeat's own codecs.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LaserHeat>> LASER_HEAT =
        register("laser_heat", LaserHeat.CODEC, LaserHeat.STREAM_CODEC);
    /**
     * The laser rifle's selected fire mode, stored with its own codec pair.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LaserFireMode>> LASER_MODE =
        register("laser_mode", LaserFireMode.CODEC, LaserFireMode.STREAM_CODEC);

    /**
     * Shares its name with the one-argument register that attaches the register to a bus; this
     * overload builds one component. The stream codec is typed on RegistryFriendlyByteBuf, so
     * codecs that need registry access, such as ItemContainerContents', fit beside plain
     * ByteBufCodecs ones.
     */
    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(
            String name, Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
        // persistent makes the value part of the saved stack, and networkSynchronized sends it to
        // clients. Leaving out either would lose the value on reload or hide it from client
        // tooltips and renderers.
        UnaryOperator<DataComponentType.Builder<T>> builder = b -> b.persistent(codec).networkSynchronized(streamCodec);
        return DATA_COMPONENTS.registerComponentType(name, builder);
    }

    /**
     * Without this call every holder above stays unbound and its get() cannot return a component
     * type.
     */
    public static void register(IEventBus eventBus) {
        DATA_COMPONENTS.register(eventBus);
    }
}
