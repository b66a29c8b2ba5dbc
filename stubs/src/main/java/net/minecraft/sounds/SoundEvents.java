// Stand-in for Minecraft: SoundEvents, the vanilla sound events the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
	public static final SoundEvent AMETHYST_BLOCK_RESONATE = register("block.amethyst_block.resonate");
	public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = holder("item.armor.equip_iron");
	public static final SoundEvent BEACON_DEACTIVATE = register("block.beacon.deactivate");
	public static final SoundEvent BEACON_POWER_SELECT = register("block.beacon.power_select");
	public static final SoundEvent BRUSH_GRAVEL = register("item.brush.brushing.gravel");
	public static final SoundEvent BRUSH_GRAVEL_COMPLETED = register("item.brush.brushing.gravel.complete");
	public static final SoundEvent BRUSH_SAND = register("item.brush.brushing.sand");
	public static final SoundEvent BRUSH_SAND_COMPLETED = register("item.brush.brushing.sand.complete");
	public static final SoundEvent CONDUIT_ACTIVATE = register("block.conduit.activate");
	public static final SoundEvent FIRECHARGE_USE = register("item.firecharge.use");
	public static final SoundEvent FIRE_AMBIENT = register("block.fire.ambient");
	public static final Holder<SoundEvent> GENERIC_EXPLODE = holder("entity.generic.explode");
	public static final SoundEvent IRON_TRAPDOOR_CLOSE = register("block.iron_trapdoor.close");
	public static final Holder<SoundEvent> NOTE_BLOCK_BASS = holder("block.note_block.bass");
	public static final Holder<SoundEvent> NOTE_BLOCK_BIT = holder("block.note_block.bit");
	public static final Holder<SoundEvent> NOTE_BLOCK_HAT = holder("block.note_block.hat");
	public static final SoundEvent PHANTOM_FLAP = register("entity.phantom.flap");
	public static final SoundEvent PISTON_CONTRACT = register("block.piston.contract");
	public static final SoundEvent PISTON_EXTEND = register("block.piston.extend");
	public static final SoundEvent TOTEM_USE = register("item.totem.use");
	public static final Holder<SoundEvent> UI_BUTTON_CLICK = holder("ui.button.click");

	/**
	 * Nothing is put in a registry here, unlike Minecraft, which registers each vanilla sound
	 * event.
	 */
	private static SoundEvent register(String name) {
		return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
	}

	/**
	 * A direct holder, where Minecraft hands out a reference held by the sound event registry.
	 */
	private static Holder<SoundEvent> holder(String name) {
		return Holder.direct(register(name));
	}
}
