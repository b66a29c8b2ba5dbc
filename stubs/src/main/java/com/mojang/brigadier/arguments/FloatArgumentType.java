// Stand-in for Brigadier: FloatArgumentType.
package com.mojang.brigadier.arguments;

public class FloatArgumentType {
}
