// Stand-in for Minecraft: StructurePlaceSettings, how a template is placed: rotation, mirror, liquids.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public class StructurePlaceSettings {
	/**
	 * Rotation and mirror start null here; Minecraft starts them at Rotation.NONE and Mirror.NONE.
	 */
	private Rotation rotation;
	private Mirror mirror;
	private LiquidSettings liquidSettings = LiquidSettings.APPLY_WATERLOGGING;

	public StructurePlaceSettings setRotation(Rotation rotation) {
		this.rotation = rotation;
		return this;
	}

	public StructurePlaceSettings setMirror(Mirror mirror) {
		this.mirror = mirror;
		return this;
	}

	public StructurePlaceSettings setLiquidSettings(LiquidSettings liquidSettings) {
		this.liquidSettings = liquidSettings;
		return this;
	}

	public Rotation getRotation() {
		return rotation;
	}
}
