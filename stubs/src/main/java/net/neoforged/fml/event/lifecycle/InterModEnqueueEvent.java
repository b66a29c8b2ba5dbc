// Stand-in for NeoForge FML: InterModEnqueueEvent.
package net.neoforged.fml.event.lifecycle;

public class InterModEnqueueEvent {
}
