// Stand-in for Minecraft: CameraType.
package net.minecraft.client;

public class CameraType {
}
