package com.galtafen.mod.archaeology;

import com.galtafen.mod.init.ModDataComponents;
import com.galtafen.mod.init.ModItems;
import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.codec.NeoForgeStreamCodecs;

/**
 * Catálogo de inscrições. A ordem do enum é a ordem de decifração: dentro
 * do seu estágio, o próximo sorteio pega a primeira ainda não encontrada.
 * Nomes de tradução: {@code inscription.galtafen.*}.
 */
public enum Inscription implements StringRepresentable {

    /**
     * Declaration order is the deciphering order: next() returns the first unfound entry of a
     * stage in this order. Reordering constants changes what players decipher next.
     */
    SKY_WAS_BLUE(1),
    BEFORE_THE_OCEANS(1),
    STARS_REMEMBER(1),
    NOT_THE_FIRST(1),
    SOMETHING_ANSWERED(2),
    SILENCE_NOT_EMPTY(2),
    BEYOND_THE_SUN(2),
    FOLLOWED_THE_SIGNAL(2);

    /**
     * Values are saved by their lowercase serialized name, so renaming a constant orphans saved
     * values.
     */
    public static final Codec<Inscription> CODEC = StringRepresentable.fromEnum(Inscription::values);
    public static final StreamCodec<FriendlyByteBuf, Inscription> STREAM_CODEC = NeoForgeStreamCodecs.enumCodec(Inscription.class);

    public static final ResourceLocation RESEARCH = ResourceLocation.fromNamespaceAndPath("galtafen", "precursor_glyphs");

    private final int stage;

    Inscription(int stage) {
        this.stage = stage;
    }

    public int stage() {
        return stage;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Lang key das frases (client). */
    public String key() {
        // Uses the lowercase serialized name, e.g. SKY_WAS_BLUE gives
        // inscription.galtafen.sky_was_blue.
        return "inscription.galtafen." + getSerializedName();
    }

    public ItemStack sherd() {
        ItemStack stack = new ItemStack(ModItems.INSCRIBED_SHERD.get());
        stack.set(ModDataComponents.INSCRIPTION.get(), this);
        return stack;
    }

    /** Próxima a decifrar: na ordem do catálogo, do estágio dado e ainda não encontrada; senão uma qualquer do estágio. */
    public static Inscription next(int stage, List<String> found, RandomSource random) {
        // Each stage passed in needs at least one inscription. With an empty pool, findFirst is
        // empty and the fallback calls nextInt(0).
        List<Inscription> pool = Arrays.stream(values()).filter(i -> i.stage == stage).toList();
        // Found entries are matched by lowercase serialized name, not by constant name. Once the
        // whole stage is found, a random entry of that stage repeats.
        return pool.stream()
                .filter(i -> !found.contains(i.getSerializedName()))
                .findFirst()
                .orElseGet(() -> pool.get(random.nextInt(pool.size())));
    }
}
