// Stand-in for Mekanism: MekanismAttachmentTypes, data Mekanism attaches to entities.
package mekanism.common.registries;

import java.util.function.Supplier;
import net.neoforged.neoforge.attachment.AttachmentType;

public class MekanismAttachmentTypes {
	private static final AttachmentType<Double> RADIATION_TYPE = AttachmentType.builder(() -> 0.0).build();
	/** The entity's accumulated radiation dose in Sv. */
	public static final Supplier<AttachmentType<Double>> RADIATION = () -> RADIATION_TYPE;

	private MekanismAttachmentTypes() {
	}
}
