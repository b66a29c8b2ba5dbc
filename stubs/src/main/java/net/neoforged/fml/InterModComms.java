// Stand-in for NeoForge FML: InterModComms, messages one mod queues for another.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class InterModComms {
	private static final List<IMCMessage> MESSAGES = new ArrayList<>();

	public record IMCMessage(String senderModId, String modId, String method, Supplier<?> messageSupplier) {
	}

	public static boolean sendTo(String modId, String method, Supplier<?> thing) {
		return sendTo(null, modId, method, thing);
	}

	public static synchronized boolean sendTo(String senderModId, String modId, String method, Supplier<?> thing) {
		// This stub never checks that the target is loaded; NeoForge returns false then.
		MESSAGES.add(new IMCMessage(senderModId, modId, method, thing));
		return true;
	}
}
