// Stand-in for JEI: IRecipeTransferRegistration.
package mezz.jei.api.registration;

public class IRecipeTransferRegistration {
}
