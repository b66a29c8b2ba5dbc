/*
 * Builds the mod's item model JSON during data generation, with registerModels as the single entry
 * point that calls every builder below. Most items get a flat item/generated model through
 * simpleItem, block items inherit their existing block model, and the suit, rocket and rifle get
 * builtin/entity parents that carry only display transforms. It also replaces the vanilla torch
 * and lantern item models so that an unlit variant, built from small per-pixel boxes, can be
 * picked by a property. The anomaly detector gets 16 frame models and a base model that switches
 * between them by angle.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.init.ModOreProcessing;

import java.util.function.Supplier;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.neoforge.client.model.generators.ItemModelBuilder;
import net.neoforged.neoforge.client.model.generators.ItemModelProvider;
import net.neoforged.neoforge.client.model.generators.ModelFile;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ModItemModelProvider extends ItemModelProvider {

    /**
     * Passing galtafen as the mod id makes modLoc and any model name without a namespace resolve
     * under galtafen, which is why unlitOverride must spell out minecraft: to target vanilla
     * items.
     */
    public ModItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        super(output, "galtafen", existingFileHelper);
    }

    @Override
    protected void registerModels() {
        // Runs first and is the only part of this method that writes models outside the galtafen
        // namespace.
        unlitLights();
        simpleItem(ModItems.TITANIUM_INGOT);
        simpleItem(ModItems.TITANIUM_NUGGET);
        simpleItem(ModItems.RAW_TITANIUM);
        simpleItem(ModItems.SILVER_INGOT);
        simpleItem(ModItems.SILVER_NUGGET);
        simpleItem(ModItems.RAW_SILVER);
        simpleItem(ModItems.PLATINUM_INGOT);
        simpleItem(ModItems.PLATINUM_NUGGET);
        simpleItem(ModItems.RAW_PLATINUM);
        simpleItem(ModItems.ALUMINUM_INGOT);
        simpleItem(ModItems.ALUMINUM_NUGGET);
        simpleItem(ModItems.ALUMINUM_PLATE);
        simpleItem(ModItems.TITANIUM_PLATE);
        simpleItem(ModItems.SILVER_PLATE);
        simpleItem(ModItems.PLATINUM_PLATE);
        simpleItem(ModItems.TUNGSTEN_INGOT);
        simpleItem(ModItems.TUNGSTEN_NUGGET);
        simpleItem(ModItems.RAW_TUNGSTEN);
        simpleItem(ModItems.TUNGSTEN_PLATE);
        simpleItem(ModItems.SILICON);
        simpleItem(ModItems.POLYSILICON);
        simpleItem(ModItems.SILICON_BOULE);
        simpleItem(ModItems.SILICON_WAFER);
        simpleItem(ModItems.SILICON_DUST);
        simpleItem(ModItems.PRIMARY_MIRROR);
        simpleItem(ModItems.OXYGEN_TANK);
        // Suit modules, each with its own texture.
        simpleItem(ModItems.MODULE_THERMAL_REGULATION);
        simpleItem(ModItems.MODULE_PRESSURE_REINFORCEMENT);
        simpleItem(ModItems.MODULE_EXTENDED_TANK);
        simpleItem(ModItems.MODULE_CO2_SCRUBBER);
        simpleItem(ModItems.MODULE_VENUS_SHIELD);
        simpleItem(ModItems.MODULE_PRECURSOR_SHIELD);
        // Armour pieces go through suitItem rather than simpleItem, so they get a renderer-drawn
        // model instead of a flat sprite.
        suitItem(ModItems.SPACE_SUIT_HELMET);
        suitItem(ModItems.SPACE_SUIT_CHESTPLATE);
        suitItem(ModItems.SPACE_SUIT_LEGGINGS);
        suitItem(ModItems.SPACE_SUIT_BOOTS);
        simpleItem(ModItems.CRYOGENIC_COOLER);
        simpleItem(ModItems.GOLD_PLATE);
        simpleItem(ModItems.IRON_PLATE);
        simpleItem(ModItems.RAW_BAUXITE);
        simpleItem(ModItems.RAW_COLTAN);
        simpleItem(ModItems.SYLVITE);
        simpleItem(ModItems.COLTAN_CONCENTRATE);
        simpleItem(ModItems.POTASSIUM_HEPTAFLUOROTANTALATE);
        simpleItem(ModItems.POTASSIUM_CHLORIDE);
        simpleItem(ModItems.POTASSIUM_FLUORIDE);
        simpleItem(ModItems.TANTALUM_POWDER);
        simpleItem(ModItems.TANTALUM_INGOT);
        simpleItem(ModItems.NIOBIUM_OXIDE);
        simpleItem(ModItems.ALUMINOTHERMIC_MIX);
        simpleItem(ModItems.NIOBIUM_INGOT);
        simpleItem(ModItems.NIOBIUM_TITANIUM_INGOT);
        simpleItem(ModItems.NIOBIUM_TITANIUM_WIRE);
        simpleItem(ModItems.C103_INGOT);
        simpleItem(ModItems.C103_PLATE);
        simpleItem(ModItems.TANTALUM_CAPACITOR);
        simpleItem(ModItems.SILICON_28);
        simpleItem(ModItems.SILICON_28_BOULE);
        simpleItem(ModItems.SILICON_28_WAFER);
        simpleItem(ModItems.QUBIT_CHIP);
        simpleItem(ModItems.SUPERCONDUCTING_COAX);

        simpleItem(ModItems.BAUXITE_DUST);
        // Every metal's processingItems get flat models, bauxite included, but BAUXITE's own
        // dust() is skipped here and left to the explicit call above, so the same model path is
        // not built twice.
        for (ModOreProcessing.Metal metal : ModOreProcessing.METALS) {
            if (metal != ModOreProcessing.BAUXITE) {
                simpleItem(metal.dust());
            }
            metal.processingItems().forEach(this::simpleItem);
        }
        simpleItem(ModItems.SODIUM_HYDROXIDE_PELLET);
        simpleItem(ModItems.ALUMINA);
        simpleItem(ModItems.GOLD_WIRE);
        simpleItem(ModItems.SILVER_WIRE);
        simpleItem(ModItems.COMPUTING_CIRCUIT);
        simpleItem(ModItems.REMOTE_TERMINAL);
        simpleItem(ModItems.XT_COMPUTING_CIRCUIT);
        simpleItem(ModItems.AT_COMPUTING_CIRCUIT);
        simpleItem(ModItems.ATX_COMPUTING_CIRCUIT);
        simpleItem(ModItems.AI_COMPUTING_CIRCUIT);
        cargoRocket();

        simpleItem(ModItems.QUASICRYSTAL);
        simpleItem(ModItems.CERAMIC_SHARD);
        simpleItem(ModItems.TOOL_SHARD);
        simpleItem(ModItems.CORRODED_ALIEN_ALLOY);
        simpleItem(ModItems.GLYPH_TABLET);
        simpleItem(ModItems.INSCRIBED_SHERD);
        // Like the block items below, this model only inherits the block model, so no item texture
        // is set or needed.
        withExistingParent("precursor_core", modLoc("block/precursor_core"));
        simpleItem(ModItems.PRECURSOR_ALLOY);
        simpleItem(ModItems.NANITES);
        simpleItem(ModItems.EXOTIC_MATTER);
        // Block items that reuse a bespoke block model.
        withExistingParent("asteroid_cargo_hub", modLoc("block/asteroid_cargo_hub"));
        withExistingParent("mining_drone", modLoc("block/mining_drone"));
        withExistingParent("enigmatic_cube", modLoc("block/enigmatic_cube"));
        withExistingParent("enigmatic_cube_shell", modLoc("block/enigmatic_cube_shell"));

        // The detector writes seventeen models in all, sixteen frames plus the base that selects
        // among them.
        anomalyDetector();
        // Laser rifle modules.
        simpleItem(ModItems.MODULE_AUTO_FIRE);
        simpleItem(ModItems.MODULE_CAPACITOR_DISCHARGE);
        simpleItem(ModItems.MODULE_SCATTER_LENS);
        simpleItem(ModItems.MODULE_BEAM_AMPLIFIER);
        simpleItem(ModItems.MODULE_HEAT_SINK);
        simpleItem(ModItems.MODULE_PLASMA_GRENADE);
        simpleItem(ModItems.MODULE_TESLA_ARC);
        simpleItem(ModItems.MODULE_RICOCHET);
        simpleItem(ModItems.MODULE_CUTTING_BEAM);
        simpleItem(ModItems.MODULE_SCOPE);
        simpleItem(ModItems.MODULE_INCENDIARY_LENS);
        laserRifle();
    }

    /**
     * Gives the vanilla torch and lantern items an "unlit" model override,
     * selected by the {@code unlit} item property.
     */
    private void unlitLights() {
        unlitTorch("torch");
        unlitTorch("soul_torch");
        unlitLantern("lantern");
        unlitLantern("soul_lantern");
    }

    // Torch flame: pixels (7,6)-(9,8) as "#char", the stick below as "#base".
    private void unlitTorch(String name) {
        // The base texture is the vanilla block torch sprite, the same one unlitOverride gives the
        // lit model, so the unlit boxes line up pixel for pixel with the normal icon.
        ItemModelBuilder model = sprite("unlit_" + name,
                mcLoc("block/" + name), modLoc("block/torch_char"));
        // The stick covers columns 7 to 8 and rows 8 to 15 of the 16 by 16 sprite; pixels turns
        // that into a box from model y 0 to 8.
        pixels(model, "#base", 7, 8, 9, 16);
        pixels(model, "#char", 7, 6, 9, 8);
        unlitOverride(name, mcLoc("block/" + name), model);
    }

    // Lantern outline from the vanilla sprite, with the glowing parts as "#char".
    private void unlitLantern(String name) {
        ItemModelBuilder model = sprite("unlit_" + name,
                mcLoc("item/" + name), modLoc("item/lantern_char"));
        // Rectangles run from the top of the sprite down: the #base ones trace the hook and
        // outline, while #char fills row 6 and rows 8 to 12, the parts that glow when the lantern
        // is lit.
        pixels(model, "#base", 8, 1, 9, 2);   // hook
        pixels(model, "#base", 7, 2, 9, 4);
        pixels(model, "#base", 7, 4, 8, 5);
        pixels(model, "#base", 6, 5, 10, 6);  // body shoulders
        pixels(model, "#char", 6, 6, 10, 7);
        pixels(model, "#base", 5, 7, 11, 8);
        pixels(model, "#char", 5, 8, 11, 13); // body core
        pixels(model, "#base", 5, 13, 11, 14);
        unlitOverride(name, mcLoc("item/" + name), model);
    }

    /**
     * Shared setup for both unlit sprites: particle and base take the vanilla sprite, char takes
     * the mod's overlay. It adds no elements, so callers must add boxes through pixels or the
     * model draws nothing.
     */
    private ItemModelBuilder sprite(String name, ResourceLocation base, ResourceLocation overlay) {
        return getBuilder(name)
                .guiLight(BlockModel.GuiLight.FRONT)
                .texture("particle", base)
                .texture("base", base)
                .texture("char", overlay)
                .transforms()
                  .transform(ItemDisplayContext.GROUND).translation(0, 2, 0).scale(0.5f).end()
                  .transform(ItemDisplayContext.HEAD).rotation(0, 180, 0).translation(0, 13, 7).end()
                  .transform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND).translation(0, 3, 1).scale(0.55f).end()
                  .transform(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).rotation(0, -90, 25).translation(1.13f, 3.2f, 1.13f).scale(0.68f).end()
                  .transform(ItemDisplayContext.FIXED).rotation(0, 180, 0).end()
                .end();
    }

    // One thin box per pixel rectangle, so each region can use its own texture.
    private void pixels(ItemModelBuilder model, String texture, int x0, int y0, int x1, int y1) {
        // Texture rows count down from the top while model y counts up, hence 16 - y1 and 16 - y0:
        // the flame rows 6 to 8 become model y 8 to 10. Each box is one unit deep, z 7.5 to 8.5,
        // and the north face swaps u0 and u1 so the back lines up with the front's pixels. Side,
        // top and bottom faces sample only the single edge column or row, so each rim shows the
        // colour of the pixel next to it.
        model.element().from(x0, 16 - y1, 7.5f).to(x1, 16 - y0, 8.5f)
                .face(Direction.SOUTH).uvs(x0, y0, x1, y1).texture(texture).end()
                .face(Direction.NORTH).uvs(x1, y0, x0, y1).texture(texture).end()
                .face(Direction.EAST).uvs(x1 - 1, y0, x1, y1).texture(texture).end()
                .face(Direction.WEST).uvs(x0, y0, x0 + 1, y1).texture(texture).end()
                .face(Direction.UP).uvs(x0, y0, x1, y0 + 1).texture(texture).end()
                .face(Direction.DOWN).uvs(x0, y1 - 1, x1, y1).texture(texture).end()
            .end();
    }

    private void unlitOverride(String name, ResourceLocation texture, ModelFile unlit) {
        // Replaces minecraft:<name>. The lit sprite stays as layer0, and the unlit model is used
        // when the galtafen:unlit property is at least 1.
        withExistingParent("minecraft:" + name, mcLoc("item/generated"))
                .texture("layer0", texture)
                .override()
                .predicate(modLoc("unlit"), 1.0f)
                .model(unlit).end();
    }

    /**
     * The laser rifle is drawn by its item renderer; only the display
     * transforms are set here.
     */
    private void laserRifle() {
        // The parent hands drawing to the item's renderer, so this model carries just a particle
        // texture and per-context transforms; unlike cargoRocket and suitItem, no left-hand
        // contexts are listed.
        getBuilder("laser_rifle")
                .parent(new ModelFile.UncheckedModelFile("builtin/entity"))
                .texture("particle", modLoc("block/laser_rifle/handguard"))
                .transforms()
                  .transform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND)
                    .rotation(0, -15, 0).translation(1.57f, 2.25f, -5.86f).scale(0.45f)
                  .end()
                  .transform(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).scale(0.45f).end()
                  .transform(ItemDisplayContext.GUI)
                    .rotation(90, -45, 90).translation(0.8f, 0, 0).scale(0.34f)
                  .end()
                  .transform(ItemDisplayContext.GROUND).translation(0, 3, 0).scale(0.3f).end()
                  .transform(ItemDisplayContext.FIXED)
                    .rotation(0, -90, 0).translation(0.42f, -0.4f, 0).scale(0.42f)
                  .end()
                .end();
    }

    /**
     * Builds 16 frame models plus a base model that switches between them by the
     * galtafen:angle property.
     */
    private void anomalyDetector() {
        // Both loops read this count; a texture item/anomaly_detector_NN must exist for every
        // index below it, and %02d keeps the names two digits wide up to 99.
        int frames = 16;
        // One model per animation frame.
        for (int k = 0; k < frames; k++) {
            String frameName = String.format("anomaly_detector_%02d", k);
            withExistingParent(frameName, ResourceLocation.parse("item/generated"))
                    .texture("layer0", modLoc("item/" + frameName));
        }
        
        // Base model picks a frame by angle; the last override wraps back to frame 0.
        ItemModelBuilder base = withExistingParent("anomaly_detector", ResourceLocation.parse("item/generated"))
                .texture("layer0", modLoc("item/anomaly_detector_00"));

        // Runs up to frames inclusive, giving 17 overrides in ascending threshold order; the last
        // override whose threshold the angle reaches is the one used, so this order must be kept.
        for (int i = 0; i <= frames; i++) {
            // Frame k owns angles from (2k-1)/32 to (2k+1)/32, centred on k/16. An angle of 0.5
            // passes i = 8 at 15/32 but not i = 9 at 17/32, so frame 08 shows. i = 16 starts at
            // 31/32 and maps through i % frames to frame 00, so angles close to 1 show the same
            // frame as angles close to 0.
            float threshold = (i == 0) ? 0.0f : (2.0f * i - 1f) / (2.0f * frames);
            String frameName = String.format("item/anomaly_detector_%02d", i % frames);
            
            base.override().predicate(modLoc("angle"), threshold)
                    .model(new ModelFile.UncheckedModelFile(modLoc(frameName))).end();
        }
    }

    /**
     * Renderer-drawn like the laser rifle, but with both hands set: the left first-person view
     * rolls by -20 where the right rolls by 20, mirroring it, while the two third-person hands
     * share one transform.
     */
    private void cargoRocket() {
        getBuilder("cargo_rocket")
                .parent(new ModelFile.UncheckedModelFile("builtin/entity"))
                .texture("particle", modLoc("item/cargo_rocket"))
                .transforms()
                    .transform(ItemDisplayContext.GUI).rotation(0, 0, 35).scale(1.0f).end()
                    .transform(ItemDisplayContext.GROUND).translation(0, 3, 0).scale(0.5f).end()
                    .transform(ItemDisplayContext.FIXED).rotation(0, 0, 35).scale(0.9f).end()
                    .transform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND).translation(0, 3, 1).scale(0.55f).end()
                    .transform(ItemDisplayContext.THIRD_PERSON_LEFT_HAND).translation(0, 3, 1).scale(0.55f).end()
                    .transform(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).rotation(0, 0, 20).translation(1, 3, 1).scale(0.6f).end()
                    .transform(ItemDisplayContext.FIRST_PERSON_LEFT_HAND).rotation(0, 0, -20).translation(1, 3, 1).scale(0.6f).end()
                .end();
    }

    /**
     * Every armour piece gets this same builtin/entity model, so the suit's renderer draws them
     * all. In first person the left hand turns the item 225 degrees against 45 for the right, a
     * half turn apart.
     */
    private void suitItem(Supplier<Item> item) {
        // Only the registry path is used, so the model is written under galtafen whatever
        // the item's namespace.
        String name = BuiltInRegistries.ITEM.getKey(item.get()).getPath();
        getBuilder(name)
                .parent(new ModelFile.UncheckedModelFile("builtin/entity"))
                .guiLight(BlockModel.GuiLight.FRONT)
                .transforms()
                    .transform(ItemDisplayContext.GUI).rotation(20, -30, 0).scale(1.0f).end()
                    .transform(ItemDisplayContext.GROUND).translation(0, 3, 0).scale(0.5f).end()
                    .transform(ItemDisplayContext.FIXED).scale(0.8f).end()
                    .transform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND).rotation(75, 45, 0).translation(0, 2.5f, 0).scale(0.375f).end()
                    .transform(ItemDisplayContext.THIRD_PERSON_LEFT_HAND).rotation(75, 45, 0).translation(0, 2.5f, 0).scale(0.375f).end()
                    .transform(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).rotation(0, 45, 0).scale(0.4f).end()
                    .transform(ItemDisplayContext.FIRST_PERSON_LEFT_HAND).rotation(0, 225, 0).scale(0.4f).end()
                .end();
    }

    /**
     * Returns the builder so it also works as a method reference over item lists, as with
     * processingItems().forEach; the model name comes from the item's registry key, so item.get()
     * is called here, at generation time.
     */
    private ItemModelBuilder simpleItem(Supplier<Item> item) {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item.get());
        // The model and its texture share the registry path; the texture is expected at
        // galtafen textures/item/<path>.png.
        return withExistingParent(key.getPath(), ResourceLocation.parse("item/generated"))
                .texture("layer0", ResourceLocation.fromNamespaceAndPath("galtafen",
                        "item/" + key.getPath()));
    }
}
