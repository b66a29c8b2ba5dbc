// Stand-in for Minecraft: Sheets.
package net.minecraft.client.renderer;

public class Sheets {
}
