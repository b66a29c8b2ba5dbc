// Stand-in for NeoForge: EntityMountEvent.
package net.neoforged.neoforge.event.entity;

public class EntityMountEvent {
}
