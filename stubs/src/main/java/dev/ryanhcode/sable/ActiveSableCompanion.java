// Stand-in for Sable: ActiveSableCompanion.
package dev.ryanhcode.sable;

public class ActiveSableCompanion {
}
