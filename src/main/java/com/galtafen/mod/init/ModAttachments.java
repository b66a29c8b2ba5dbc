/*
 * Declares one data attachment holding a list of inscription ID strings, saved with a string-list
 * codec and copied over on death. Its default comes from List::of, which is immutable, so
 * recording an ID means attaching a new list rather than adding to the default.
 */
package com.galtafen.mod.init;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** NeoForge data attachments. */
public class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "galtafen");

    /** IDs of the inscriptions found by the holder; kept across death. */
    public static final Supplier<AttachmentType<List<String>>> FOUND_INSCRIPTIONS = ATTACHMENT_TYPES.register(
        "found_inscriptions",
        () -> AttachmentType.builder((Supplier<List<String>>) List::of)
            .serialize(Codec.STRING.listOf())
            .copyOnDeath()
            .build());

    public static void register(IEventBus eventBus) {
        ATTACHMENT_TYPES.register(eventBus);
    }
}
