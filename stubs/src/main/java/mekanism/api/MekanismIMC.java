// Stand-in for Mekanism: MekanismIMC.
package mekanism.api;

public class MekanismIMC {
}
