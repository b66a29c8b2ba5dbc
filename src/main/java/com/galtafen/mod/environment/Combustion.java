package com.galtafen.mod.environment;

import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.ship.ShipCabin;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Open flames only burn where the air can support them: a world without
 * breathable air swaps its lit torches and lanterns for unlit variants and
 * puts out candles, igniting the swapped blocks again on a breathable planet
 * or inside a sealed hull.
 */
public final class Combustion {

    /** Lit form to its unlit variant, and the reverse. */
    private static final class Swaps {
        /**
         * Lives in a holder class, so the map and its ModBlocks lookups are built only when Swaps
         * is first used, not when Combustion loads.
         */
        static final Map<Block, Block> UNLIT = Map.of(
                Blocks.TORCH, ModBlocks.UNLIT_TORCH.get(),
                Blocks.WALL_TORCH, ModBlocks.UNLIT_WALL_TORCH.get(),
                Blocks.SOUL_TORCH, ModBlocks.UNLIT_SOUL_TORCH.get(),
                Blocks.SOUL_WALL_TORCH, ModBlocks.UNLIT_SOUL_WALL_TORCH.get(),
                Blocks.LANTERN, ModBlocks.UNLIT_LANTERN.get(),
                Blocks.SOUL_LANTERN, ModBlocks.UNLIT_SOUL_LANTERN.get());
        /**
         * Inverse of UNLIT. Collectors.toMap throws on a duplicate key, so every unlit variant
         * must be distinct.
         */
        static final Map<Block, Block> LIT = UNLIT.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));
    }

    private Combustion() {}

    /** True where an open flame may stay lit. */
    public static boolean canBurn(Level level, BlockPos pos) {
        Environment environment = EnvironmentManager.of(level);
        // A level with no environment counts as burnable.
        return environment == null || environment.breathable() || ShipCabin.isSealed(level, pos);
    }

    /** Entity variant of {@link #canBurn}. */
    public static boolean canBurn(Entity entity) {
        Environment environment = EnvironmentManager.of(entity.level());
        return environment == null || environment.breathable() || ShipCabin.isSealed(entity);
    }

    /** Swaps {@code pos} to the state {@link #canBurn} asks for, keeping its properties. */
    public static void update(Level level, BlockPos pos, BlockState state) {
        // Block changes are made on the server only.
        if (level.isClientSide) {
            return;
        }
        boolean burn = canBurn(level, pos);
        // Candles are put out in place rather than swapped, and are never relit here.
        if (!burn && state.getBlock() instanceof AbstractCandleBlock
                && state.getValue(AbstractCandleBlock.LIT)) {
            AbstractCandleBlock.extinguish(null, state, level, pos);
            return;
        }
        // Blocks in neither map are left untouched. When burning, LIT is keyed by unlit blocks;
        // otherwise UNLIT is keyed by lit ones.
        Block swap = (burn ? Swaps.LIT : Swaps.UNLIT).get(state.getBlock());
        if (swap != null) {
            // withPropertiesOf carries across the properties both blocks share, such as facing.
            level.setBlock(pos, swap.withPropertiesOf(state), Block.UPDATE_ALL);
        }
    }

    /** The item of an unlit block's lit counterpart, or air when it has none. */
    public static Item litItem(Block unlit) {
        Block lit = Swaps.LIT.get(unlit);
        // Returns Items.AIR rather than null when a block has no lit counterpart.
        return lit != null ? lit.asItem() : Items.AIR;
    }
}
