// Stand-in for DataFixerUpper: Pair.
package com.mojang.datafixers.util;

public class Pair<T, U> {
}
