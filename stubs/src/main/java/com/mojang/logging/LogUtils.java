// Stand-in for Mojang logging: LogUtils.
package com.mojang.logging;

public class LogUtils {
}
