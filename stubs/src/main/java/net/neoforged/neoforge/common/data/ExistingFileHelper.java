// Stand-in for NeoForge: ExistingFileHelper.
package net.neoforged.neoforge.common.data;

public class ExistingFileHelper {
}
