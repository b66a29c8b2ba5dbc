// Stand-in for Sable: EntityExtension.
package dev.ryanhcode.sable.mixinterface;

public class EntityExtension {
}
