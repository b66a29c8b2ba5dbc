// Stand-in for NeoForge: IMenuTypeExtension.
package net.neoforged.neoforge.common.extensions;

public class IMenuTypeExtension {
}
