// Stand-in for Mekanism: QIOFrequency.
package mekanism.common.content.qio;

public class QIOFrequency {
}
