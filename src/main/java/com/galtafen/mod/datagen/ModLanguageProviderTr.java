package com.galtafen.mod.datagen;

import net.minecraft.data.PackOutput;

/**
 * Turkish translations.
 */
public class ModLanguageProviderTr extends ModLanguageBase {
    public ModLanguageProviderTr(PackOutput output) {
        super(output, "tr_tr");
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
