// Stand-in for Minecraft: CameraType, the view modes (the last two are the ones Sable's enum extension adds at run time).
package net.minecraft.client;

public enum CameraType {
	FIRST_PERSON(true, false),
	THIRD_PERSON_BACK(false, false),
	THIRD_PERSON_FRONT(false, true),
	SABLE_SUB_LEVEL_VIEW(false, false),
	SABLE_SUB_LEVEL_VIEW_UNLOCKED(false, false);

	private final boolean firstPerson;
	private final boolean mirrored;

	CameraType(boolean firstPerson, boolean mirrored) {
		this.firstPerson = firstPerson;
		this.mirrored = mirrored;
	}

	public boolean isFirstPerson() {
		return firstPerson;
	}

	public boolean isMirrored() {
		return mirrored;
	}
}
