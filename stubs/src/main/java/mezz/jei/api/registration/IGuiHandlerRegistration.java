// Stand-in for JEI: IGuiHandlerRegistration.
package mezz.jei.api.registration;

public class IGuiHandlerRegistration {
}
