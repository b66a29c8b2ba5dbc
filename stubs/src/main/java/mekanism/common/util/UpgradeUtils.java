// Stand-in for Mekanism: UpgradeUtils.
package mekanism.common.util;

public class UpgradeUtils {
}
