// Stand-in for Sable: SubLevelAssemblyHelper.
package dev.ryanhcode.sable.api;

public class SubLevelAssemblyHelper {
	public static class GatherResult {
		public static class State {
		}
	}
}
