// Stand-in for NeoForge: AttachmentType.
package net.neoforged.neoforge.attachment;

public class AttachmentType<T> {
}
