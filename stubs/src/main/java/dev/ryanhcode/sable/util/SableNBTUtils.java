// Stand-in for Sable: SableNBTUtils.
package dev.ryanhcode.sable.util;

public class SableNBTUtils {
}
