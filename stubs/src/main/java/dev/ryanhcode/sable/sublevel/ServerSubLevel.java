// Stand-in for Sable: ServerSubLevel.
package dev.ryanhcode.sable.sublevel;

public class ServerSubLevel {
}
