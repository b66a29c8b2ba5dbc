// Stand-in for NeoForge: FalseCondition.
package net.neoforged.neoforge.common.conditions;

public class FalseCondition {
}
