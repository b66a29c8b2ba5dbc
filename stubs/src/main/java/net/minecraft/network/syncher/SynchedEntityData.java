// Stand-in for Minecraft: SynchedEntityData.
package net.minecraft.network.syncher;

public class SynchedEntityData {
	public static class Builder {
	}
}
