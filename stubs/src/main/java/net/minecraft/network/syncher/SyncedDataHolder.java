// Stand-in for Minecraft: SyncedDataHolder, an object (an entity) that owns SynchedEntityData.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
}
