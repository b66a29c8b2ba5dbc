// Stand-in for NeoForge FML: FMLCommonSetupEvent, the common setup step.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
