// Stand-in for JEI: JeiPlugin.
package mezz.jei.api;

public @interface JeiPlugin {
}
