// Stand-in for JEI: VanillaTypes.
package mezz.jei.api.constants;

public class VanillaTypes {
}
