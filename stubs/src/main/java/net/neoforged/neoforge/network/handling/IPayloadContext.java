// Stand-in for NeoForge: IPayloadContext.
package net.neoforged.neoforge.network.handling;

public class IPayloadContext {
}
