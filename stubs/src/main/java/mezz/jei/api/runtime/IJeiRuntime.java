// Stand-in for JEI: IJeiRuntime.
package mezz.jei.api.runtime;

public class IJeiRuntime {
}
