// Stand-in for Mekanism: AutomationType.
package mekanism.api;

public class AutomationType {
}
