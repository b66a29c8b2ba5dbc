// Stand-in for brigadier: CommandDispatcher, holds the command tree, parses and runs commands, and offers completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private final RootCommandNode<S> root = new RootCommandNode<>();

	public RootCommandNode<S> getRoot() {
		return root;
	}

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		return execute(parse(input, source));
	}

	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		StringReader reader = parse.reader;
		if (reader.canRead()) {
			if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
			throw reader.error(parse.lastNode == null ? "Unknown command" : "Incorrect argument for command");
		}
		if (parse.command == null) throw reader.error("Unknown or incomplete command");
		// Unlike brigadier, no forks, redirects or result consumers run here: the single matched
		// command runs once and its value is returned.
		return parse.command.run(new CommandContext<>(parse.source, reader.getString(), parse.arguments));
	}

	public ParseResults<S> parse(String input, S source) {
		return parseNodes(root, new StringReader(input), source, new LinkedHashMap<>(), null, null);
	}

	private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, S source, Map<String, Object> args, Command<S> command,
			CommandNode<S> last) {
		Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
		List<ParseResults<S>> potentials = new ArrayList<>();
		for (CommandNode<S> child : relevantChildren(node, original)) {
			if (!child.canUse(source)) continue;
			StringReader reader = new StringReader(original);
			Map<String, Object> childArgs = new LinkedHashMap<>(args);
			try {
				Object value = child.parse(reader);
				if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
				if (child instanceof ArgumentCommandNode) childArgs.put(child.getName(), value);
			} catch (CommandSyntaxException e) {
				errors.put(child, e);
				continue;
			}
			// Only the child's own children are parsed next; brigadier would also follow a node's
			// redirect, which this stub never checks.
			if (reader.canRead(2)) {
				reader.skip();
				potentials.add(parseNodes(child, reader, source, childArgs, child.getCommand(), child));
			} else {
				potentials.add(new ParseResults<>(source, reader, childArgs, child.getCommand(), child, Map.of()));
			}
		}
		if (potentials.isEmpty()) return new ParseResults<>(source, original, args, command, last, errors);
		potentials.sort(Comparator.<ParseResults<S>, Boolean>comparing(p -> p.reader.canRead()).thenComparing(p -> !p.getExceptions().isEmpty()));
		return potentials.get(0);
	}

	// A literal matching the next word wins alone; otherwise every argument child is tried.
	private List<CommandNode<S>> relevantChildren(CommandNode<S> node, StringReader reader) {
		String rest = reader.getRemaining();
		int space = rest.indexOf(' ');
		String word = space < 0 ? rest : rest.substring(0, space);
		CommandNode<S> literal = node.getChild(word);
		if (literal instanceof LiteralCommandNode) return List.of(literal);
		List<CommandNode<S>> out = new ArrayList<>();
		for (CommandNode<S> child : node.getChildren()) if (child instanceof ArgumentCommandNode) out.add(child);
		return out;
	}
}
