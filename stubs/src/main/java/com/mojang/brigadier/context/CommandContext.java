// Stand-in for brigadier: CommandContext, the source, input and parsed arguments of a running command.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
	private final S source;
	private final String input;
	/**
	 * Values are stored as parsed. Brigadier keeps a ParsedArgument for each name, holding the
	 * result and its text range.
	 */
	private final Map<String, Object> arguments;

	public CommandContext(S source, String input, Map<String, Object> arguments) {
		this.source = source;
		this.input = input;
		this.arguments = arguments;
	}

	public S getSource() {
		return source;
	}

	public String getInput() {
		return input;
	}

	public <V> V getArgument(String name, Class<V> type) {
		if (!arguments.containsKey(name)) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		Object value = arguments.get(name);
		Class<?> boxed = type == boolean.class ? Boolean.class : type == int.class ? Integer.class : type == float.class ? Float.class
				: type == double.class ? Double.class : type == long.class ? Long.class : type;
		if (!boxed.isInstance(value)) throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass() + ", not " + type);
		@SuppressWarnings("unchecked")
		V result = (V) value;
		return result;
	}
}
