// Stand-in for Sable: SableCameraTypes.
package dev.ryanhcode.sable.mixinhelpers.camera.new_camera_types;

public class SableCameraTypes {
}
