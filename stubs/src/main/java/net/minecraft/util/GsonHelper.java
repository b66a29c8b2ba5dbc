// Stand-in for Minecraft: GsonHelper, typed reads of JSON members that fail with a clear message.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
	private static JsonElement member(JsonObject json, String name) {
		JsonElement e = json.get(name);
		// A member that holds JSON null counts as missing in this stub, while Minecraft finds the
		// key and fails with its wrong-type message; Minecraft's missing-key messages also name
		// the expected type.
		if (e == null || e.isJsonNull()) throw new JsonSyntaxException("Missing " + name);
		return e;
	}

	public static JsonObject convertToJsonObject(JsonElement json, String name) {
		if (json != null && json.isJsonObject()) return json.getAsJsonObject();
		throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + json);
	}

	public static String getAsString(JsonObject json, String name) {
		JsonElement e = member(json, name);
		if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + name + " to be a string, was " + e);
		return e.getAsString();
	}

	public static boolean getAsBoolean(JsonObject json, String name) {
		JsonElement e = member(json, name);
		if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + name + " to be a Boolean, was " + e);
		return e.getAsBoolean();
	}

	public static boolean getAsBoolean(JsonObject json, String name, boolean fallback) {
		return json.has(name) ? getAsBoolean(json, name) : fallback;
	}

	public static int getAsInt(JsonObject json, String name) {
		JsonElement e = member(json, name);
		if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) throw new JsonSyntaxException("Expected " + name + " to be an Int, was " + e);
		return e.getAsInt();
	}

	public static int getAsInt(JsonObject json, String name, int fallback) {
		return json.has(name) ? getAsInt(json, name) : fallback;
	}

	public static double getAsDouble(JsonObject json, String name) {
		JsonElement e = member(json, name);
		if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) throw new JsonSyntaxException("Expected " + name + " to be a Double, was " + e);
		return e.getAsDouble();
	}

	public static double getAsDouble(JsonObject json, String name, double fallback) {
		return json.has(name) ? getAsDouble(json, name) : fallback;
	}

	public static JsonArray getAsJsonArray(JsonObject json, String name) {
		JsonElement e = member(json, name);
		if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + e);
		return e.getAsJsonArray();
	}

	public static JsonArray getAsJsonArray(JsonObject json, String name, JsonArray fallback) {
		return json.has(name) ? getAsJsonArray(json, name) : fallback;
	}
}
