// Stand-in for Sable: BlockEntitySubLevelActor.
package dev.ryanhcode.sable.api.block;

public interface BlockEntitySubLevelActor {
}
