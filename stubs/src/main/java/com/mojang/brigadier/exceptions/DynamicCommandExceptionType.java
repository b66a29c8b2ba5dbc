// Stand-in for Brigadier: DynamicCommandExceptionType.
package com.mojang.brigadier.exceptions;

public class DynamicCommandExceptionType {
}
