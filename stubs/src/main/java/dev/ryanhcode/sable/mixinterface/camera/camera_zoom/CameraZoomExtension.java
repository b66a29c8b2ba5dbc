// Stand-in for Sable: CameraZoomExtension.
package dev.ryanhcode.sable.mixinterface.camera.camera_zoom;

public class CameraZoomExtension {
}
