// Stand-in for NeoForge: FalseCondition, the condition that never holds (turns data off).
package net.neoforged.neoforge.common.conditions;

public final class FalseCondition implements ICondition {
	public static final FalseCondition INSTANCE = new FalseCondition();

	private FalseCondition() {
	}

	@Override
	public boolean test() {
		return false;
	}
}
