// Stand-in for Minecraft: CommandSource, where command feedback is sent.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
	void sendSystemMessage(Component message);
}
