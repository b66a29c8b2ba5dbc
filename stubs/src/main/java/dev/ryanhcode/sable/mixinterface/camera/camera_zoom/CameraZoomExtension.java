// Stand-in for Sable: CameraZoomExtension, what Sable's mixin adds to the camera.
package dev.ryanhcode.sable.mixinterface.camera.camera_zoom;

public interface CameraZoomExtension {
	float sable$getZoomAmount();
}
