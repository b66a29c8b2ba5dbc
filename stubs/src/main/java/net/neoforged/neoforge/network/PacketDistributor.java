// Stand-in for NeoForge: PacketDistributor.
package net.neoforged.neoforge.network;

public class PacketDistributor {
}
