// Stand-in for NeoForge: ModelProvider, makes model builders by name and writes assets/<ns>/models/.
package net.neoforged.neoforge.client.model.generators;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class ModelProvider<T extends ModelBuilder<T>> implements DataProvider {
	public static final String BLOCK_FOLDER = "block";
	public static final String ITEM_FOLDER = "item";

	protected final PackOutput output;
	protected final String modid;
	protected final String folder;
	protected final BiFunction<ResourceLocation, ExistingFileHelper, T> factory;
	protected final ExistingFileHelper existingFileHelper;
	protected final Map<ResourceLocation, T> generatedModels = new LinkedHashMap<>();

	protected ModelProvider(PackOutput output, String modid, String folder, BiFunction<ResourceLocation, ExistingFileHelper, T> factory,
			ExistingFileHelper existingFileHelper) {
		this.output = output;
		this.modid = modid;
		this.folder = folder;
		this.factory = factory;
		this.existingFileHelper = existingFileHelper;
	}

	protected abstract void registerModels();

	/** The builder of the named model, made on first use; a name without a folder goes under this provider's folder. */
	public T getBuilder(String path) {
		ResourceLocation location = path.contains(":") ? ResourceLocation.parse(path) : ResourceLocation.fromNamespaceAndPath(modid, path);
		ResourceLocation outputLocation = location.getPath().contains("/") ? location
				: ResourceLocation.fromNamespaceAndPath(location.getNamespace(), folder + "/" + location.getPath());
		// Unlike NeoForge, the location is not recorded with the ExistingFileHelper as generated.
		return generatedModels.computeIfAbsent(outputLocation, loc -> factory.apply(loc, existingFileHelper));
	}

	/** A model that is not written out, for use inside another (composite children). */
	public T nested() {
		return factory.apply(ResourceLocation.fromNamespaceAndPath(modid, "nested"), existingFileHelper);
	}

	public ResourceLocation modLoc(String name) {
		return ResourceLocation.fromNamespaceAndPath(modid, name);
	}

	public ResourceLocation mcLoc(String name) {
		return ResourceLocation.withDefaultNamespace(name);
	}

	public ModelFile.ExistingModelFile getExistingFile(ResourceLocation path) {
		// The path is used as given, while NeoForge first puts it under this provider's folder
		// when it has no '/' and then asserts that the file exists.
		return new ModelFile.ExistingModelFile(path, existingFileHelper);
	}

	public T withExistingParent(String name, ResourceLocation parent) {
		return getBuilder(name).parent(getExistingFile(parent));
	}

	public T cubeAll(String name, ResourceLocation texture) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/cube_all")).texture("all", texture);
	}

	public T cubeBottomTop(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/cube_bottom_top"))
				.texture("side", side).texture("bottom", bottom).texture("top", top);
	}

	public T cubeColumn(String name, ResourceLocation side, ResourceLocation end) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/cube_column")).texture("side", side).texture("end", end);
	}

	public T cubeColumnHorizontal(String name, ResourceLocation side, ResourceLocation end) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/cube_column_horizontal")).texture("side", side).texture("end", end);
	}

	public T orientable(String name, ResourceLocation side, ResourceLocation front, ResourceLocation top) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/orientable"))
				.texture("side", side).texture("front", front).texture("top", top);
	}

	private T sideBottomTop(String name, String parent, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/" + parent))
				.texture("side", side).texture("bottom", bottom).texture("top", top);
	}

	public T stairs(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
		return sideBottomTop(name, "stairs", side, bottom, top);
	}

	public T stairsInner(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
		return sideBottomTop(name, "inner_stairs", side, bottom, top);
	}

	public T stairsOuter(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
		return sideBottomTop(name, "outer_stairs", side, bottom, top);
	}

	public T slab(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
		return sideBottomTop(name, "slab", side, bottom, top);
	}

	public T slabTop(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
		return sideBottomTop(name, "slab_top", side, bottom, top);
	}

	public T wallPost(String name, ResourceLocation wall) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/template_wall_post")).texture("wall", wall);
	}

	public T wallSide(String name, ResourceLocation wall) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/template_wall_side")).texture("wall", wall);
	}

	public T wallSideTall(String name, ResourceLocation wall) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/template_wall_side_tall")).texture("wall", wall);
	}

	public T wallInventory(String name, ResourceLocation wall) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/wall_inventory")).texture("wall", wall);
	}

	public T trapdoorOrientableBottom(String name, ResourceLocation texture) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/template_orientable_trapdoor_bottom")).texture("texture", texture);
	}

	public T trapdoorOrientableTop(String name, ResourceLocation texture) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/template_orientable_trapdoor_top")).texture("texture", texture);
	}

	public T trapdoorOrientableOpen(String name, ResourceLocation texture) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/template_orientable_trapdoor_open")).texture("texture", texture);
	}

	public T trapdoorBottom(String name, ResourceLocation texture) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/template_trapdoor_bottom")).texture("texture", texture);
	}

	public T trapdoorTop(String name, ResourceLocation texture) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/template_trapdoor_top")).texture("texture", texture);
	}

	public T trapdoorOpen(String name, ResourceLocation texture) {
		return withExistingParent(name, mcLoc(BLOCK_FOLDER + "/template_trapdoor_open")).texture("texture", texture);
	}

	public void clear() {
		generatedModels.clear();
	}

	/** Writes every model built so far. */
	public CompletableFuture<?> generateAll(CachedOutput cache) {
		PackOutput.PathProvider models = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models");
		List<CompletableFuture<?>> writes = new ArrayList<>();
		generatedModels.forEach((location, model) -> writes.add(DataProvider.saveStable(cache, model.toJson(), models.json(location))));
		return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
	}

	@Override
	public CompletableFuture<?> run(CachedOutput cache) {
		clear();
		registerModels();
		return generateAll(cache);
	}

	@Override
	public String getName() {
		return "Models: " + modid + " " + folder;
	}
}
