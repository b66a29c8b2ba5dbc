// Stand-in for Mekanism: MekanismAttachmentTypes.
package mekanism.common.registries;

public class MekanismAttachmentTypes {
}
