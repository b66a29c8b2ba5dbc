// Stand-in for Sable: ClipContextExtension.
package dev.ryanhcode.sable.mixinterface.clip_overwrite;

public class ClipContextExtension {
}
