// Stand-in for NeoForge FML: InterModEnqueueEvent, the step where mods queue messages for each other.
package net.neoforged.fml.event.lifecycle;

public class InterModEnqueueEvent extends ParallelDispatchEvent {
}
