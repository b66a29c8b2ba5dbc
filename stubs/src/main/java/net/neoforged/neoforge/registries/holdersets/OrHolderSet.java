// Stand-in for NeoForge: OrHolderSet.
package net.neoforged.neoforge.registries.holdersets;

public class OrHolderSet {
}
