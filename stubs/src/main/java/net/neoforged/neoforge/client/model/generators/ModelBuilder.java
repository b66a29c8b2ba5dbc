// Stand-in for NeoForge: ModelBuilder, a generated model (parent, textures, elements, display transforms).
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public class ModelBuilder<T extends ModelBuilder<T>> extends ModelFile {
	protected final ExistingFileHelper existingFileHelper;
	@Nullable
	protected ModelFile parent;
	protected final Map<String, String> textures = new LinkedHashMap<>();
	@Nullable
	protected String renderType;
	@Nullable
	protected Boolean ambientOcclusion;
	@Nullable
	protected BlockModel.GuiLight guiLight;
	protected final List<ElementBuilder> elements = new ArrayList<>();
	@Nullable
	protected TransformsBuilder transforms;
	@Nullable
	protected CustomLoaderBuilder<T> customLoader;

	protected ModelBuilder(ResourceLocation outputLocation, ExistingFileHelper existingFileHelper) {
		super(outputLocation);
		this.existingFileHelper = existingFileHelper;
	}

	@SuppressWarnings("unchecked")
	protected T self() {
		return (T) this;
	}

	public T parent(ModelFile parent) {
		// No existence check is made here, unlike NeoForge, which calls assertExistence on the
		// parent and throws for a model the helper does not know.
		this.parent = parent;
		return self();
	}

	/** A texture location, or a reference to another texture key such as "#north". */
	public T texture(String key, String texture) {
		// Any string is stored as given, while NeoForge parses a value not starting with '#' as a
		// location and throws when the helper cannot find that texture.
		textures.put(key, texture);
		return self();
	}

	public T texture(String key, ResourceLocation texture) {
		return texture(key, texture.toString());
	}

	public T renderType(String renderType) {
		// The string is written out unchanged, so "cutout" stays "cutout", while NeoForge parses
		// it as a location and writes "minecraft:cutout".
		this.renderType = renderType;
		return self();
	}

	public T ao(boolean ao) {
		this.ambientOcclusion = ao;
		return self();
	}

	public T guiLight(BlockModel.GuiLight light) {
		this.guiLight = light;
		return self();
	}

	public TransformsBuilder transforms() {
		if (transforms == null) {
			transforms = new TransformsBuilder();
		}
		return transforms;
	}

	public ElementBuilder element() {
		ElementBuilder element = new ElementBuilder();
		elements.add(element);
		return element;
	}

	public <L extends CustomLoaderBuilder<T>> L customLoader(BiFunction<T, ExistingFileHelper, L> factory) {
		L loader = factory.apply(self(), existingFileHelper);
		this.customLoader = loader;
		return loader;
	}

	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		if (parent != null) {
			json.addProperty("parent", parent.getLocation().toString());
		}
		if (ambientOcclusion != null) {
			json.addProperty("ambientocclusion", ambientOcclusion);
		}
		if (guiLight != null) {
			json.addProperty("gui_light", guiLight.toString().toLowerCase(Locale.ROOT));
		}
		if (renderType != null) {
			json.addProperty("render_type", renderType);
		}
		if (transforms != null && !transforms.transforms.isEmpty()) {
			json.add("display", transforms.toJson());
		}
		if (!textures.isEmpty()) {
			JsonObject t = new JsonObject();
			textures.forEach(t::addProperty);
			json.add("textures", t);
		}
		if (!elements.isEmpty()) {
			JsonArray e = new JsonArray();
			elements.forEach(el -> e.add(el.toJson()));
			json.add("elements", e);
		}
		if (customLoader != null) {
			return customLoader.toJson(json);
		}
		return json;
	}

	private static JsonArray vec(float x, float y, float z) {
		// Whole values come out as 16.0 here, while NeoForge writes whole numbers without the
		// fraction, as 16.
		JsonArray a = new JsonArray();
		a.add(x);
		a.add(y);
		a.add(z);
		return a;
	}

	public class ElementBuilder {
		private float[] from = {0, 0, 0};
		private float[] to = {16, 16, 16};
		private final Map<Direction, FaceBuilder> faces = new EnumMap<>(Direction.class);
		private boolean shade = true;
		private boolean ao = true;
		private int blockLight;
		private int skyLight;

		public ElementBuilder from(float x, float y, float z) {
			this.from = new float[] {x, y, z};
			return this;
		}

		public ElementBuilder to(float x, float y, float z) {
			this.to = new float[] {x, y, z};
			return this;
		}

		public FaceBuilder face(Direction direction) {
			return faces.computeIfAbsent(direction, FaceBuilder::new);
		}

		public ElementBuilder allFaces(BiConsumer<Direction, FaceBuilder> action) {
			for (Direction direction : Direction.values()) {
				action.accept(direction, face(direction));
			}
			return this;
		}

		public ElementBuilder shade(boolean shade) {
			this.shade = shade;
			return this;
		}

		public ElementBuilder ao(boolean ao) {
			this.ao = ao;
			return this;
		}

		public ElementBuilder emissivity(int blockLight, int skyLight) {
			this.blockLight = blockLight;
			this.skyLight = skyLight;
			return this;
		}

		public T end() {
			return self();
		}

		JsonObject toJson() {
			JsonObject json = new JsonObject();
			json.add("from", vec(from[0], from[1], from[2]));
			json.add("to", vec(to[0], to[1], to[2]));
			if (!shade) {
				json.addProperty("shade", false);
			}
			if (!ao || blockLight != 0 || skyLight != 0) {
				JsonObject data = new JsonObject();
				if (!ao) {
					data.addProperty("ambient_occlusion", false);
				}
				if (blockLight != 0 || skyLight != 0) {
					data.addProperty("block_light", blockLight);
					data.addProperty("sky_light", skyLight);
				}
				json.add("neoforge_data", data);
			}
			JsonObject f = new JsonObject();
			faces.forEach((dir, face) -> f.add(dir.getSerializedName(), face.toJson()));
			json.add("faces", f);
			return json;
		}

		public class FaceBuilder {
			private final Direction direction;
			@Nullable
			private String texture;
			@Nullable
			private Direction cullface;
			@Nullable
			private float[] uvs;
			private int tintindex = -1;

			FaceBuilder(Direction direction) {
				this.direction = direction;
			}

			public FaceBuilder texture(String texture) {
				this.texture = texture;
				return this;
			}

			public FaceBuilder cullface(@Nullable Direction cullface) {
				this.cullface = cullface;
				return this;
			}

			public FaceBuilder uvs(float u1, float v1, float u2, float v2) {
				this.uvs = new float[] {u1, v1, u2, v2};
				return this;
			}

			public FaceBuilder tintindex(int index) {
				this.tintindex = index;
				return this;
			}

			public ElementBuilder end() {
				return ElementBuilder.this;
			}

			JsonObject toJson() {
				JsonObject json = new JsonObject();
				// A face with no texture gets "#missing" here, while NeoForge throws an
				// IllegalStateException for it.
				json.addProperty("texture", texture == null ? "#missing" : texture);
				if (cullface != null) {
					json.addProperty("cullface", cullface.getSerializedName());
				}
				if (uvs != null) {
					JsonArray a = new JsonArray();
					for (float v : uvs) {
						a.add(v);
					}
					json.add("uv", a);
				}
				if (tintindex != -1) {
					json.addProperty("tintindex", tintindex);
				}
				return json;
			}
		}
	}

	public class TransformsBuilder {
		private final Map<ItemDisplayContext, TransformVecBuilder> transforms = new LinkedHashMap<>();

		public TransformVecBuilder transform(ItemDisplayContext type) {
			return transforms.computeIfAbsent(type, t -> new TransformVecBuilder());
		}

		public T end() {
			return self();
		}

		JsonObject toJson() {
			JsonObject json = new JsonObject();
			transforms.forEach((type, vec) -> json.add(type.name().toLowerCase(Locale.ROOT), vec.toJson()));
			return json;
		}

		public class TransformVecBuilder {
			private float[] rotation = {0, 0, 0};
			private float[] translation = {0, 0, 0};
			private float[] scale = {1, 1, 1};

			public TransformVecBuilder rotation(float x, float y, float z) {
				this.rotation = new float[] {x, y, z};
				return this;
			}

			public TransformVecBuilder translation(float x, float y, float z) {
				this.translation = new float[] {x, y, z};
				return this;
			}

			public TransformVecBuilder scale(float scale) {
				return scale(scale, scale, scale);
			}

			public TransformVecBuilder scale(float x, float y, float z) {
				this.scale = new float[] {x, y, z};
				return this;
			}

			public TransformsBuilder end() {
				return TransformsBuilder.this;
			}

			JsonObject toJson() {
				JsonObject json = new JsonObject();
				// All three vectors are always written here, while NeoForge leaves out each one
				// that equals its default and skips a transform that changes nothing.
				json.add("rotation", vec(rotation[0], rotation[1], rotation[2]));
				json.add("translation", vec(translation[0], translation[1], translation[2]));
				json.add("scale", vec(scale[0], scale[1], scale[2]));
				return json;
			}
		}
	}
}
