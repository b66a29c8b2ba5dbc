// Stand-in for Mekanism: AutomationType, who is moving contents in or out.
package mekanism.api;

public enum AutomationType {
	EXTERNAL, INTERNAL, MANUAL
}
