// Stand-in for Mekanism: LookingAtElement.
package mekanism.common.integration.lookingat;

public class LookingAtElement {
}
