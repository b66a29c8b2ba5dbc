// Stand-in for JEI: IModPlugin.
package mezz.jei.api;

public interface IModPlugin {
}
