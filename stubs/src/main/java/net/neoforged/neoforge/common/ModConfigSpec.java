// Stand-in for NeoForge: ModConfigSpec.
package net.neoforged.neoforge.common;

public class ModConfigSpec {
	public static class BooleanValue {
	}
	public static class Builder {
	}
	public static class DoubleValue {
	}
	public static class IntValue {
	}
}
