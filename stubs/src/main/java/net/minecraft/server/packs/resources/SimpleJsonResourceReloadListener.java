// Stand-in for Minecraft: SimpleJsonResourceReloadListener.
package net.minecraft.server.packs.resources;

public class SimpleJsonResourceReloadListener {
}
