// Stand-in for DataFixerUpper: MapCodec.
package com.mojang.serialization;

public class MapCodec<T> {
}
