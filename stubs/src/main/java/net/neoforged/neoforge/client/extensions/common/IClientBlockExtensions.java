// Stand-in for NeoForge: IClientBlockExtensions, a block's client hooks (all default to vanilla behaviour).
package net.neoforged.neoforge.client.extensions.common;

public interface IClientBlockExtensions {
	IClientBlockExtensions DEFAULT = new IClientBlockExtensions() {
	};
}
