package com.galtafen.mod.weapon;

import com.galtafen.mod.init.ModItems;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** While the Laser Rifle is held in either hand, blocks are not used and entity interactions are cancelled. */
@EventBusSubscriber(modid = "galtafen")
public final class LaserRifleInteractions {
    private LaserRifleInteractions() {
    }

    private static boolean armed(Player player) {
        // A rifle in either hand counts, so an offhand rifle also suppresses interactions.
        return player.getMainHandItem().is(ModItems.LASER_RIFLE.get()) || player.getOffhandItem().is(ModItems.LASER_RIFLE.get());
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (armed(event.getEntity())) {
            event.setUseBlock(TriState.FALSE); // only block use is refused; item use is left as is
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (armed(event.getEntity())) {
            // Both the general and the position-specific entity interaction events are cancelled,
            // so neither interaction path gets through.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (armed(event.getEntity())) {
            event.setCanceled(true);
        }
    }
}
