package com.galtafen.mod.datagen;

import net.minecraft.data.PackOutput;

/**
 * German translations.
 */
public class ModLanguageProviderDe extends ModLanguageBase {
    public ModLanguageProviderDe(PackOutput output) {
        super(output, "de_de");
    }

    /**
     * With no add calls before reportMissing, every en_us key is reported missing.
     */
    @Override
    protected void addTranslations() {
        // No translations yet; only report keys missing compared to en_us.
        reportMissing();
    }
}
