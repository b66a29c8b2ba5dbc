// Stand-in for Sable: ClientSubLevel.
package dev.ryanhcode.sable.sublevel;

public class ClientSubLevel {
}
