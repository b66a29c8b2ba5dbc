// Stand-in for NeoForge: IClientFluidTypeExtensions.
package net.neoforged.neoforge.client.extensions.common;

public class IClientFluidTypeExtensions {
}
