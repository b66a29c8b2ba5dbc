// Stand-in for JEI: IFocusGroup, what the player is looking up in JEI.
package mezz.jei.api.recipe;

public interface IFocusGroup {
	boolean isEmpty();
}
