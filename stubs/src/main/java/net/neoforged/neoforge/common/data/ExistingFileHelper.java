// Stand-in for NeoForge: ExistingFileHelper; the hand-made assets are not shipped here, so it accepts every reference.
package net.neoforged.neoforge.common.data;

public class ExistingFileHelper {
	public ExistingFileHelper() {
	}
}
