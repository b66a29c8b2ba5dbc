// Stand-in for Sable: FloatingBlockController.
package dev.ryanhcode.sable.physics.floating_block;

public class FloatingBlockController {
}
