// Stand-in for NeoForge FML: FMLClientSetupEvent, the client-only setup step.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
