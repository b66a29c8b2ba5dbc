// Stand-in for Mekanism: MekanismRenderer.
package mekanism.client.render;

public class MekanismRenderer {
}
