package com.galtafen.mod.asteroid;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/**
 * Um minério do mix de um destino: símbolo para o HUD e o item que o hub
 * entrega ao drenar.
 *
 * @param weight fatia da taxa do destino (em {@link #TOTAL_WEIGHT}).
 */
public record SiteOre(String symbol, int weight, Supplier<? extends ItemLike> source) {

    public static final int TOTAL_WEIGHT = 100;

    public Item item() {
        // Resolved on each call, so enum construction never touches the supplier's object.
        return source.get().asItem();
    }

    /** Minério produzido por minuto pelos drones. */
    public double perMinute(int drones, Belt belt) {
        // Example: 4 drones on Io (rate 24), sulfur weight 60: 4 × 24 × 60 / 100 = 57.6 per
        // minute.
        return (double) drones * belt.rate() * weight / TOTAL_WEIGHT;
    }
}
