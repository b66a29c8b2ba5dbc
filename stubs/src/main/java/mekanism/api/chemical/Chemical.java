// Stand-in for Mekanism: Chemical.
package mekanism.api.chemical;

public class Chemical {
}
