// Stand-in for Mekanism: MekanismLang.
package mekanism.common;

public class MekanismLang {
}
