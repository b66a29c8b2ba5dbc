// Stand-in for Mekanism: MekanismAPITags.
package mekanism.api;

public class MekanismAPITags {
	public static class DamageTypes {
	}
}
