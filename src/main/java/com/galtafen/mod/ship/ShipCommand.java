/*
 * Registers the operator command galtafen ship list, which reads every entry from the server's
 * ShipRegistry and sends a header with the count, then one chat line per ship. Each line shows the
 * ship's registry code, its name or an unnamed label, the owner, the dimension and a clickable
 * location. The command returns how many ships it listed.
 */
package com.galtafen.mod.ship;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Collection;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;

/**
 * /galtafen ship list - admin view of every tracked ship with its id, name,
 * owner and current location, each location a button that suggests a teleport command.
 */
public final class ShipCommand {

  /**
   * Translation key prefix; for example, KEY + "entry" gives commands.galtafen.ship.entry.
   */
  private static final String KEY = "commands.galtafen.ship.";

  private ShipCommand() {}

  public static void register(final CommandDispatcher<CommandSourceStack> dispatcher) {
    // Sources below permission level 2 cannot run ship list.
    dispatcher.register(Commands.literal("galtafen")
        .requires(source -> source.hasPermission(2))
        .then(Commands.literal("ship")
            .then(Commands.literal("list").executes(ctx -> list(ctx.getSource())))));
  }

  private static int list(final CommandSourceStack source) {
    final Collection<ShipRegistry.Entry> ships = ShipRegistry.get(source.getServer()).all();
    // With no ships, only the none message is sent and the command returns 0.
    if (ships.isEmpty()) {
      source.sendSuccess(() -> Component.translatable(KEY + "none"), false);
      return 0;
    }

    // Passing false for the second argument keeps these lines from being broadcast to other
    // operators.
    source.sendSuccess(() -> Component.translatable(KEY + "list", ships.size()), false);
    for (final ShipRegistry.Entry ship : ships) {
      // An empty name shows the translated unnamed label instead.
      final Component name = ship.name().isEmpty()
          ? Component.translatable(KEY + "unnamed") : Component.literal(ship.name());
      source.sendSuccess(() -> Component.translatable(KEY + "entry",
          ShipRegistry.code(ship.id()), name, ship.ownerName(),
          ship.dimension().toString(), location(ship)), false);
    }
    return ships.size();
  }

  /** The ship's position as the vanilla coordinate chat button. */
  private static Component location(final ShipRegistry.Entry ship) {
    final BlockPos pos = ship.pos();
    // The teleport lands two blocks above the stored position, while the shown coordinates do not.
    // For example, pos (10, 64, -5) is displayed as 10, 64, -5 but suggests tp @s 10 66 -5.
    // SUGGEST_COMMAND only fills the chat box; it does not run the command.
    final String command = "/execute in " + ship.dimension() + " run tp @s "
        + pos.getX() + " " + (pos.getY() + 2) + " " + pos.getZ();
    return ComponentUtils.wrapInSquareBrackets(Component.translatable("chat.coordinates",
            pos.getX(), pos.getY(), pos.getZ()))
        .withStyle(style -> style.withColor(ChatFormatting.GREEN)
            .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, command))
            .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                Component.translatable("chat.coordinates.tooltip"))));
  }
}
