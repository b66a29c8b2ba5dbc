// Stand-in for NeoForge: OnDatapackSyncEvent.
package net.neoforged.neoforge.event;

public class OnDatapackSyncEvent {
}
