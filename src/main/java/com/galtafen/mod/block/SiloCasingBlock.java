/*
 * Makes silo wall blocks usable. On the server, a use first asks LaunchControllerBlockEntity for a
 * controller already tied to this casing and opens its silo. Otherwise it searches for a complete
 * shaft containing the casing, then finds a controller for it, links it and opens the silo. If no
 * controller takes the shaft, the player is told instead. RING is a state flag with no behaviour
 * in this class.
 */
package com.galtafen.mod.block;

import com.galtafen.mod.block.entity.LaunchControllerBlockEntity;
import com.galtafen.mod.megastructure.SiloShape;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A wall, floor or roof block of the payload silo. Using a casing opens the silo of the controller
 * it belongs to, or links a finished shaft to the nearest controller in range.
 */
public class SiloCasingBlock extends Block {
    /** Ring texture, set by SiloShape.applyLook on a built silo. */
    public static final BooleanProperty RING = BooleanProperty.create("ring");

    public SiloCasingBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Casings start without the ring look.
        this.registerDefaultState(this.stateDefinition.any().setValue(RING, false));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            LaunchControllerBlockEntity controller = LaunchControllerBlockEntity.forSilo(level, pos);
            if (controller != null) {
                controller.openSilo(serverPlayer);
                // CONSUME ends the interaction once an existing silo is opened, skipping the shaft
                // search.
                return InteractionResult.CONSUME;
            }
            BlockPos origin = finishedShaft(level, pos);
            if (origin == null) {
                // PASS when the casing belongs to no finished shaft lets the interaction fall
                // through to other handlers, such as the held item.
                return InteractionResult.PASS;
            }
            controller = LaunchControllerBlockEntity.forNewSilo(level, origin);
            if (controller != null) {
                // The new silo is linked by its origin before being opened, so the controller
                // holds it from this point on.
                controller.linkSilo(origin);
                controller.openSilo(serverPlayer);
            }
            else {
                // The message goes to the action bar because the overlay flag is true.
                player.displayClientMessage(Component.translatable("message.galtafen.silo.no_controller", 32), true);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** The origin of a complete shaft that holds this casing, or null. */
    @Nullable
    private static BlockPos finishedShaft(Level level, BlockPos pos) {
        // Tries every origin that would put this casing inside the shaft: 0 to size-1 back along x
        // and z, and 0 to HEIGHT-1 down. If SILO_SIZE were 5 and HEIGHT 10, that would be 5 × 5 ×
        // 10 = 500 checks. The first origin SiloShape.isValid accepts wins, lowest dy first.
        int size = LaunchControllerBlockEntity.SILO_SIZE;
        for (int dy = 0; dy < SiloShape.HEIGHT; dy++) {
            for (int dx = 0; dx < size; dx++) {
                for (int dz = 0; dz < size; dz++) {
                    BlockPos origin = pos.offset(-dx, -dy, -dz);
                    if (SiloShape.isValid(level, origin)) {
                        return origin;
                    }
                }
            }
        }
        // No candidate origin validated, so the casing is not part of any complete shaft.
        return null;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(RING);
    }
}
