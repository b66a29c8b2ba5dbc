// Stand-in for Brigadier: BoolArgumentType.
package com.mojang.brigadier.arguments;

public class BoolArgumentType {
}
