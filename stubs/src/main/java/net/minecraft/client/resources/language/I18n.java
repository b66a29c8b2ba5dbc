// Stand-in for Minecraft: I18n.
package net.minecraft.client.resources.language;

public class I18n {
}
