// Stand-in for NeoForge: LanguageProvider.
package net.neoforged.neoforge.common.data;

public class LanguageProvider {
}
