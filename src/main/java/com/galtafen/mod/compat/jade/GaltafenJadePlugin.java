/*
 * Registers DeviceProvider with Jade against every block class, for server data on the common side
 * and the tooltip on the client. DeviceProvider filters its own blocks. The client also hides all
 * tooltips while a cockpit is piloted.
 */
package com.galtafen.mod.compat.jade;

import com.galtafen.mod.client.ShipClient;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.Block;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
public class GaltafenJadePlugin implements IWailaPlugin {

    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(DeviceProvider.INSTANCE, Block.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // No tooltip while piloting a cockpit.
        registration.addRayTraceCallback((hit, accessor, current) ->
                ShipClient.pilotedCockpit(Minecraft.getInstance()) != null ? null : accessor);
        registration.registerBlockComponent(DeviceProvider.INSTANCE, Block.class);
    }
}
