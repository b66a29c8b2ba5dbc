// Stand-in for JEI: IRecipeCategoryRegistration.
package mezz.jei.api.registration;

public class IRecipeCategoryRegistration {
}
