// Stand-in for Minecraft: RenderType, a named vertex format, mode and state set that geometry is batched under.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;

/**
 * Setting up or clearing a render type runs its composite state's shards in the order they were
 * added. The textured kinds are cached by kind and texture, so one pair always yields the same
 * instance, and each holds only a texture shard, where Minecraft's also carry shader,
 * transparency, lightmap and overlay state.
 */
public abstract class RenderType extends RenderStateShard {
	private static final Map<String, RenderType> BY_TEXTURE = new ConcurrentHashMap<>();
	private static final RenderType LINES = create("lines", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.LINES,
			1536, false, false, CompositeState.builder().createCompositeState(false));
	private static final RenderType LIGHTNING = create("lightning", DefaultVertexFormat.POSITION_COLOR,
			VertexFormat.Mode.QUADS, 1536, false, true, CompositeState.builder()
					.setShaderState(RENDERTYPE_LIGHTNING_SHADER)
					.setTransparencyState(LIGHTNING_TRANSPARENCY)
					.createCompositeState(false));

	private final VertexFormat format;
	private final VertexFormat.Mode mode;

	/**
	 * bufferSize, affectsCrumbling and sortOnUpload are not kept here, while Minecraft's render
	 * type stores them for buffer sizing and sorting.
	 */
	public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
			boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
		super(name, setupState, clearState);
		this.format = format;
		this.mode = mode;
	}

	public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
			boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
		return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
				() -> state.shards.forEach(RenderStateShard::setupRenderState),
				() -> state.shards.forEach(RenderStateShard::clearRenderState)) {
		};
	}

	static RenderType textured(String kind, ResourceLocation texture, boolean sort) {
		return BY_TEXTURE.computeIfAbsent(kind + "[" + texture + "]", name -> create(name, DefaultVertexFormat.NEW_ENTITY,
				VertexFormat.Mode.QUADS, 1536, true, sort, CompositeState.builder()
						.setTextureState(new TextureStateShard(texture, false, false))
						.createCompositeState(true)));
	}

	public static RenderType armorCutoutNoCull(ResourceLocation texture) {
		return textured("armor_cutout_no_cull", texture, false);
	}

	public static RenderType entityCutoutNoCull(ResourceLocation texture) {
		return textured("entity_cutout_no_cull", texture, false);
	}

	public static RenderType entityTranslucent(ResourceLocation texture) {
		return textured("entity_translucent", texture, true);
	}

	public static RenderType lines() {
		return LINES;
	}

	public static RenderType lightning() {
		return LIGHTNING;
	}

	public VertexFormat format() {
		return format;
	}

	public VertexFormat.Mode mode() {
		return mode;
	}

	public static final class CompositeState {
		private final List<RenderStateShard> shards;

		private CompositeState(List<RenderStateShard> shards) {
			this.shards = shards;
		}

		public static CompositeStateBuilder builder() {
			return new CompositeStateBuilder();
		}

		public static final class CompositeStateBuilder {
			private final List<RenderStateShard> shards = new ArrayList<>();

			private CompositeStateBuilder add(RenderStateShard shard) {
				shards.add(shard);
				return this;
			}

			public CompositeStateBuilder setShaderState(ShaderStateShard shard) {
				return add(shard);
			}

			public CompositeStateBuilder setTextureState(TextureStateShard shard) {
				return add(shard);
			}

			public CompositeStateBuilder setTransparencyState(TransparencyStateShard shard) {
				return add(shard);
			}

			public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard shard) {
				return add(shard);
			}

			public CompositeStateBuilder setCullState(CullStateShard shard) {
				return add(shard);
			}

			public CompositeStateBuilder setOutputState(OutputStateShard shard) {
				return add(shard);
			}

			/**
			 * The outline flag is ignored here.
			 */
			public CompositeState createCompositeState(boolean outline) {
				return new CompositeState(List.copyOf(shards));
			}
		}
	}
}
