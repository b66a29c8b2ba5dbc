package com.galtafen.mod.datagen;

import com.galtafen.mod.GaltafenMod;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.LanguageProvider;

/**
 * A {@link LanguageProvider} that records the keys it adds, so a locale can
 * report keys missing compared to {@link ModLanguageProvider} (en_us) and keys
 * that en_us doesn't have.
 *
 * <p>The en_us key list is obtained by instantiating {@link ModLanguageProvider}
 * and collecting the keys its {@code addTranslations} adds.
 */
public abstract class ModLanguageBase extends LanguageProvider {
    protected final PackOutput output;
    private final String locale;
    /** Keys passed to {@link #add} by this provider. */
    private final Set<String> keys = new HashSet<>();

    protected ModLanguageBase(PackOutput output, String locale) {
        super(output, "galtafen", locale);
        this.output = output;
        this.locale = locale;
    }

    /**
     * The key is recorded only after super.add returns normally, so a rejected add leaves keys
     * unchanged.
     */
    @Override
    public void add(String key, String value) {
        super.add(key, value);
        keys.add(key);
    }

    /** The keys {@link #addTranslations} emitted. Package-private. */
    Set<String> collectKeys() {
        // This runs the subclass's addTranslations outside the normal provider run. It returns the
        // live set, not a copy, and repeated calls add no duplicates.
        addTranslations();
        return keys;
    }

    /**
     * This only sees keys added before the call, so addTranslations should call it last.
     */
    protected void reportMissing() {
        // Two fresh en_us providers are built, so each collects its keys from scratch. TreeSet
        // sorting keeps the logged lists in a stable order.
        Set<String> missing = new TreeSet<>(new ModLanguageProvider(output).collectKeys());
        missing.removeAll(keys);
        Set<String> extra = new TreeSet<>(keys);
        extra.removeAll(new ModLanguageProvider(output).collectKeys());
        if (!missing.isEmpty())
            GaltafenMod.LOGGER.warn("[lang] {}: {} missing translation(s)", locale, missing.size());
        if (!extra.isEmpty())
            GaltafenMod.LOGGER.warn("[lang] {}: {} key(s) not in en_us (typo?): {}", locale, extra.size(), extra);
    }
}
