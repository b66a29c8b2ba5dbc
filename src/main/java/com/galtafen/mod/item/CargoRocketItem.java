package com.galtafen.mod.item;

import com.galtafen.mod.block.entity.LaunchControllerBlockEntity;
import com.galtafen.mod.entity.CargoRocketEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * The Cargo Rocket item. Right-clicking near a formed Launch Controller spawns
 * the rocket there and consumes one. One per pad at a time, enforced on spawn.
 */
public class CargoRocketItem extends Item {

    /** How far from the clicked block to look for a controller. */
    private static final int SEARCH_RADIUS = 10;

    public CargoRocketItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // The client only reports success. Spawning and consuming the item happen on the server.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        Player player = context.getPlayer();

        LaunchControllerBlockEntity controller =
                findController(level, context.getClickedPos());
        if (controller == null) {
            message(player, "message.galtafen.rocket.no_pad");
            return InteractionResult.FAIL;
        }

        BlockPos base = controller.rocketBase();
        // The rocket is built before the checks so its bounding box can be tested. If a check
        // fails, it is dropped without being added.
        CargoRocketEntity rocket = CargoRocketEntity.create(
                level, base, controller.getBlockPos(), controller.facing().toYRot());

        // Only one rocket per pad.
        if (!level.getEntitiesOfClass(CargoRocketEntity.class,
                new AABB(base).inflate(2.0)).isEmpty()) {
            message(player, "message.galtafen.rocket.blocked");
            return InteractionResult.FAIL;
        }

        // The rocket's box has to be free of blocks and colliding entities. This shares the
        // blocked message with the occupied-pad case.
        if (!level.noCollision(rocket)) {
            message(player, "message.galtafen.rocket.blocked");
            return InteractionResult.FAIL;
        }

        level.addFreshEntity(rocket);
        // With no player the item is always used up. Creative players keep it.
        if (player == null || !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * The first formed controller found near a click whose rocket base is within
     * 3 blocks of the clicked block. Clicking the controller itself always counts.
     */
    @Nullable
    private static LaunchControllerBlockEntity findController(Level level, BlockPos clicked) {
        // Scans 21 x 5 x 21 = 2205 positions, from one block below the click to three above.
        for (BlockPos pos : BlockPos.betweenClosed(
                clicked.offset(-SEARCH_RADIUS, -1, -SEARCH_RADIUS),
                clicked.offset(SEARCH_RADIUS, 3, SEARCH_RADIUS))) {
            if (level.getBlockEntity(pos) instanceof LaunchControllerBlockEntity controller
                    && controller.isFormed()) {
                BlockPos base = controller.rocketBase();
                // Only X and Z are compared for the base, so height does not matter.
                if (pos.equals(clicked) || (Math.abs(base.getX() - clicked.getX()) <= 3
                        && Math.abs(base.getZ() - clicked.getZ()) <= 3)) {
                    return controller;
                }
            }
        }
        return null;
    }

    private static void message(@Nullable Player player, String key) {
        if (player != null) {
            player.displayClientMessage(Component.translatable(key), true);
        }
    }
}
