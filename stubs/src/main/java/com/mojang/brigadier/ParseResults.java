// Stand-in for brigadier: ParseResults, how far a command text was parsed and what it found.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

/**
 * Brigadier holds a context builder and exposes getters for it; this stub has a getter only for
 * exceptions.
 */
public class ParseResults<S> {
	final S source;
	final StringReader reader;
	final Map<String, Object> arguments;
	final Command<S> command;
	final CommandNode<S> lastNode;
	private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

	ParseResults(S source, StringReader reader, Map<String, Object> arguments, Command<S> command, CommandNode<S> lastNode,
			Map<CommandNode<S>, CommandSyntaxException> exceptions) {
		this.source = source;
		this.reader = reader;
		this.arguments = arguments;
		this.command = command;
		this.lastNode = lastNode;
		this.exceptions = exceptions;
	}

	public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
		return exceptions;
	}
}
