// Stand-in for Mekanism: MekanismAPI.
package mekanism.api;

public class MekanismAPI {
}
