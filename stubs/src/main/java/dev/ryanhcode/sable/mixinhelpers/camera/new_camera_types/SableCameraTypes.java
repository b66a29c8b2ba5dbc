// Stand-in for Sable: SableCameraTypes, the camera types Sable adds for viewing a sub-level.
package dev.ryanhcode.sable.mixinhelpers.camera.new_camera_types;

import net.minecraft.client.CameraType;

public final class SableCameraTypes {
	public static final CameraType SUB_LEVEL_VIEW = CameraType.SABLE_SUB_LEVEL_VIEW;
	public static final CameraType SUB_LEVEL_VIEW_UNLOCKED = CameraType.SABLE_SUB_LEVEL_VIEW_UNLOCKED;

	private SableCameraTypes() {
	}
}
