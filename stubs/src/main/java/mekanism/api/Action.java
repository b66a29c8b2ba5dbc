// Stand-in for Mekanism: Action.
package mekanism.api;

public class Action {
}
