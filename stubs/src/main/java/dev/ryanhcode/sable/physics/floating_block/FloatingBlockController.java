// Stand-in for Sable: FloatingBlockController, Sable's buoyant-block controller (a mixin target here).
package dev.ryanhcode.sable.physics.floating_block;

public class FloatingBlockController {
}
