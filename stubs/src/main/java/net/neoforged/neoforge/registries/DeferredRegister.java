// Stand-in for NeoForge: DeferredRegister.
package net.neoforged.neoforge.registries;

public class DeferredRegister<T> {
}
