package com.galtafen.mod.asteroid;

import com.galtafen.mod.init.ModBlocks;

import java.util.function.Supplier;

import mekanism.common.registries.MekanismBlocks;
import mekanism.common.resource.ore.OreBlockType;
import mekanism.common.resource.ore.OreType;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;

public enum AsteroidOre {
	/**
	 * Weights sum to 55+15+10+8+5+5+2 = 100, matching the fixed TOTAL_WEIGHT; changing any weight
	 * without rebalancing makes the shares stop adding up to one.
	 */
	IRON("Fe", 55, () -> Blocks.IRON_ORE),
	OSMIUM("Os", 15, () -> ((OreBlockType) MekanismBlocks.ORES.get(OreType.OSMIUM)).stone()),
	PLATINUM("Pt", 10, ModBlocks.PLATINUM_ORE),
	TITANIUM("Ti", 8, ModBlocks.TITANIUM_ORE),
	TUNGSTEN("W", 5, ModBlocks.TUNGSTEN_ORE),
	GOLD("Au", 5, () -> Blocks.GOLD_ORE),
	SILVER("Ag", 2, ModBlocks.SILVER_ORE);

	/**
	 * Cached because values() returns a new array on every call.
	 */
	public static final AsteroidOre[] VALUES = values();
	public static final int COUNT = VALUES.length;
	/** Weight total across all entries (percent -> weight/100). */
	public static final int TOTAL_WEIGHT = 100;

	private final String symbol;
	/** Relative weight; share = weight / {@link #TOTAL_WEIGHT}. */
	private final int weight;
	/** Supplied lazily so the block is only resolved when the item is requested. */
	private final Supplier<? extends ItemLike> item;

	AsteroidOre(String symbol, int weight, Supplier<? extends ItemLike> item) {
		this.symbol = symbol;
		this.weight = weight;
		this.item = item;
	}

	public String symbol() {
		return symbol;
	}

	public int weight() {
		return weight;
	}

	public Item item() {
		return item.get().asItem();
	}

	/**
	 * Output of this ore per minute for {@code drones} mining with the given belt:
	 * drones * belt rate * (weight/100).
	 */
	public double perMinute(int drones, Belt belt) {
		// Casting first keeps the product floating point, so weight/100 is not truncated; 4 drones
		// at rate 10 give IRON 4*10*55/100 = 22.0.
		return (double) drones * belt.rate() * weight / TOTAL_WEIGHT;
	}
}
