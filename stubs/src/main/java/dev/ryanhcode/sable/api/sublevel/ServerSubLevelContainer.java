// Stand-in for Sable: ServerSubLevelContainer.
package dev.ryanhcode.sable.api.sublevel;

public class ServerSubLevelContainer {
}
