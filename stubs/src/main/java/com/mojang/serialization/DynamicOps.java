// Stand-in for DataFixerUpper: DynamicOps, how a codec builds and reads one data format (JSON, NBT).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
	T createString(String value);

	T createBoolean(boolean value);

	T createInt(int value);

	T createLong(long value);

	T createFloat(float value);

	T createDouble(double value);

	T createList(List<T> values);

	T createMap(Map<String, T> values);

	DataResult<String> getStringValue(T input);

	DataResult<Number> getNumberValue(T input);

	DataResult<Boolean> getBooleanValue(T input);

	DataResult<List<T>> getList(T input);

	DataResult<Map<String, T>> getMap(T input);
}
