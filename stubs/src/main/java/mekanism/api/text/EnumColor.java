// Stand-in for Mekanism: EnumColor.
package mekanism.api.text;

public class EnumColor {
}
