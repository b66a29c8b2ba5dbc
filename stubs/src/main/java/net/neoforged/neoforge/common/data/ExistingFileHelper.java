// Stand-in for NeoForge: ExistingFileHelper. The hand-made assets (textures, sounds, base models) are not
// shipped here, so it accepts every reference.
package net.neoforged.neoforge.common.data;

public class ExistingFileHelper {
	public ExistingFileHelper() {
	}
}
