// Stand-in for JEI: IRecipeCatalystRegistration.
package mezz.jei.api.registration;

public class IRecipeCatalystRegistration {
}
