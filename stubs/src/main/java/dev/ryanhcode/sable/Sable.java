// Stand-in for Sable: Sable.
package dev.ryanhcode.sable;

public class Sable {
}
