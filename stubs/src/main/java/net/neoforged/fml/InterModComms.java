// Stand-in for NeoForge FML: InterModComms.
package net.neoforged.fml;

public class InterModComms {
}
