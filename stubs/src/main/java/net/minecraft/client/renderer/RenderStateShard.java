// Stand-in for Minecraft: RenderStateShard, the named pieces of GL state a render type is built from (they set no GL state here).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/**
 * Each shard stores setup and clear runnables and runs them on request, but every shard type here
 * passes the empty NONE runnable, so none changes GL state, unlike Minecraft's shards, which
 * switch shaders, blending, depth writes, culling and targets.
 */
public abstract class RenderStateShard {
	protected static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard("position_color");
	protected static final ShaderStateShard RENDERTYPE_LIGHTNING_SHADER = new ShaderStateShard("rendertype_lightning");
	protected static final ShaderStateShard RENDERTYPE_BEACON_BEAM_SHADER = new ShaderStateShard("rendertype_beacon_beam");
	protected static final TransparencyStateShard LIGHTNING_TRANSPARENCY = new TransparencyStateShard("lightning_transparency");
	protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency");
	protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);
	protected static final WriteMaskStateShard DEPTH_WRITE = new WriteMaskStateShard(false, true);
	protected static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
	protected static final CullStateShard NO_CULL = new CullStateShard(false);
	protected static final OutputStateShard MAIN_TARGET = new OutputStateShard("main_target");
	protected static final OutputStateShard TRANSLUCENT_TARGET = new OutputStateShard("translucent_target");

	protected final String name;
	private final Runnable setupState;
	private final Runnable clearState;

	public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
		this.name = name;
		this.setupState = setupState;
		this.clearState = clearState;
	}

	public void setupRenderState() {
		setupState.run();
	}

	public void clearRenderState() {
		clearState.run();
	}

	@Override
	public String toString() {
		return name;
	}

	private static final Runnable NONE = () -> {
	};

	protected static class ShaderStateShard extends RenderStateShard {
		public ShaderStateShard(String name) {
			super(name, NONE, NONE);
		}
	}

	protected static class TextureStateShard extends RenderStateShard {
		private final ResourceLocation texture;

		/**
		 * blur and mipmap are ignored here, whereas Minecraft's texture shard sets the texture's
		 * filtering from them.
		 */
		public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
			super("texture", NONE, NONE);
			this.texture = texture;
		}

		@Override
		public String toString() {
			return name + "[" + texture + "]";
		}
	}

	protected static class TransparencyStateShard extends RenderStateShard {
		public TransparencyStateShard(String name) {
			super(name, NONE, NONE);
		}
	}

	protected static class WriteMaskStateShard extends RenderStateShard {
		public WriteMaskStateShard(boolean color, boolean depth) {
			super("write_mask_state[color=" + color + ", depth=" + depth + "]", NONE, NONE);
		}
	}

	protected static class CullStateShard extends RenderStateShard {
		public CullStateShard(boolean cull) {
			super("cull[" + cull + "]", NONE, NONE);
		}
	}

	protected static class OutputStateShard extends RenderStateShard {
		public OutputStateShard(String name) {
			super(name, NONE, NONE);
		}
	}
}
