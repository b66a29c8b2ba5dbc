// Stand-in for Jade: IWailaClientRegistration, where plugins add tooltip providers and callbacks.
package snownee.jade.api;

import net.minecraft.world.level.block.Block;
import snownee.jade.api.callback.JadeRayTraceCallback;

public interface IWailaClientRegistration {
	void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);

	void addRayTraceCallback(JadeRayTraceCallback callback);
}
