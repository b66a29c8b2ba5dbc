// Stand-in for NeoForge: ICondition, a load condition attached to generated data.
package net.neoforged.neoforge.common.conditions;

public interface ICondition {
	boolean test();
}
