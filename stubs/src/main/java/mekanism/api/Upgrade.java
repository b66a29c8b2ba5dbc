// Stand-in for Mekanism: Upgrade.
package mekanism.api;

public class Upgrade {
}
