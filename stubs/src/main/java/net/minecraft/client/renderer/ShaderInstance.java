// Stand-in for Minecraft: ShaderInstance, a loaded GL shader program (none are loaded here).
package net.minecraft.client.renderer;

public class ShaderInstance {
}
