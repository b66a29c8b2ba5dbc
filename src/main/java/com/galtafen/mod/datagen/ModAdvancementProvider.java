/*
 * Generates the mod's advancement files at data-generation time by handing the NeoForge base
 * provider two generator functions. One builds a visible discovery tree: a root advancement earned
 * by holding a computing circuit, with three child advancements, each earned by obtaining a
 * particular artifact item. The other writes one display-less advancement per research entry, with
 * a criterion that no trigger ever fires. Titles and descriptions are translation keys built from
 * each advancement's name.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchHelper;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.critereon.ImpossibleTrigger;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.data.AdvancementProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModAdvancementProvider extends AdvancementProvider {
	public ModAdvancementProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
			ExistingFileHelper existingFileHelper) {
		// The base provider runs both generators, and each one receives the same saver and file
		// helper.
		super(output, registries, existingFileHelper,
				List.of(ModAdvancementProvider::research, ModAdvancementProvider::discoveries));
	}

	private static void discoveries(HolderLookup.Provider registries, Consumer<AdvancementHolder> saver, ExistingFileHelper helper) {
		// The root uses a black concrete texture as the background for the whole tab, and turns
		// off its toast, its chat announcement and hiding, so the tab shows before anything is
		// earned.
		AdvancementHolder root = Advancement.Builder.advancement()
				.display(ModItems.VACUUM_ARC_FURNACE_ITEM.get(), title("root"), description("root"),
						ResourceLocation.withDefaultNamespace("textures/block/black_concrete.png"), AdvancementType.TASK,
						false, false, false)
				.addCriterion("computing_circuit",
						InventoryChangeTrigger.TriggerInstance.hasItems(ModItems.COMPUTING_CIRCUIT.get()))
				.save(saver, id("root"), helper);
		// The frame type only changes how the advancement looks: the precursor core gets the
		// CHALLENGE frame and the other two get GOAL.
		discovery(saver, helper, root, "found_glyph_tablet", ModItems.GLYPH_TABLET.get(), AdvancementType.GOAL);
		discovery(saver, helper, root, "found_precursor_core", ModItems.PRECURSOR_CORE.get(), AdvancementType.CHALLENGE);
		discovery(saver, helper, root, "found_cube_shell", ModItems.ENIGMATIC_CUBE_SHELL.get(), AdvancementType.GOAL);
	}

	private static void discovery(Consumer<AdvancementHolder> saver, ExistingFileHelper helper, AdvancementHolder parent, String name, ItemLike item, AdvancementType type) {
		// Only the root needs a background, so children pass null; the three true flags turn on
		// the toast and the chat announcement and hide the child until it is earned.
		Advancement.Builder.advancement().parent(parent)
				.display(item, title(name), description(name), null, type, true, true, true)
				.addCriterion("has_item", InventoryChangeTrigger.TriggerInstance.hasItems(item))
				.save(saver, id(name), helper);
	}

	/**
	 * For example, id("found_glyph_tablet") gives galtafen:found_glyph_tablet, which also becomes
	 * the path of the saved file.
	 */
	private static ResourceLocation id(String name) {
		return ResourceLocation.fromNamespaceAndPath("galtafen", name);
	}

	private static Component title(String name) {
		// Keys follow "advancements.galtafen.<name>.title", e.g.
		// "advancements.galtafen.root.title", and must exist in the language files.
		return Component.translatable("advancements.galtafen." + name + ".title");
	}

	/**
	 * Uses the same key pattern as the title with a ".description" suffix, so each name needs both
	 * keys in the language files.
	 */
	private static Component description(String name) {
		return Component.translatable("advancements.galtafen." + name + ".description");
	}

	/**
	 * With no display and an impossible criterion, these advancements never appear in the screen
	 * and are never earned through gameplay triggers; they can only be granted directly.
	 */
	private static void research(HolderLookup.Provider registries, Consumer<AdvancementHolder> saver, ExistingFileHelper helper) {
		for (Research research : ModResearchProvider.researches()) {
			Advancement.Builder.advancement()
					.addCriterion("researched", CriteriaTriggers.IMPOSSIBLE.createCriterion(new ImpossibleTrigger.TriggerInstance()))
					.save(saver, ResearchHelper.advancementId(research.id()), helper);
		}
	}
}
