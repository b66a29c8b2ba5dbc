// Stand-in for JEI: IGuiHelper.
package mezz.jei.api.helpers;

public class IGuiHelper {
}
