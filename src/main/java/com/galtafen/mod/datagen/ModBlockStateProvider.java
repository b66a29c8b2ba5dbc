/*
 * Builds, at data-generation time, the blockstate files, block models and item models for the
 * mod's blocks, all resolved in the galtafen namespace through modLoc. registerStatesAndModels
 * walks the blocks group by group and hands each one to a small helper. The helper creates models
 * through models(), binds them to block states with a variant or multipart builder, and then names
 * an item model. Several helpers rely on a model being named after its block's registry path, so a
 * texture location from tex() doubles as that model's location. The only mutable shared state is a
 * lazily built tinted parent cube, cached in a field and reused by the regolith and tinted-variant
 * helpers.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.block.AirSeparationUnitBlock;
import com.galtafen.mod.block.AntimatterReactorBlock;
import com.galtafen.mod.block.DrilledBedrockBlock;
import com.galtafen.mod.block.FabricationUnitBlock;
import com.galtafen.mod.block.HoverEngineBlock;
import com.galtafen.mod.block.MainComputerBlock;
import com.galtafen.mod.block.NaniteAssemblerBlock;
import com.galtafen.mod.block.ParticleAcceleratorBlock;
import com.galtafen.mod.block.PropellantTankBlock;
import com.galtafen.mod.block.PulseDriveBlock;
import com.galtafen.mod.block.QioMachineLinkBlock;
import com.galtafen.mod.block.QuantumFlangeBlock;
import com.galtafen.mod.block.RectennaControllerBlock;
import com.galtafen.mod.block.RocketEngineBlock;
import com.galtafen.mod.block.ShipInformationCenterBlock;
import com.galtafen.mod.block.SiloCasingBlock;
import com.galtafen.mod.block.SpaceObservationAntennaBlock;
import com.galtafen.mod.block.WarpDriveBlock;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.multiblock.MultiblockControllerBlock;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.neoforged.neoforge.client.model.generators.BlockModelBuilder;
import net.neoforged.neoforge.client.model.generators.BlockStateProvider;
import net.neoforged.neoforge.client.model.generators.ConfiguredModel;
import net.neoforged.neoforge.client.model.generators.ModelBuilder;
import net.neoforged.neoforge.client.model.generators.ModelFile;
import net.neoforged.neoforge.client.model.generators.MultiPartBlockStateBuilder;
import net.neoforged.neoforge.client.model.generators.loaders.CompositeModelBuilder;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

/**
 * Extends NeoForge's BlockStateProvider, whose registerStatesAndModels hook does all the work.
 * models(), itemModels(), modLoc, mcLoc and the stock block helpers all come from that base class.
 */
public class ModBlockStateProvider extends BlockStateProvider {
    /**
     * Number of side textures per regolith block, and also the number of side shifts each top
     * texture is combined with. A block given four weights therefore produces 4 × 4 = 16 models.
     */
    private static final int REGOLITH_SIDES = 4;
    /**
     * Stays null until the first tintedCube() call builds it, and is reused afterwards, so read it
     * only through that method.
     */
    private ModelFile tintedCube;

    /**
     * exFileHelper goes to the base class so that the getExistingFile lookups below can be checked
     * against the resources that are present.
     */
    public ModBlockStateProvider(PackOutput output, ExistingFileHelper exFileHelper) {
        // "galtafen" is the namespace modLoc uses for every path below.
        super(output, "galtafen", exFileHelper);
    }

    /**
     * Hand-made models are referenced with getExistingFile and are checked against existing
     * resources. Generated models are created in the same call that binds them to states, so a
     * later lookup of a generated model needs the earlier call to have run first.
     */
    @Override
    protected void registerStatesAndModels() {
        // Single full cube: the model, the states and the item all come from cubeAll on the
        // block's own texture.
        blockWithItem(ModBlocks.TITANIUM_BLOCK);

        // Four top textures weighted 6, 1, 2, 1, each paired with four side shifts, give 16 models
        // with a total weight of 4 × 10 = 40. The plain top then shows on 24 of every 40
        // placements, or 60%.
        regolith(ModBlocks.MOON_REGOLITH, 6, 1, 2, 1);
        regolith(ModBlocks.MARE_REGOLITH, 6, 1, 2, 1);
        // Three tops weighted 3, 2, 2 give 12 models, and the first top takes 12 of the 28 weight
        // units, about 43%.
        regolith(ModBlocks.EJECTA, 3, 2, 2);
        // Two equally likely cubeAll variants: the block's own texture and its _2 texture.
        stoneVariants(ModBlocks.ANORTHOSITE, 2);
        stoneVariants(ModBlocks.MARE_BASALT, 2);

        // Mars
        regolith(ModBlocks.MARS_REGOLITH, 6, 1, 2, 1);
        // Two tops weighted 4 and 1 give eight models, and the base top wins 4 of every 5
        // placements.
        regolith(ModBlocks.MARS_DUST, 4, 1);
        regolith(ModBlocks.MARS_SAND, 4, 1);
        stoneVariants(ModBlocks.MARS_BASALT, 2);
        stoneVariants(ModBlocks.MARS_PERMAFROST, 2);

        // Venus
        stoneVariants(ModBlocks.VENUS_BASALT, 2);
        stoneVariants(ModBlocks.VENUS_REGOLITH, 2);
        // The basalt slabs in these families resolve their double-slab model through
        // getExistingFile at the full block's location. This call therefore comes after the
        // stoneVariants calls above, which generate those cubes.
        marsAndVenusBuildingBlocks();
        // Plain cubeAll, with the model name and texture given explicitly rather than derived from
        // the registry path.
        simpleBlockWithItem(ModBlocks.VENUS_MAGMA_BLOCK.get(),
                models().cubeAll("venusian_magma_block", modLoc("block/venusian_magma_block")));

        // Io
        regolith(ModBlocks.IO_SULFUR, 6, 2, 1);
        // Frost, red sulfur and ash share the same 4:1 weighting, eight models each.
        regolith(ModBlocks.IO_FROST, 4, 1);
        regolith(ModBlocks.IO_RED_SULFUR, 4, 1);
        regolith(ModBlocks.IO_ASH, 4, 1);
        stoneVariants(ModBlocks.IO_BASALT, 2);
        // Two-layer cube with an emissive overlay; see lavaCrust().
        lavaCrust();

        // Enceladus
        regolith(ModBlocks.ENCELADUS_SNOW, 6, 2, 1);
        regolith(ModBlocks.ENCELADUS_FIRN, 4, 1);
        // The ice variants sit on the tinted parent, so all six faces carry tint index 0.
        tintedVariants(ModBlocks.ENCELADUS_ICE, 2);
        tintedVariants(ModBlocks.ENCELADUS_DEEP_ICE, 2);
        stoneVariants(ModBlocks.SERPENTINITE, 2);
        // The plain serpentinite slab here uses the serpentinite cube generated by stoneVariants
        // on the line above as its double slab.
        serpentiniteBuildingBlocks();
        // Each suspicious block gets one cube per DUSTED stage; see suspicious().
        suspicious(ModBlocks.SUSPICIOUS_MARS_SAND);
        suspicious(ModBlocks.SUSPICIOUS_MARS_DUST);
        suspicious(ModBlocks.SUSPICIOUS_VENUS_REGOLITH);
        // Two decorated pots built from three stacked elements; see pot().
        pots();
        // Torches and lanterns drawn as a vanilla model plus a char overlay; see unlitLights().
        unlitLights();

        // Infrastructure
        blockWithItem(ModBlocks.TITANIUM_CASING);

        // Ores and storage blocks
        blockWithItem(ModBlocks.TITANIUM_ORE);
        blockWithItem(ModBlocks.DEEPSLATE_TITANIUM_ORE);
        // Each ore and storage block below is a one-texture cube through blockWithItem.
        blockWithItem(ModBlocks.SILVER_BLOCK);
        blockWithItem(ModBlocks.SILVER_ORE);
        blockWithItem(ModBlocks.DEEPSLATE_SILVER_ORE);
        blockWithItem(ModBlocks.PLATINUM_BLOCK);
        blockWithItem(ModBlocks.PLATINUM_ORE);
        blockWithItem(ModBlocks.DEEPSLATE_PLATINUM_ORE);
        blockWithItem(ModBlocks.TUNGSTEN_BLOCK);
        blockWithItem(ModBlocks.TUNGSTEN_ORE);
        blockWithItem(ModBlocks.DEEPSLATE_TUNGSTEN_ORE);
        blockWithItem(ModBlocks.ALUMINUM_BLOCK);
        blockWithItem(ModBlocks.BAUXITE_ORE);
        blockWithItem(ModBlocks.DEEPSLATE_BAUXITE_ORE);
        blockWithItem(ModBlocks.COLTAN_ORE);
        blockWithItem(ModBlocks.DEEPSLATE_COLTAN_ORE);
        blockWithItem(ModBlocks.SYLVITE_ORE);
        blockWithItem(ModBlocks.DEEPSLATE_SYLVITE_ORE);

        // Vacuum arc furnace: body and glass as two multipart sets keyed on HORIZONTAL_FACING
        ModelFile furnace = models().getExistingFile(modLoc("block/vacuum_arc_furnace"));
        // The glass stays a separate part so both body and glass are drawn for the same facing.
        // Each direction adds two parts, eight in all.
        ModelFile furnaceGlass = models().getExistingFile(modLoc("block/vacuum_arc_furnace_glass"));
        MultiPartBlockStateBuilder furnaceParts = getMultipartBuilder(ModBlocks.VACUUM_ARC_FURNACE.get());
        for (Direction dir : BlockStateProperties.HORIZONTAL_FACING.getPossibleValues()) {
            // models face north; +180° puts them on the chosen side
            int rot = ((int) dir.toYRot() + 180) % 360;
            // Worked rotation: EAST has toYRot 270, so (270 + 180) % 360 = 90. NORTH gives 180 +
            // 180 = 360, which wraps to 0, so the model stays unrotated.
            furnaceParts.part().modelFile(furnace).rotationY(rot).addModel()
                    .condition(BlockStateProperties.HORIZONTAL_FACING, dir).end();
            furnaceParts.part().modelFile(furnaceGlass).rotationY(rot).addModel()
                    .condition(BlockStateProperties.HORIZONTAL_FACING, dir).end();
        }
        // The item points at the block model itself. 0.21 is the GUI scale, and largeItemModel
        // derives the others from it, for example ground 0.21 × 0.4 = 0.084.
        largeItemModel("vacuum_arc_furnace", "block/vacuum_arc_furnace", 0.21f);
        // Part blocks render nothing; their model only supplies the break particle
        simpleBlock(ModBlocks.VACUUM_ARC_FURNACE_PART.get(),
                models().getBuilder("vacuum_arc_furnace_part")
                        .texture("particle", modLoc("block/vacuum_arc_furnace/cabinet")));

        // Main computer
        ModelFile computerMain = models().getExistingFile(modLoc("block/main_computer"));
        // Model with no elements and only a particle texture, so non-MAIN computer blocks draw
        // nothing but still break with console particles.
        ModelFile computerPart = models().getBuilder("main_computer_part")
                .texture("particle", modLoc("block/main_computer/console_c"));
        // horizontalBlock applies its default +180° offset to the facing, matching the
        // hand-written formula used for the furnace. Only the MAIN part gets the visible model.
        horizontalBlock(ModBlocks.MAIN_COMPUTER.get(), state -> state.getValue(MainComputerBlock.PART)
                == MainComputerBlock.Part.MAIN ? computerMain : computerPart);
        // The item uses a dedicated item model rather than the block model, with a GUI scale of
        // 0.24.
        largeItemModel("main_computer", "block/main_computer_item", 0.24f);

        // Space observation antenna: one model per part
        horizontalBlock(ModBlocks.SPACE_OBSERVATION_ANTENNA.get(), state -> models().getExistingFile(modLoc(
                "block/space_observation_antenna_" + state.getValue(SpaceObservationAntennaBlock.PART)
                        .getSerializedName())));
        // Written out by hand rather than through largeItemModel. Ground and fixed keep the same
        // ratios (0.12 and 0.24 are 0.4 and 0.8 of 0.3), but the hand scales 0.18 and 0.2 are
        // above the 0.165 and 0.186 that largeItemModel would derive.
        itemModels().getBuilder("space_observation_antenna")
                .parent(models().getExistingFile(modLoc("block/space_observation_antenna_item")))
                .transforms()
                .transform(ItemDisplayContext.GUI).rotation(30, 225, 0).scale(0.3f).end()
                .transform(ItemDisplayContext.GROUND).translation(0, 2, 0).scale(0.12f).end()
                .transform(ItemDisplayContext.FIXED).scale(0.24f).end()
                .transform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND).rotation(75, 45, 0).translation(0, 2.5f, 0).scale(0.18f).end()
                .transform(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).rotation(0, 45, 0).scale(0.2f).end()
                .end();

        // Industrial press
        horizontalBlock(ModBlocks.INDUSTRIAL_PRESS.get(),
                models().getExistingFile(modLoc("block/industrial_press")));
        // The press block uses one model for every state. Its separate part block, next, only
        // supplies the bed texture for particles.
        largeItemModel("industrial_press", "block/industrial_press_item", 0.21f);
        simpleBlock(ModBlocks.INDUSTRIAL_PRESS_PART.get(),
                models().getBuilder("industrial_press_part")
                        .texture("particle", modLoc("block/industrial_press/bed")));

        // Fabrication unit
        ModelFile fabrication = models().getExistingFile(modLoc("block/fabrication_unit"));
        ModelFile fabricationPart = models().getBuilder("fabrication_unit_part")
                .texture("particle", modLoc("block/fabrication_unit/base"));
        horizontalBlock(ModBlocks.FABRICATION_UNIT.get(), state -> state.getValue(FabricationUnitBlock.PART)
                == FabricationUnitBlock.Part.MAIN ? fabrication : fabricationPart);
        // Hand-tuned transforms that shift the model 2.5 pixels down in the GUI and frame views,
        // which largeItemModel never does.
        itemModels().getBuilder("fabrication_unit")
                .parent(fabrication)
                .transforms()
                .transform(ItemDisplayContext.GUI).rotation(30, 225, 0).translation(0, -2.5f, 0).scale(0.2f).end()
                .transform(ItemDisplayContext.GROUND).translation(0, 1.5f, 0).scale(0.09f).end()
                .transform(ItemDisplayContext.FIXED).translation(0, -2.5f, 0).scale(0.15f).end()
                .transform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND).rotation(75, 45, 0).translation(0, 2.5f, 0).scale(0.12f).end()
                .transform(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).rotation(0, 45, 0).scale(0.14f).end()
                .end();

        // Facing may be any of six directions; see qioMachineLink().
        qioMachineLink();

        // Launch pad
        ModelFile pad = models().cubeBottomTop("launch_pad",
                modLoc("block/launch_pad_side"), modLoc("block/launch_pad_side"), modLoc("block/launch_pad_top"));
        // cubeBottomTop takes side, bottom and top in that order, so the pad's underside reuses
        // the side texture.
        simpleBlockWithItem(ModBlocks.LAUNCH_PAD.get(), pad);

        // Launch tower
        simpleBlockWithItem(ModBlocks.LAUNCH_TOWER.get(), lattice("launch_tower"));

        // Launch controller: body plus a screen that switches on with FORMED
        ModelFile controller = models().getExistingFile(modLoc("block/launch_controller"));
        ModelFile screenOn = models().getExistingFile(modLoc("block/launch_controller_screen_on"));
        ModelFile screenOff = models().getExistingFile(modLoc("block/launch_controller_screen_off"));
        // Each state matches one body part and exactly one of the two screen parts, because FORMED
        // is either true or false.
        MultiPartBlockStateBuilder controllerParts = getMultipartBuilder(ModBlocks.LAUNCH_CONTROLLER.get());
        for (Direction dir : BlockStateProperties.HORIZONTAL_FACING.getPossibleValues()) {
            int rot = ((int) dir.toYRot() + 180) % 360;
            controllerParts.part().modelFile(controller).rotationY(rot).addModel()
                    .condition(BlockStateProperties.HORIZONTAL_FACING, dir).end();
            // Per facing this adds one body and two screens: 4 × 3 = 12 parts, of which 3 apply to
            // any single state (body plus one screen).
            for (boolean formed : new boolean[]{true, false}) {
                controllerParts.part().modelFile(formed ? screenOn : screenOff).rotationY(rot).addModel()
                        .condition(BlockStateProperties.HORIZONTAL_FACING, dir)
                        .condition(MultiblockControllerBlock.FORMED, formed).end();
            }
        }
        // The item uses the block model, with a GUI scale of 0.21.
        largeItemModel("launch_controller", "block/launch_controller", 0.21f);
        // Particle-only model for the controller's part blocks, using the body texture.
        simpleBlock(ModBlocks.LAUNCH_CONTROLLER_PART.get(),
                models().getBuilder("launch_controller_part")
                        .texture("particle", modLoc("block/launch_controller/body")));

        // Silo casing: plain or ring sides, the plain model is also the item model
        ModelFile siloPlain = models().cubeBottomTop("silo_casing", modLoc("block/silo_casing_side"),
                modLoc("block/silo_casing_top"), modLoc("block/silo_casing_top"));
        // Differs from the plain casing only in its side texture; top and bottom stay the plain
        // casing top.
        ModelFile siloRing = models().cubeBottomTop("silo_casing_ring", modLoc("block/silo_casing_side_ring"),
                modLoc("block/silo_casing_top"), modLoc("block/silo_casing_top"));
        // The model depends only on RING; any other property of the block leaves the choice
        // unchanged.
        getVariantBuilder(ModBlocks.SILO_CASING.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(state.getValue(SiloCasingBlock.RING) ? siloRing : siloPlain).build());
        // The item takes the plain variant, since simpleBlockItem binds a single model.
        simpleBlockItem(ModBlocks.SILO_CASING.get(), siloPlain);

        // Rectenna controller
        ModelFile rectenna = quantumCasing("rectenna_controller", "rectenna_controller_side",
                "rectenna_rim_side_glow", "rectenna_controller_front", "rectenna_rim_side_glow", "rectenna_controller_top", null);
        // The lit variant swaps the front texture and its glow layer. Sides keep the rim glow, and
        // the trailing null leaves top and bottom without a glow face.
        ModelFile rectennaActive = quantumCasing("rectenna_controller_active", "rectenna_controller_side",
                "rectenna_rim_side_glow", "rectenna_controller_front_active", "rectenna_controller_front_active_glow", "rectenna_controller_top", null);
        horizontalBlock(ModBlocks.RECTENNA_CONTROLLER.get(), state -> state.getValue(
                RectennaControllerBlock.LIT) ? rectennaActive : rectenna);
        // The item shows the unlit controller.
        simpleBlockItem(ModBlocks.RECTENNA_CONTROLLER.get(), rectenna);

        // Rectenna panels
        ModelFile panel = models().cubeBottomTop("rectenna_panel",
                modLoc("block/rectenna_panel_side"), modLoc("block/rectenna_panel_bottom"),
                modLoc("block/rectenna_panel_top"));
        simpleBlockWithItem(ModBlocks.RECTENNA_PANEL.get(), panel);
        // The second argument is the double-slab model location: block/rectenna_panel is the cube
        // generated just above under that name. Side, bottom and top textures follow.
        slabBlock((SlabBlock) ModBlocks.RECTENNA_PANEL_SLAB.get(), modLoc("block/rectenna_panel"),
                modLoc("block/rectenna_panel_side"), modLoc("block/rectenna_panel_bottom"),
                modLoc("block/rectenna_panel_top"));
        // The item reuses the bottom-slab model that slabBlock wrote, looked up as
        // block/rectenna_panel_slab.
        simpleBlockItem(ModBlocks.RECTENNA_PANEL_SLAB.get(),
                models().getExistingFile(modLoc("block/rectenna_panel_slab")));

        // Rectenna truss
        simpleBlockWithItem(ModBlocks.RECTENNA_TRUSS.get(), models().cubeAll("rectenna_truss",
                modLoc("block/rectenna_truss")).renderType("cutout"));

        // Rectenna rim
        simpleBlockWithItem(ModBlocks.RECTENNA_RIM.get(), quantumCasing("rectenna_rim",
                "rectenna_rim_side", "rectenna_rim_side_glow", "rectenna_rim_side",
                "rectenna_rim_side_glow", "rectenna_rim_top", null));

        // Rectenna port
        portBlock(ModBlocks.RECTENNA_PORT.get(), portModel("rectenna_port", "rectenna_port_side",
                "rectenna_rim_top", "rectenna_rim_side_glow"));

        // Particle accelerator
        ModelFile accelerator = models().orientable("particle_accelerator",
                modLoc("block/accelerator_cladding"), modLoc("block/accelerator_controller_front"),
                modLoc("block/accelerator_cladding"));
        // The lit variant adds an emissive front overlay whose texture is the front name plus
        // _glow, here accelerator_controller_front_on_glow.
        ModelFile acceleratorOn = glowingOrientable("particle_accelerator_on", "accelerator_cladding",
                "accelerator_controller_front_on", "accelerator_cladding");
        // LIT alone picks between the plain orientable and the glowing one; the facing rotation
        // comes from horizontalBlock.
        horizontalBlock(ModBlocks.PARTICLE_ACCELERATOR.get(),
                state -> state.getValue(ParticleAcceleratorBlock.LIT) ? acceleratorOn : accelerator);
        // The item shows the unlit accelerator.
        simpleBlockItem(ModBlocks.PARTICLE_ACCELERATOR.get(), accelerator);

        // Accelerator casing
        simpleBlockWithItem(ModBlocks.ACCELERATOR_CASING.get(),
                models().cubeAll("accelerator_casing", modLoc("block/accelerator_casing")));

        // Accelerator cladding
        simpleBlockWithItem(ModBlocks.ACCELERATOR_CLADDING.get(),
                models().cubeAll("accelerator_cladding", modLoc("block/accelerator_cladding")));

        // Accelerator port
        portBlock(ModBlocks.ACCELERATOR_PORT.get(), portModel("accelerator_port",
                "accelerator_port_side", "accelerator_cladding", null));

        // Accelerator light
        simpleBlockWithItem(ModBlocks.ACCELERATOR_LIGHT.get(), quantumCasing("accelerator_light",
                "accelerator_light", "accelerator_light_glow", "accelerator_light",
                "accelerator_light_glow", "accelerator_cladding", null));

        // Accelerator frame: glows on all six faces
        simpleBlockWithItem(ModBlocks.ACCELERATOR_FRAME.get(), quantumCasing("accelerator_frame",
                "accelerator_frame", "accelerator_frame_glow", "accelerator_frame",
                "accelerator_frame_glow", "accelerator_frame", "accelerator_frame_glow"));

        // Antimatter reactor
        ModelFile reactor = models().orientable("antimatter_reactor",
                modLoc("block/antimatter_reactor_casing"), modLoc("block/antimatter_reactor_side"),
                modLoc("block/antimatter_reactor_top"));
        // The active variant uses a different front and adds an emissive overlay on the north face
        // only.
        ModelFile reactorActive = glowingOrientable("antimatter_reactor_active", "antimatter_reactor_casing",
                "antimatter_reactor_side_active", "antimatter_reactor_top");
        // ACTIVE picks the model; the facing is handled by horizontalBlock's rotation.
        horizontalBlock(ModBlocks.ANTIMATTER_REACTOR.get(),
                state -> state.getValue(AntimatterReactorBlock.ACTIVE) ? reactorActive : reactor);
        // The item shows the inactive reactor.
        simpleBlockItem(ModBlocks.ANTIMATTER_REACTOR.get(), reactor);

        // Antimatter reactor casing
        simpleBlockWithItem(ModBlocks.ANTIMATTER_REACTOR_CASING.get(), glowingColumn(
                "antimatter_reactor_casing", "antimatter_reactor_casing_top"));

        // Antimatter reactor frame
        simpleBlockWithItem(ModBlocks.ANTIMATTER_REACTOR_FRAME.get(), models().cubeAll(
                "antimatter_reactor_frame", modLoc("block/antimatter_reactor_frame")));

        // Antimatter reactor glass
        simpleBlockWithItem(ModBlocks.ANTIMATTER_REACTOR_GLASS.get(), models().cubeAll(
                "antimatter_reactor_glass", modLoc("block/antimatter_reactor_glass")).renderType("cutout"));

        // Antimatter reactor port
        portBlock(ModBlocks.ANTIMATTER_REACTOR_PORT.get(), portModel("antimatter_reactor_port",
                "antimatter_reactor_port_side", "antimatter_reactor_casing_top", null));

        // Quantum computer (controller): the formed variant swaps the front glow
        ModelFile quantumComputer = quantumCasing("quantum_computer", "quantum_computer_casing_side",
                "quantum_computer_casing_side_glow", "quantum_computer_front", "quantum_computer_casing_side_glow",
                "quantum_computer_casing", null);
        // Only the front glow differs: the unformed controller reuses the side glow on its front,
        // the formed one gets its own front glow.
        ModelFile quantumComputerFormed = quantumCasing("quantum_computer_formed", "quantum_computer_casing_side",
                "quantum_computer_casing_side_glow", "quantum_computer_front", "quantum_computer_front_glow",
                "quantum_computer_casing", null);
        // FORMED comes from the shared multiblock controller block class, so the same property
        // drives the mine controller further down.
        horizontalBlock(ModBlocks.QUANTUM_COMPUTER.get(), state -> state.getValue(
                MultiblockControllerBlock.FORMED) ? quantumComputerFormed : quantumComputer);
        // The item shows the unformed controller.
        simpleBlockItem(ModBlocks.QUANTUM_COMPUTER.get(), quantumComputer);

        // Quantum computer casing
        simpleBlockWithItem(ModBlocks.QUANTUM_COMPUTER_CASING.get(), quantumCasing("quantum_computer_casing",
                "quantum_computer_casing_side", "quantum_computer_casing_side_glow", "quantum_computer_casing_side",
                "quantum_computer_casing_side_glow", "quantum_computer_casing", null));

        // Quantum computer frame
        ModelFile qcFrame = models().cubeColumn("quantum_computer_frame",
                modLoc("block/quantum_computer_frame"), modLoc("block/quantum_computer_frame_end"));
        // axisBlock uses the vertical column for axis Y and rotates the horizontal column for X
        // and Z.
        axisBlock((RotatedPillarBlock) ModBlocks.QUANTUM_COMPUTER_FRAME.get(), qcFrame, models().cubeColumnHorizontal(
                "quantum_computer_frame_horizontal", modLoc("block/quantum_computer_frame"),
                modLoc("block/quantum_computer_frame_end")));
        // The item shows the vertical column.
        simpleBlockItem(ModBlocks.QUANTUM_COMPUTER_FRAME.get(), qcFrame);

        // Quantum computer glass
        simpleBlockWithItem(ModBlocks.QUANTUM_COMPUTER_GLASS.get(), models().cubeAll(
                "quantum_computer_glass", modLoc("block/quantum_computer_glass")).renderType("translucent"));

        // Quantum computer flanges: one model per PART, each with its own top texture
        ModelFile[] qcFlange = new ModelFile[9];
        // Nine models, one per PART value. Each shares the flange texture on sides and bottom and
        // differs only by its numbered top texture.
        for (int i = 0; i < 9; i++) {
            qcFlange[i] = models().cubeBottomTop("quantum_computer_flange_" + i,
                    modLoc("block/quantum_computer_flange"), modLoc("block/quantum_computer_flange"),
                    modLoc("block/quantum_computer_flange_" + i));
        }
        // PART is read as an integer index into qcFlange, so its possible values must lie in 0..8
        // to match the array of 9. A larger value would throw while states are generated.
        getVariantBuilder(ModBlocks.QUANTUM_COMPUTER_FLANGE.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(qcFlange[state.getValue(QuantumFlangeBlock.PART)]).build());
        // The item uses model 4 of the nine.
        simpleBlockItem(ModBlocks.QUANTUM_COMPUTER_FLANGE.get(), qcFlange[4]);

        // Quantum computer port
        portBlock(ModBlocks.QUANTUM_COMPUTER_PORT.get(), portModel("quantum_computer_port",
                "quantum_computer_port_side", "quantum_computer_casing",
                "quantum_computer_casing_side_glow"));

        // Nanite assembler
        ModelFile assembler = models().getExistingFile(modLoc("block/nanite_assembler"));
        ModelFile assemblerPart = models().getBuilder("nanite_assembler_part")
                .texture("particle", modLoc("block/nanite_assembler/base"));
        horizontalBlock(ModBlocks.NANITE_ASSEMBLER.get(), state -> state.getValue(NaniteAssemblerBlock.PART)
                == NaniteAssemblerBlock.Part.MAIN ? assembler : assemblerPart);
        // The item uses the dedicated item model at a GUI scale of 0.3125.
        largeItemModel("nanite_assembler", "block/nanite_assembler_item", 0.3125f);

        // Rocket engine: tilted by 90° on X, active model while thrust > 0
        ModelFile engine = models().getExistingFile(modLoc("block/rocket_engine"));
        ModelFile engineActive = models().getExistingFile(modLoc("block/rocket_engine_active"));
        // rotationX(90) tips the model over first, then the Y turn from FACING aims it; for
        // example FACING SOUTH (toYRot 0) gives rotationY 180. A THRUST of 0 selects the idle
        // model and any positive value the active one.
        getVariantBuilder(ModBlocks.ROCKET_ENGINE.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(state.getValue(RocketEngineBlock.THRUST) > 0 ? engineActive : engine)
                .rotationX(90)
                .rotationY(((int) state.getValue(RocketEngineBlock.FACING).toYRot() + 180) % 360).build());
        // The item inherits the idle model, with hand-set scales.
        itemModels().getBuilder("rocket_engine")
                .parent(engine)
                .transforms()
                .transform(ItemDisplayContext.GUI).rotation(30, 225, 0).scale(0.2f).end()
                .transform(ItemDisplayContext.GROUND).translation(0, 1.5f, 0).scale(0.08f).end()
                .transform(ItemDisplayContext.FIXED).scale(0.17f).end()
                .transform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND).rotation(75, 45, 0).translation(0, 2.5f, 0).scale(0.12f).end()
                .transform(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).rotation(0, 45, 0).scale(0.14f).end()
                .end();
        // Particle-only model for the engine's part blocks, using the casing texture.
        simpleBlock(ModBlocks.ROCKET_ENGINE_PART.get(),
                models().getBuilder("rocket_engine_part").texture("particle",
                        modLoc("block/rocket_engine_casing")));

        // Hover engines: top and bottom halves, each with an active variant
        ModelFile hoverBottom = models().getExistingFile(modLoc("block/hover_engine_bottom"));
        ModelFile hoverBottomActive = models().getExistingFile(modLoc("block/hover_engine_bottom_active"));
        ModelFile hoverTop = models().getExistingFile(modLoc("block/hover_engine_top"));
        ModelFile hoverTopActive = models().getExistingFile(modLoc("block/hover_engine_top_active"));
        // Any HALF other than TOP falls to the bottom models, and ACTIVE picks the lit twin within
        // each half: four models for all states.
        getVariantBuilder(ModBlocks.HOVER_ENGINE.get()).forAllStates(state -> {
            boolean active = state.getValue(HoverEngineBlock.ACTIVE);
            ModelFile model = state.getValue(HoverEngineBlock.HALF) == Half.TOP
                    ? (active ? hoverTopActive : hoverTop)
                    : (active ? hoverBottomActive : hoverBottom);
            return ConfiguredModel.builder().modelFile(model).build();
        });
        // The item shows the inactive bottom half only.
        simpleBlockItem(ModBlocks.HOVER_ENGINE.get(), hoverBottom);

        // Propellant tank: one model per part
        Map<PropellantTankBlock.Part, ModelFile> tankModels = new EnumMap<>(PropellantTankBlock.Part.class);
        // One model per Part value, named propellant_tank_<serialized name> with the same-named
        // side texture and a shared end texture. Every Part is put into the EnumMap, so the lookup
        // below always finds a model.
        for (PropellantTankBlock.Part part : PropellantTankBlock.Part.values()) {
            String name = "propellant_tank_" + part.getSerializedName();
            tankModels.put(part, models().cubeBottomTop(name, modLoc("block/" + name),
                    modLoc("block/propellant_tank_end"), modLoc("block/propellant_tank_end")));
        }
        getVariantBuilder(ModBlocks.PROPELLANT_TANK.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(tankModels.get(state.getValue(PropellantTankBlock.PART))).build());
        // The item uses the SINGLE part's model.
        simpleBlockItem(ModBlocks.PROPELLANT_TANK.get(), tankModels.get(PropellantTankBlock.Part.SINGLE));

        // Refueling port
        portBlock(ModBlocks.REFUELING_PORT.get(), portModel("refueling_port",
                "refueling_port_side", "propellant_tank_end", null));

        // Cockpit and passenger seat
        ModelFile cockpit = models().getExistingFile(modLoc("block/cockpit"));
        // Single model turned by horizontalBlock's default +180° facing rotation; the item reuses
        // the same model.
        horizontalBlock(ModBlocks.COCKPIT.get(), cockpit);
        simpleBlockItem(ModBlocks.COCKPIT.get(), cockpit);

        // Same pattern as the cockpit.
        ModelFile passengerSeat = models().getExistingFile(modLoc("block/passenger_seat"));
        horizontalBlock(ModBlocks.PASSENGER_SEAT.get(), passengerSeat);
        simpleBlockItem(ModBlocks.PASSENGER_SEAT.get(), passengerSeat);

        // Pulse drive
        ModelFile pulseDrive = models().getExistingFile(modLoc("block/pulse_drive"));
        // Rotation is written by hand with the same +180 offset that horizontalBlock uses; the
        // pulse drive's part block is registered further down, after the air separation unit.
        getVariantBuilder(ModBlocks.PULSE_DRIVE.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(pulseDrive)
                .rotationY(((int) state.getValue(PulseDriveBlock.FACING).toYRot() + 180) % 360).build());
        // The item uses the dedicated item model at a GUI scale of 0.32.
        largeItemModel("pulse_drive", "block/pulse_drive_item", 0.32f);
        // Warp drive
        ModelFile warpDrive = models().getExistingFile(modLoc("block/warp_drive"));
        // Same rotation rule as the pulse drive, with its own model.
        getVariantBuilder(ModBlocks.WARP_DRIVE.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(warpDrive)
                .rotationY(((int) state.getValue(WarpDriveBlock.FACING).toYRot() + 180) % 360).build());
        largeItemModel("warp_drive", "block/warp_drive_item", 0.32f);
        // Particle-only model for the warp drive's part blocks, using the plinth texture.
        simpleBlock(ModBlocks.WARP_DRIVE_PART.get(),
                models().getBuilder("warp_drive_part").texture("particle",
                        modLoc("block/warp_drive/plinth")));

        // Ship information center: the lower half renders the model, the upper half nothing
        ModelFile sicMain = models().getExistingFile(modLoc("block/ship_information_center"));
        // Particle-only model for the upper half, so breaking it still shows cabinet particles.
        ModelFile sicTop = models().getBuilder("ship_information_center_top")
                .texture("particle", modLoc("block/ship_information_center/cabinet"));
        // DoubleBlockHalf.LOWER gets the full model and every other half the empty one, both
        // turned by facing.
        horizontalBlock(ModBlocks.SHIP_INFORMATION_CENTER.get(), state -> state.getValue(
                ShipInformationCenterBlock.HALF) == DoubleBlockHalf.LOWER ? sicMain : sicTop);
        // The item uses the dedicated item model with the largest GUI scale in this file, 0.42.
        largeItemModel("ship_information_center", "block/ship_information_center_item", 0.42f);

        // Air separation unit
        ModelFile airSeparationUnit = models().getExistingFile(modLoc("block/air_separation_unit"));
        // Hand-written +180 facing rotation, same rule as the drives.
        getVariantBuilder(ModBlocks.AIR_SEPARATION_UNIT.get()).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(airSeparationUnit)
                .rotationY(((int) state.getValue(AirSeparationUnitBlock.FACING).toYRot() + 180) % 360).build());
        // The item reuses the block model.
        largeItemModel("air_separation_unit", "block/air_separation_unit", 0.21f);
        // Particle-only model for the unit's part blocks, using the cold box texture.
        simpleBlock(ModBlocks.AIR_SEPARATION_UNIT_PART.get(),
                models().getBuilder("air_separation_unit_part")
                        .texture("particle", modLoc("block/air_separation_unit/cold_box")));
        // The pulse drive's part block, placed here rather than next to the drive; the texture
        // comes from the drive's side.
        simpleBlock(ModBlocks.PULSE_DRIVE_PART.get(),
                models().getBuilder("pulse_drive_part")
                        .texture("particle", modLoc("block/pulse_drive/pulse_drive_side")));

        // Hull hatch
        trapdoorBlockWithRenderType((TrapDoorBlock) ModBlocks.HULL_HATCH.get(), modLoc("block/hull_hatch"), true,
                "cutout");
        // trapdoorBlockWithRenderType writes bottom, top and open models named after the block.
        // The item reuses the bottom one, looked up as hull_hatch_bottom.
        simpleBlockItem(ModBlocks.HULL_HATCH.get(),
                models().getExistingFile(modLoc("block/hull_hatch_bottom")));

        // Mine foundation
        simpleBlockWithItem(ModBlocks.MINE_FOUNDATION.get(),
                models().cubeBottomTop("mine_foundation",
                        modLoc("block/mine_foundation_side"), modLoc("block/mine_foundation_side"),
                        modLoc("block/mine_foundation_top")));

        // Headframe, hoist, grate
        simpleBlockWithItem(ModBlocks.HEADFRAME.get(), lattice("headframe"));
        // Hoist is a one-texture cube named explicitly.
        simpleBlockWithItem(ModBlocks.HOIST.get(), models().cubeAll("hoist", modLoc("block/hoist")));
        // Grate uses a hand-made model for both block and item.
        simpleBlockWithItem(ModBlocks.GRATE.get(), models().getExistingFile(modLoc("block/grate")));

        // Drilled bedrock: one model per PART, variant 4 is the item model
        ModelFile[] drilled = new ModelFile[9];
        // Each of the nine children inherits drilled_bedrock_base, sets its hole texture slot to
        // drilled_bedrock_<i>, and uses cutout rendering.
        for (int i = 0; i < 9; i++) {
            drilled[i] = models().withExistingParent("drilled_bedrock_" + i,
                            modLoc("block/drilled_bedrock_base"))
                    .texture("hole", modLoc("block/drilled_bedrock_" + i))
                    .renderType("cutout");
        }
        // Same index rule as the flanges: PART values must fall in 0..8 for the array of nine.
        getVariantBuilder(ModBlocks.DRILLED_BEDROCK.get()).forAllStates(state ->
                ConfiguredModel.builder().modelFile(drilled[state.getValue(DrilledBedrockBlock.PART)]).build());
        // The item uses variant 4.
        simpleBlockItem(ModBlocks.DRILLED_BEDROCK.get(), drilled[4]);
        // The drill rod's block model draws nothing; the vanilla iron block texture only supplies
        // particles.
        simpleBlock(ModBlocks.DRILL_ROD.get(),
                models().getBuilder("drill_rod").texture("particle", mcLoc("block/iron_block")));

        // Deep-mine I/O ports share one model
        ModelFile minePort = portModel("mine_port", "mine_port_side", "mine_foundation_top", null);
        // Both mine ports point at one model, so portModel runs once and its geometry is written
        // once.
        portBlock(ModBlocks.MINE_ENERGY_PORT.get(), minePort);
        portBlock(ModBlocks.MINE_ITEM_PORT.get(), minePort);

        // Deep mine controller
        ModelFile mine = glowingOrientable("deep_mine_controller", "deep_mine_controller_side",
                "deep_mine_controller_front", "deep_mine_controller_top");
        // Both controller models are glowing orientables; their glow textures are the front names
        // plus _glow.
        ModelFile mineFormed = glowingOrientable("deep_mine_controller_formed", "deep_mine_controller_side",
                "deep_mine_controller_front_formed", "deep_mine_controller_top");
        // FORMED picks the formed front; the facing comes from horizontalBlock.
        horizontalBlock(ModBlocks.DEEP_MINE_CONTROLLER.get(), state -> state.getValue(
                MultiblockControllerBlock.FORMED) ? mineFormed : mine);
        // The item shows the unformed controller.
        simpleBlockItem(ModBlocks.DEEP_MINE_CONTROLLER.get(), mine);

        // Satellites + space telescope share one particle-only block model
        ModelFile satellitePart = models().getBuilder("satellite_part")
                .texture("particle", modLoc("block/satellite/body"));
        // All six blocks share one element-free model, so they draw nothing from their block
        // models and only show satellite body particles.
        simpleBlock(ModBlocks.OBSERVATION_SATELLITE.get(), satellitePart);
        simpleBlock(ModBlocks.COMMUNICATION_SATELLITE.get(), satellitePart);
        simpleBlock(ModBlocks.MAPPING_SATELLITE.get(), satellitePart);
        simpleBlock(ModBlocks.NAVIGATION_SATELLITE.get(), satellitePart);
        simpleBlock(ModBlocks.GEOLOGICAL_SATELLITE.get(), satellitePart);
        simpleBlock(ModBlocks.SPACE_TELESCOPE.get(), satellitePart);

        // Each item inherits block/satellite_<type> with the fixed transforms from satelliteItem.
        satelliteItem("observation_satellite", "observation");
        satelliteItem("communication_satellite", "communication");
        satelliteItem("mapping_satellite", "mapping");
        satelliteItem("navigation_satellite", "navigation");
        satelliteItem("geological_satellite", "geological");
        satelliteItem("space_telescope", "telescope");
        satelliteItem("satellite_bus", "bus");

        // Payload modules
        for (String type : new String[]{"observation", "communication", "mapping", "navigation", "geological", "telescope"}) {
            // Payload items only set a GUI transform of 0.55; other display contexts fall back to
            // what the parent model defines.
            itemModels().getBuilder(type + "_payload")
                    .parent(models().getExistingFile(modLoc("block/satellite_payload_" + type)))
                    .transforms()
                    .transform(ItemDisplayContext.GUI).rotation(30, 225, 0).scale(0.55f).end()
                    .end();
        }
    }

    /**
     * Transforms here are set directly rather than derived from the GUI scale: GUI 0.39, ground
     * 0.18, fixed 0.29, third person 0.23 and first person 0.27.
     */
    private void satelliteItem(String name, String type) {
        itemModels().getBuilder(name)
                .parent(models().getExistingFile(modLoc("block/satellite_" + type)))
                .transforms()
                .transform(ItemDisplayContext.GUI).rotation(30, 225, 0).scale(0.39f).end()
                .transform(ItemDisplayContext.GROUND).translation(0, 1.5f, 0).scale(0.18f).end()
                .transform(ItemDisplayContext.FIXED).scale(0.29f).end()
                .transform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND).rotation(75, 45, 0).translation(0, 2.5f, 0).scale(0.23f).end()
                .transform(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).rotation(0, 45, 0).scale(0.27f).end()
                .end();
    }

    /**
     * cubeAll from the base class names the model after the block's registry path and textures all
     * faces with block/<path>.
     */
    private void blockWithItem(Supplier<Block> blockRegistryObject) {
        simpleBlockWithItem(blockRegistryObject.get(), cubeAll(blockRegistryObject.get()));
    }

    // One cubeAll model per DUSTED stage; the item uses stage 0
    private void suspicious(Supplier<Block> block) {
        // Model names are the registry path plus the stage, for example <path>_0 to <path>_3 for
        // the DUSTED values 0 to 3, each textured with a file of the same name.
        String name = BuiltInRegistries.BLOCK.getKey(block.get()).getPath();
        // Every state maps to the cube for its DUSTED value; states that differ only in other
        // properties get the same model name.
        getVariantBuilder(block.get()).forAllStates(state -> {
            String model = name + "_" + state.getValue(BlockStateProperties.DUSTED);
            return ConfiguredModel.builder()
                    .modelFile(models().cubeAll(model, modLoc("block/" + model))).build();
        });
        // UncheckedModelFile points straight at the stage-0 location, without an existence check.
        simpleBlockItem(block.get(), new ModelFile.UncheckedModelFile(modLoc("block/" + name + "_0")));
    }

    // Shared full cube with tint index 0 on every face, textured per direction by its children
    private ModelFile tintedCube() {
        // Lazy build: the first caller creates tinted_cube, and later callers get the same
        // instance back from the field.
        if (tintedCube == null) {
            // Faces refer to slots #north, #east and so on, which child models fill. The particle
            // follows whatever the child puts in north, and cullface keeps hidden faces out.
            tintedCube = models().getBuilder("tinted_cube")
                    .parent(models().getExistingFile(mcLoc("block/block")))
                    .texture("particle", "#north")
                    .element().allFaces((dir, face) -> face.texture("#" + dir.getSerializedName())
                            .cullface(dir).tintindex(0)).end();
        }
        return tintedCube;
    }

    // Each weighted top texture is baked once per side rotation, all rotations sharing that weight
    private void regolith(Supplier<Block> block, int... weights) {
        String name = BuiltInRegistries.BLOCK.getKey(block.get()).getPath();
        ModelFile parent = tintedCube();
        // Side texture names: index 0 is the block's base texture, and 1 to 3 are <name>_side_1 to
        // <name>_side_3.
        ResourceLocation[] sides = new ResourceLocation[REGOLITH_SIDES];
        for (int k = 0; k < REGOLITH_SIDES; k++) {
            sides[k] = modLoc("block/" + name + (k == 0 ? "" : "_side_" + k));
        }
        // variants[i][j] pairs top i with side shift j. Models are named <name>, <name>_s1… for i
        // = 0 and <name>_1, <name>_1_s1… for i = 1. The tops are <name>_top, <name>_top_1, and so
        // on.
        ModelFile[][] variants = new ModelFile[weights.length][REGOLITH_SIDES];
        for (int i = 0; i < weights.length; i++) {
            String suffix = i == 0 ? "" : "_" + i;
            for (int j = 0; j < REGOLITH_SIDES; j++) {
                variants[i][j] = regolithModel(parent, name + suffix + (j == 0 ? "" : "_s" + j),
                        modLoc("block/" + name + "_top" + suffix), sides, j);
            }
        }
        // Every state gets the same weighted list. The first entry goes into the initial builder
        // and nextModel opens each further one, so all weights.length × 4 models appear once.
        getVariantBuilder(block.get()).forAllStates(state -> {
            ConfiguredModel.Builder<?> builder = ConfiguredModel.builder();
            boolean first = true;
            for (int i = 0; i < weights.length; i++) {
                for (int j = 0; j < REGOLITH_SIDES; j++) {
                    if (!first) {
                        builder = builder.nextModel();
                    }
                    first = false;
                    // The weight is per model, so a top with weight w contributes 4w in total; for
                    // example weight 6 adds 24.
                    builder.modelFile(variants[i][j]).weight(weights[i]);
                }
            }
            return builder.build();
        });
        // The item uses top 0 with shift 0. With no weights there is no row 0 here, so at least
        // one weight is required.
        simpleBlockItem(block.get(), variants[0][0]);
    }

    // Side textures shifted by `shift` around the cube; the bottom reuses the north side
    private ModelFile regolithModel(ModelFile parent, String name, ResourceLocation top, ResourceLocation[] sides,
                                    int shift) {
        // Example with shift 1: down and north take sides[1], east sides[2], south sides[3] and
        // west wraps to sides[0]. Each shift moves every side texture one face around.
        return models().getBuilder(name)
                .parent(parent)
                .texture("up", top)
                .texture("down", sides[shift])
                .texture("north", sides[shift])
                .texture("east", sides[(shift + 1) % sides.length])
                .texture("south", sides[(shift + 2) % sides.length])
                .texture("west", sides[(shift + 3) % sides.length]);
    }

    // Lava crust: a plain cube plus an emissive overlay cube
    private void lavaCrust() {
        // Cutout lets the base cube show through the transparent pixels of the glow layer drawn
        // over it.
        BlockModelBuilder model = models().getBuilder("ionian_lava_crust")
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("particle", modLoc("block/ionian_lava_crust"))
                .texture("all", modLoc("block/ionian_lava_crust"))
                .texture("glow", modLoc("block/ionian_lava_crust_glow"))
                .renderType("cutout");
        // Base element: a default full cube with #all on every face, culled like a normal block.
        model.element().allFaces((dir, face) -> face.texture("#all").cullface(dir)).end();
        // Second element with the same full bounds, textured with the glow. Emissivity 15, 15
        // lights it at full block and sky light, and ao(false) keeps corners from darkening it.
        model.element().allFaces((dir, face) -> face.texture("#glow").cullface(dir)).emissivity(15, 15).ao(false).end();
        // The block and its item share the model.
        simpleBlockWithItem(ModBlocks.IO_LAVA_CRUST.get(), model);
    }

    // Random cubeAll variants: name, name_2, name_3, ...
    private void stoneVariants(Supplier<Block> block, int count) {
        String name = BuiltInRegistries.BLOCK.getKey(block.get()).getPath();
        ConfiguredModel.Builder<?> builder = ConfiguredModel.builder();
        ModelFile first = null;
        for (int i = 0; i < count; i++) {
            // Names run <name>, <name>_2, <name>_3…; numbering skips _1, unlike the regolith tops.
            String model = i == 0 ? name : name + "_" + (i + 1);
            ModelFile file = models().cubeAll(model, modLoc("block/" + model));
            if (i == 0) {
                first = file;
            } else {
                // nextModel starts a new entry only after the first, so count models end up in the
                // list.
                builder = builder.nextModel();
            }
            builder.modelFile(file);
        }
        // partialState with no property values matches every state. All states share the random
        // list, each entry with the default weight, so all are equally likely.
        getVariantBuilder(block.get()).partialState().setModels(builder.build());
        // count must be at least 1, otherwise first is still null when the item model is bound.
        simpleBlockItem(block.get(), first);
    }

    // Like stoneVariants, but on the tinted cube
    private void tintedVariants(Supplier<Block> block, int count) {
        String name = BuiltInRegistries.BLOCK.getKey(block.get()).getPath();
        ConfiguredModel.Builder<?> builder = ConfiguredModel.builder();
        ModelFile first = null;
        for (int i = 0; i < count; i++) {
            String model = i == 0 ? name : name + "_" + (i + 1);
            ResourceLocation texture = modLoc("block/" + model);
            // All six face slots of the tinted parent get the same texture, giving a one-texture
            // cube with tint index 0 on every face.
            ModelFile file = models().getBuilder(model)
                    .parent(tintedCube())
                    .texture("up", texture)
                    .texture("down", texture)
                    .texture("north", texture)
                    .texture("east", texture)
                    .texture("south", texture)
                    .texture("west", texture);
            if (i == 0) {
                first = file;
            } else {
                builder = builder.nextModel();
            }
            builder.modelFile(file);
        }
        // As in stoneVariants, every state shares the equally weighted list.
        getVariantBuilder(block.get()).partialState().setModels(builder.build());
        simpleBlockItem(block.get(), first);
    }

    private void pots() {
        pot(ModBlocks.MARTIAN_POT, "martian_pot");
        pot(ModBlocks.VENUSIAN_POT, "venusian_pot");
    }

    // Pot shape: body, neck and lip elements
    private void pot(Supplier<Block> block, String name) {
        // Texture slots: side for the body walls, top for the body's top and bottom, neck for the
        // neck and the whole lip, plus the particle.
        BlockModelBuilder model = models().getBuilder(name)
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("particle", modLoc("block/" + name + "_side"))
                .texture("side", modLoc("block/" + name + "_side"))
                .texture("top", modLoc("block/" + name + "_top"))
                .texture("neck", modLoc("block/" + name + "_neck"));
        // The body spans 1..15 on X and Z and 0..12 on Y, a 14×12×14 box inset one pixel from each
        // side.
        ModelBuilder.ElementBuilder body = model.element().from(1, 0, 1).to(15, 12, 15);
        // UVs 1..15 cut the matching 14×14 area from the top texture. Only the bottom face culls,
        // since the top face at height 12 is never flush with a neighbor.
        body.face(Direction.UP).texture("#top").uvs(1, 1, 15, 15);
        body.face(Direction.DOWN).texture("#top").uvs(1, 1, 15, 15).cullface(Direction.DOWN);
        // The neck is 8×2×8 at heights 12..14 and gets only side faces; the lip and the body cover
        // its top and bottom.
        ModelBuilder.ElementBuilder neck = model.element().from(4, 12, 4).to(12, 14, 12);
        ModelBuilder.ElementBuilder lip = model.element().from(3, 14, 3).to(13, 16, 13);
        // The neck texture is a sheet: rows 0..2 hold the 8-wide neck sides, rows 2..4 the 10-wide
        // lip sides, and rows 4..14 the 10×10 lip top and bottom.
        lip.face(Direction.UP).texture("#neck").uvs(0, 4, 10, 14).cullface(Direction.UP);
        lip.face(Direction.DOWN).texture("#neck").uvs(0, 4, 10, 14);
        // Direction.Plane.HORIZONTAL yields north, east, south and west, so the three stacked
        // elements get the same side mapping on each.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            body.face(dir).texture("#side").uvs(1, 4, 15, 16);
            neck.face(dir).texture("#neck").uvs(0, 0, 8, 2);
            lip.face(dir).texture("#neck").uvs(0, 2, 10, 4);
        }
        // The block and its item share the hand-built model.
        simpleBlockWithItem(block.get(), model);
    }

    private void unlitLights() {
        // Arguments are the standing and wall blocks followed by the vanilla model names they
        // mirror.
        unlitTorch(ModBlocks.UNLIT_TORCH, ModBlocks.UNLIT_WALL_TORCH, "torch", "wall_torch");
        unlitTorch(ModBlocks.UNLIT_SOUL_TORCH, ModBlocks.UNLIT_SOUL_WALL_TORCH, "soul_torch", "soul_wall_torch");
        unlitLantern(ModBlocks.UNLIT_LANTERN, "lantern");
        unlitLantern(ModBlocks.UNLIT_SOUL_LANTERN, "soul_lantern");
    }

    private void unlitTorch(Supplier<Block> standing, Supplier<Block> wall, String name, String wallName) {
        // The particle comes from the vanilla torch texture of the same name.
        simpleBlock(standing.get(), charred("unlit_" + name, name, "template_torch", "torch", "torch_char", name));
        // The wall torch passes 90 as the angle offset instead of the default 180. For example,
        // FACING NORTH gives (180 + 90) % 360 = 270.
        horizontalBlock(wall.get(),
                charred("unlit_" + wallName, wallName, "template_torch_wall", "torch", "torch_char", name), 90);
    }

    private void unlitLantern(Supplier<Block> block, String name) {
        ModelFile standing = charred("unlit_" + name, name, "template_lantern", "lantern", "lantern_char", name);
        // The hanging form uses the vanilla hanging model with the hanging lantern template, but
        // the same char overlay.
        ModelFile hanging = charred("unlit_" + name + "_hanging", name + "_hanging", "template_hanging_lantern",
                "lantern", "lantern_char", name);
        // WATERLOGGED is excluded, so waterlogged and dry states share one variant and only
        // HANGING picks the model.
        getVariantBuilder(block.get()).forAllStatesExcept(state -> ConfiguredModel.builder()
                        .modelFile(state.getValue(LanternBlock.HANGING) ? hanging : standing).build(),
                LanternBlock.WATERLOGGED);
    }

    // Composite of the vanilla model and a char overlay drawn with the vanilla template
    private ModelFile charred(String name, String vanilla, String template, String key, String overlay, String particle) {
        // Composite loader: the base child inherits the vanilla model unchanged. The char child
        // inherits the vanilla template and fills its key slot with the mod's overlay, both in
        // cutout. The outer model only sets the particle.
        return models().getBuilder(name)
                .customLoader(CompositeModelBuilder::begin)
                .child("base", models().nested()
                        .parent(models().getExistingFile(mcLoc("block/" + vanilla)))
                        .renderType("cutout"))
                .child("char", models().nested()
                        .parent(models().getExistingFile(mcLoc("block/" + template)))
                        .texture(key, modLoc("block/" + overlay))
                        .renderType("cutout"))
                .end()
                .texture("particle", mcLoc("block/" + particle));
    }

    private void serpentiniteBuildingBlocks() {
        ResourceLocation serpentinite = tex(ModBlocks.SERPENTINITE);
        // Plain stairs use one texture for the sides, bottom and top.
        stairs(ModBlocks.SERPENTINITE_STAIRS, serpentinite, serpentinite);
        // The double slab is SERPENTINITE's own cube, found at the same block/<path> location as
        // its texture.
        slab(ModBlocks.SERPENTINITE_SLAB, ModBlocks.SERPENTINITE, serpentinite, serpentinite);
        wall(ModBlocks.SERPENTINITE_WALL, serpentinite);
        brickFamily(ModBlocks.POLISHED_SERPENTINITE, ModBlocks.POLISHED_SERPENTINITE_STAIRS,
                ModBlocks.POLISHED_SERPENTINITE_SLAB, ModBlocks.POLISHED_SERPENTINITE_WALL);
        brickFamily(ModBlocks.SERPENTINITE_BRICKS, ModBlocks.SERPENTINITE_BRICK_STAIRS,
                ModBlocks.SERPENTINITE_BRICK_SLAB, ModBlocks.SERPENTINITE_BRICK_WALL);
        blockWithItem(ModBlocks.CRACKED_SERPENTINITE_BRICKS);
        blockWithItem(ModBlocks.CHISELED_SERPENTINITE);
        // The tiles have no wall, so null makes brickFamily skip it.
        brickFamily(ModBlocks.SERPENTINITE_TILES, ModBlocks.SERPENTINITE_TILE_STAIRS, ModBlocks.SERPENTINITE_TILE_SLAB,
                null);
        // Cutout lets the base faces show through the glow layer's transparent pixels.
        BlockModelBuilder serpGlow = models().getBuilder("glowing_chiseled_serpentinite")
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("particle", tex(ModBlocks.CHISELED_SERPENTINITE))
                .texture("side", tex(ModBlocks.CHISELED_SERPENTINITE))
                .texture("glow", modLoc("block/glowing_chiseled_serpentinite_glow"))
                .renderType("cutout");
        serpGlow.element().allFaces((faceDir, face) -> face.texture("#side").cullface(faceDir)).end();
        // The overlay element keeps the default full-cube bounds like the base, and gets a glow
        // face in all six directions.
        ModelBuilder.ElementBuilder serpSign = serpGlow.element().emissivity(15, 15).ao(false);
        for (Direction dir : Direction.values()) {
            serpSign.face(dir).texture("#glow").cullface(dir);
        }
        simpleBlockWithItem(ModBlocks.GLOWING_CHISELED_SERPENTINITE.get(), serpGlow);
        // Given side and end textures, axisBlock writes the vertical and horizontal column models;
        // the item then looks up the vertical one by the block's name.
        axisBlock((RotatedPillarBlock) ModBlocks.SERPENTINITE_PILLAR.get(), tex(ModBlocks.SERPENTINITE_PILLAR),
                modLoc("block/serpentinite_pillar_top"));
        simpleBlockItem(ModBlocks.SERPENTINITE_PILLAR.get(),
                models().getExistingFile(modLoc("block/serpentinite_pillar")));
        // Column cube: engraved texture on the sides, polished texture on both ends.
        simpleBlockWithItem(ModBlocks.ENGRAVED_SERPENTINITE.get(),
                models().cubeColumn("engraved_serpentinite", tex(ModBlocks.ENGRAVED_SERPENTINITE),
                        tex(ModBlocks.POLISHED_SERPENTINITE)));
        BlockModelBuilder serpEngravedGlow = models().getBuilder("glowing_engraved_serpentinite")
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("particle", tex(ModBlocks.ENGRAVED_SERPENTINITE))
                .texture("side", tex(ModBlocks.ENGRAVED_SERPENTINITE))
                .texture("end", tex(ModBlocks.POLISHED_SERPENTINITE))
                .texture("glow", modLoc("block/glowing_engraved_serpentinite_glow"))
                .renderType("cutout");
        serpEngravedGlow.element()
                .allFaces((faceDir, face) -> face.texture(faceDir.getAxis() == Direction.Axis.Y ? "#end" : "#side")
                        .cullface(faceDir)).end();
        // This glow covers only the four horizontal faces; the ends remain plain polished texture.
        ModelBuilder.ElementBuilder serpStripes = serpEngravedGlow.element().emissivity(15, 15).ao(false);
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            serpStripes.face(dir).texture("#glow").cullface(dir);
        }
        simpleBlockWithItem(ModBlocks.GLOWING_ENGRAVED_SERPENTINITE.get(), serpEngravedGlow);
        // The bottom reuses the side texture, and the top has its own texture.
        simpleBlockWithItem(ModBlocks.HYDROTHERMAL_VENT.get(),
                models().cubeBottomTop("hydrothermal_vent", tex(ModBlocks.HYDROTHERMAL_VENT),
                        tex(ModBlocks.HYDROTHERMAL_VENT), modLoc("block/hydrothermal_vent_top")));
        // Translucent render type, unlike the cutout glow blocks.
        simpleBlockWithItem(ModBlocks.PRECURSOR_FIELD.get(),
                models().cubeAll("precursor_field", tex(ModBlocks.PRECURSOR_FIELD)).renderType("translucent"));
        // Kept in a local so the shell pedestal below can reuse it.
        ModelFile corePedestal = models().getExistingFile(modLoc("block/forge_core_pedestal"));
        simpleBlockWithItem(ModBlocks.FORGE_CORE_PEDESTAL.get(), corePedestal);
        simpleBlockWithItem(ModBlocks.FORGE_ANTIMATTER_PEDESTAL.get(),
                models().getExistingFile(modLoc("block/forge_antimatter_pedestal")));
        // The shell pedestal is the core pedestal flipped upside down
        getVariantBuilder(ModBlocks.FORGE_SHELL_PEDESTAL.get()).partialState()
                .setModels(new ConfiguredModel(corePedestal, 180, 0, false));
        // The shell pedestal's item shows the upright core model, not the flipped one.
        simpleBlockItem(ModBlocks.FORGE_SHELL_PEDESTAL.get(), corePedestal);
    }

    private void marsAndVenusBuildingBlocks() {
        // The side texture is the block's own texture. The top texture also serves as stair and
        // slab end and as every face of the smooth sandstone.
        ResourceLocation sandSide = tex(ModBlocks.MARS_SANDSTONE);
        ResourceLocation sandTop = modLoc("block/martian_dune_sandstone_top");
        // Argument order is side, bottom, top, so only the bottom texture is unique to this cube.
        simpleBlockWithItem(ModBlocks.MARS_SANDSTONE.get(),
                models().cubeBottomTop("martian_dune_sandstone", sandSide,
                        modLoc("block/martian_dune_sandstone_bottom"), sandTop));
        stairs(ModBlocks.MARS_SANDSTONE_STAIRS, sandSide, sandTop);
        slab(ModBlocks.MARS_SANDSTONE_SLAB, ModBlocks.MARS_SANDSTONE, sandSide, sandTop);
        wall(ModBlocks.MARS_SANDSTONE_WALL, sandSide);
        simpleBlockWithItem(ModBlocks.SMOOTH_MARS_SANDSTONE.get(),
                models().cubeAll("smooth_martian_dune_sandstone", sandTop));
        // The smooth stairs use the top texture on every face.
        stairs(ModBlocks.SMOOTH_MARS_SANDSTONE_STAIRS, sandTop, sandTop);
        slab(ModBlocks.SMOOTH_MARS_SANDSTONE_SLAB, ModBlocks.SMOOTH_MARS_SANDSTONE, sandTop, sandTop);
        // Column with the cut texture on the sides and the shared top on both ends.
        simpleBlockWithItem(ModBlocks.CUT_MARS_SANDSTONE.get(),
                models().cubeColumn("cut_martian_dune_sandstone", tex(ModBlocks.CUT_MARS_SANDSTONE), sandTop));
        // The cut slab doubles the cut column cube, found at the cut block's texture location.
        slab(ModBlocks.CUT_MARS_SANDSTONE_SLAB, ModBlocks.CUT_MARS_SANDSTONE, tex(ModBlocks.CUT_MARS_SANDSTONE),
                sandTop);
        simpleBlockWithItem(ModBlocks.CHISELED_MARS_SANDSTONE.get(),
                models().cubeColumn("chiseled_martian_dune_sandstone", tex(ModBlocks.CHISELED_MARS_SANDSTONE), sandTop));
        // The chiseled texture goes on the sides, the sandstone top on the ends, and the glow is
        // its own texture.
        BlockModelBuilder glowing = models().getBuilder("glowing_chiseled_martian_dune_sandstone")
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("particle", tex(ModBlocks.CHISELED_MARS_SANDSTONE))
                .texture("side", tex(ModBlocks.CHISELED_MARS_SANDSTONE))
                .texture("end", sandTop)
                .texture("glow", modLoc("block/glowing_chiseled_martian_dune_sandstone_glow"))
                .renderType("cutout");
        glowing.element()
                .allFaces((faceDir, face) -> face.texture(faceDir.getAxis() == Direction.Axis.Y ? "#end" : "#side")
                        .cullface(faceDir)).end();
        // The glow covers only the horizontal faces, matching the column's side texture.
        ModelBuilder.ElementBuilder eye = glowing.element().emissivity(15, 15).ao(false);
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            eye.face(dir).texture("#glow").cullface(dir);
        }
        simpleBlockWithItem(ModBlocks.GLOWING_CHISELED_MARS_SANDSTONE.get(), glowing);
        // Bricks: full cube, stairs, slab and wall on one texture.
        brickFamily(ModBlocks.MARS_SANDSTONE_BRICKS, ModBlocks.MARS_SANDSTONE_BRICK_STAIRS,
                ModBlocks.MARS_SANDSTONE_BRICK_SLAB, ModBlocks.MARS_SANDSTONE_BRICK_WALL);
        blockWithItem(ModBlocks.CRACKED_MARS_SANDSTONE_BRICKS);
        // Basalt slabs double the cube that stoneVariants generated for MARS_BASALT.
        ResourceLocation basalt = tex(ModBlocks.MARS_BASALT);
        stairs(ModBlocks.MARS_BASALT_STAIRS, basalt, basalt);
        slab(ModBlocks.MARS_BASALT_SLAB, ModBlocks.MARS_BASALT, basalt, basalt);
        wall(ModBlocks.MARS_BASALT_WALL, basalt);
        brickFamily(ModBlocks.POLISHED_MARS_BASALT, ModBlocks.POLISHED_MARS_BASALT_STAIRS,
                ModBlocks.POLISHED_MARS_BASALT_SLAB, ModBlocks.POLISHED_MARS_BASALT_WALL);
        brickFamily(ModBlocks.MARS_BASALT_BRICKS, ModBlocks.MARS_BASALT_BRICK_STAIRS, ModBlocks.MARS_BASALT_BRICK_SLAB,
                ModBlocks.MARS_BASALT_BRICK_WALL);
        blockWithItem(ModBlocks.CRACKED_MARS_BASALT_BRICKS);
        blockWithItem(ModBlocks.CHISELED_MARS_BASALT);
        blockWithItem(ModBlocks.SMOOTH_MARS_BASALT);
        blockWithItem(ModBlocks.PACKED_MARS_REGOLITH);
        brickFamily(ModBlocks.MARS_REGOLITH_BRICKS, ModBlocks.MARS_REGOLITH_BRICK_STAIRS,
                ModBlocks.MARS_REGOLITH_BRICK_SLAB, ModBlocks.MARS_REGOLITH_BRICK_WALL);
        // Packed dust and dust tiles get stairs and slab but no wall.
        brickFamily(ModBlocks.PACKED_MARS_DUST, ModBlocks.PACKED_MARS_DUST_STAIRS, ModBlocks.PACKED_MARS_DUST_SLAB,
                null);
        brickFamily(ModBlocks.MARS_DUST_TILES, ModBlocks.MARS_DUST_TILE_STAIRS, ModBlocks.MARS_DUST_TILE_SLAB, null);
        // Same pattern as the Mars basalt set, on the Venus basalt texture.
        ResourceLocation venusBasalt = tex(ModBlocks.VENUS_BASALT);
        stairs(ModBlocks.VENUS_BASALT_STAIRS, venusBasalt, venusBasalt);
        slab(ModBlocks.VENUS_BASALT_SLAB, ModBlocks.VENUS_BASALT, venusBasalt, venusBasalt);
        wall(ModBlocks.VENUS_BASALT_WALL, venusBasalt);
        brickFamily(ModBlocks.POLISHED_VENUS_BASALT, ModBlocks.POLISHED_VENUS_BASALT_STAIRS,
                ModBlocks.POLISHED_VENUS_BASALT_SLAB, ModBlocks.POLISHED_VENUS_BASALT_WALL);
        brickFamily(ModBlocks.VENUS_BASALT_BRICKS, ModBlocks.VENUS_BASALT_BRICK_STAIRS,
                ModBlocks.VENUS_BASALT_BRICK_SLAB, ModBlocks.VENUS_BASALT_BRICK_WALL);
        blockWithItem(ModBlocks.CRACKED_VENUS_BASALT_BRICKS);
        brickFamily(ModBlocks.VENUS_BASALT_TILES, ModBlocks.VENUS_BASALT_TILE_STAIRS, ModBlocks.VENUS_BASALT_TILE_SLAB,
                null);
        blockWithItem(ModBlocks.CHISELED_VENUS_BASALT);
        // Same two-layer build as the serpentinite glow, with the glow on all six faces.
        BlockModelBuilder venusGlow = models().getBuilder("glowing_chiseled_venusian_basalt")
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("particle", tex(ModBlocks.CHISELED_VENUS_BASALT))
                .texture("side", tex(ModBlocks.CHISELED_VENUS_BASALT))
                .texture("glow", modLoc("block/glowing_chiseled_venusian_basalt_glow"))
                .renderType("cutout");
        venusGlow.element().allFaces((faceDir, face) -> face.texture("#side").cullface(faceDir)).end();
        ModelBuilder.ElementBuilder venusRings = venusGlow.element().emissivity(15, 15).ao(false);
        for (Direction dir : Direction.values()) {
            venusRings.face(dir).texture("#glow").cullface(dir);
        }
        simpleBlockWithItem(ModBlocks.GLOWING_CHISELED_VENUS_BASALT.get(), venusGlow);
        // Pillar items look up the vertical column that axisBlock wrote under the block's name.
        axisBlock((RotatedPillarBlock) ModBlocks.VENUS_BASALT_PILLAR.get(), tex(ModBlocks.VENUS_BASALT_PILLAR),
                modLoc("block/venusian_basalt_pillar_top"));
        simpleBlockItem(ModBlocks.VENUS_BASALT_PILLAR.get(),
                models().getExistingFile(modLoc("block/venusian_basalt_pillar")));
        blockWithItem(ModBlocks.PACKED_VENUS_REGOLITH);
        brickFamily(ModBlocks.VENUS_REGOLITH_BRICKS, ModBlocks.VENUS_REGOLITH_BRICK_STAIRS,
                ModBlocks.VENUS_REGOLITH_BRICK_SLAB, ModBlocks.VENUS_REGOLITH_BRICK_WALL);
        // Column with the engraved sides and the polished basalt ends.
        simpleBlockWithItem(ModBlocks.ENGRAVED_VENUS_BASALT.get(),
                models().cubeColumn("engraved_venusian_basalt", tex(ModBlocks.ENGRAVED_VENUS_BASALT),
                        tex(ModBlocks.POLISHED_VENUS_BASALT)));
        BlockModelBuilder engravedGlow = models().getBuilder("glowing_engraved_venusian_basalt")
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("particle", tex(ModBlocks.ENGRAVED_VENUS_BASALT))
                .texture("side", tex(ModBlocks.ENGRAVED_VENUS_BASALT))
                .texture("end", tex(ModBlocks.POLISHED_VENUS_BASALT))
                .texture("glow", modLoc("block/glowing_engraved_venusian_basalt_glow"))
                .renderType("cutout");
        engravedGlow.element()
                .allFaces((faceDir, face) -> face.texture(faceDir.getAxis() == Direction.Axis.Y ? "#end" : "#side")
                        .cullface(faceDir)).end();
        // The glow covers only the horizontal faces; the ends stay polished basalt.
        ModelBuilder.ElementBuilder engravedWave = engravedGlow.element().emissivity(15, 15).ao(false);
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            engravedWave.face(dir).texture("#glow").cullface(dir);
        }
        simpleBlockWithItem(ModBlocks.GLOWING_ENGRAVED_VENUS_BASALT.get(), engravedGlow);
        blockWithItem(ModBlocks.CHISELED_VENUS_REGOLITH);
    }

    // Full block, stairs, slab and optional wall all on the full block's texture
    private void brickFamily(Supplier<Block> full, Supplier<Block> stairs, Supplier<Block> slab, Supplier<Block> wall) {
        // The full block's texture location also names its cube model, since blockWithItem names
        // the cube after the block.
        ResourceLocation texture = tex(full);
        blockWithItem(full);
        stairs(stairs, texture, texture);
        slab(slab, full, texture, texture);
        // A null wall skips the wall block and its inventory model.
        if (wall != null) {
            wall(wall, texture);
        }
    }

    private void stairs(Supplier<Block> block, ResourceLocation side, ResourceLocation end) {
        // stairsBlock gets the side texture, then the end texture twice, for bottom and top.
        stairsBlock((StairBlock) block.get(), side, end, end);
        // The item reuses the straight stairs model that stairsBlock wrote under the block's name,
        // found at the block's texture location since both are block/<path>.
        simpleBlockItem(block.get(), models().getExistingFile(tex(block)));
    }

    private void slab(Supplier<Block> block, Supplier<Block> full, ResourceLocation side, ResourceLocation end) {
        // Here tex(full) is used as a model location. slabBlock resolves it as the double-slab
        // model, which relies on the full block's cube being named after the block and generated
        // earlier.
        slabBlock((SlabBlock) block.get(), tex(full), side, end, end);
        simpleBlockItem(block.get(), models().getExistingFile(tex(block)));
    }

    private void wall(Supplier<Block> block, ResourceLocation texture) {
        // wallBlock writes the post and side models for the block states; the inventory model
        // comes from the separate item-model call below.
        wallBlock((WallBlock) block.get(), texture);
        itemModels().wallInventory(BuiltInRegistries.BLOCK.getKey(block.get()).getPath(), texture);
    }

    private ResourceLocation tex(Supplier<Block> block) {
        // blockTexture yields <namespace>:block/<registry path>. That is used as a texture, and as
        // a model location where the model is named after the block.
        return blockTexture(block.get());
    }

    // Item display transforms for multiblock-sized models, all scaled from one GUI scale
    private void largeItemModel(String item, String model, float scale) {
        // Ground, fixed, third-person and first-person scales are 0.4, 0.8, 0.55 and 0.62 of the
        // GUI scale. With 0.32 this gives ground 0.128, fixed 0.256, third person 0.176 and first
        // person about 0.198.
        itemModels().getBuilder(item).parent(models().getExistingFile(modLoc(model)))
                .transforms()
                .transform(ItemDisplayContext.GUI).rotation(30, 225, 0).scale(scale).end()
                .transform(ItemDisplayContext.GROUND).translation(0, 2, 0).scale(scale * 0.4f).end()
                .transform(ItemDisplayContext.FIXED).scale(scale * 0.8f).end()
                .transform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND).rotation(75, 45, 0).translation(0, 2.5f, 0).scale(scale * 0.55f).end()
                .transform(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).rotation(0, 45, 0).scale(scale * 0.62f).end()
                .end();
    }

    // Orientable cube with an emissive overlay on the north (front) face
    private ModelFile glowingOrientable(String name, String side, String front, String top) {
        // The glow texture name is the front name plus _glow, and the particle uses the front
        // texture.
        BlockModelBuilder model = models().getBuilder(name)
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("particle", modLoc("block/" + front))
                .texture("side", modLoc("block/" + side))
                .texture("front", modLoc("block/" + front))
                .texture("top", modLoc("block/" + top))
                .texture("glow", modLoc("block/" + front + "_glow"))
                .renderType("cutout");
        // Base element: north gets #front, up and down #top, the other sides #side.
        model.element()
                .allFaces((dir, face) -> face.texture(dir == Direction.NORTH ? "#front"
                        : dir.getAxis() == Direction.Axis.Y ? "#top" : "#side").cullface(dir)).end();
        // The overlay has only a north face, so the glow stays on the front. Full emissivity and
        // no ambient occlusion keep its brightness constant.
        model.element().face(Direction.NORTH).texture("#glow").cullface(Direction.NORTH).end().emissivity(15, 15)
                .ao(false).end();
        return model;
    }

    private void portBlock(Block block, ModelFile model) {
        // A single part with no condition applies to every state of the block.
        getMultipartBuilder(block).part().modelFile(model).addModel().end();
        simpleBlockItem(block, model);
    }

    // Port: a slightly inset core with a framed opening on each side, optionally with a glow overlay
    private ModelFile portModel(String name, String side, String top, String glow) {
        BlockModelBuilder model = models().getBuilder(name)
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("particle", modLoc("block/" + side))
                .texture("side", modLoc("block/" + side))
                .texture("top", modLoc("block/" + top))
                .texture("ring", modLoc("block/port_ring"));
        // Core cube inset 0.5 pixel on X and Z. Only its top and bottom faces are set; the side
        // frames built below cover the four sides.
        model.element().from(0.5f, 0, 0.5f).to(15.5f, 16, 15.5f).face(Direction.UP).texture("#top")
                .cullface(Direction.UP).end().face(Direction.DOWN).texture("#top").cullface(Direction.DOWN).end().end();
        // A null glow leaves the model without a glow texture and without the cutout render type.
        boolean glowing = glow != null;
        if (glowing) {
            model.texture("glow", modLoc("block/" + glow)).renderType("cutout");
        }
        // Each pass builds one side's frame. Pass k rotates the north-side layout k quarter turns,
        // so k = 0..3 covers north, east, south and west.
        for (int k = 0; k < 4; k++) {
            // Lower bar, 15.5 wide. After rotation the four bars meet like a pinwheel, each
            // covering one corner column once with no overlap, which is why its west end face is
            // culled and visible.
            portPart(model, glowing, k, 0, 0, 15.5f, 5, 0.5f, "north:side:c", "west:side:c", "down:top:c",
                    "up:side:w");
            // Upper bar at heights 11..16, mirroring the lower one with top and bottom swapped.
            portPart(model, glowing, k, 0, 11, 15.5f, 16, 0.5f, "north:side:c", "west:side:c", "up:top:c",
                    "down:side:w");
            // Left jamb between the bars, x 0..5 and y 5..11. Its inner east face samples the
            // small window.
            portPart(model, glowing, k, 0, 5, 5, 11, 0.5f, "north:side:c", "west:side:c", "east:side:w");
            // Right jamb at x 11..15.5, with the same pinwheel reasoning as the bars.
            portPart(model, glowing, k, 11, 5, 15.5f, 11, 0.5f, "north:side:c", "west:side:w");
            // Central plug 6..10, whose inner faces all sample the small window.
            portPart(model, glowing, k, 6, 6, 10, 10, 0.5f, "north:side:c", "west:side:w", "east:side:w",
                    "up:side:w", "down:side:w");
            // Zero-depth ring plate 5..11 on the core face. Its t spec falls to the default
            // branch, so it takes tint index k, and it never gets a glow overlay.
            portPart(model, false, k, 5, 5, 11, 11, 0, "north:ring:t");
        }
        return model;
    }

    // Rotates a horizontal direction clockwise by the given number of quarter turns
    private static Direction turn(Direction dir, int turns) {
        int r = 0;
        // Vertical directions stop the loop at once and come back unchanged. A horizontal one
        // steps clockwise, for example NORTH with 2 turns → EAST → SOUTH.
        for (; r < turns && dir.getAxis().isHorizontal(); dir = dir.getClockWise(), r++) {}
        return dir;
    }

    // One element on the north face, rotated around Y by `turns` quarter turns. Face specs are
    // "direction:texture:mode" where mode c = cullface, w = tiny uv window, otherwise tint index.
    // A depth of 0 makes a thin unshaded emissive plate.
    private void portPart(BlockModelBuilder model, boolean glow, int turns, float x0, float y0, float x1, float y1,
                          float depth, String... faces) {
        // Depth 0 places a zero-thickness plate at z 0.5, on the core's inset face. Any other
        // depth runs from the outer face at z 0 inward to z depth.
        float[] from = {x0, y0, depth == 0 ? 0.5f : 0};
        float[] to = {x1, y1, depth == 0 ? 0.5f : depth};
        // Each step maps (x, z) to (16 − z, x), a clockwise quarter turn seen from above. Example:
        // the lower bar x 0..15.5, z 0..0.5 becomes x 15.5..16, z 0..15.5, the east side.
        for (int r = 0; r < turns; r++) {
            float fx = 16 - to[2];
            float tx = 16 - from[2];
            from = new float[]{fx, from[1], from[0]};
            to = new float[]{tx, to[1], to[0]};
        }
        ModelBuilder.ElementBuilder element = model.element().from(from[0], from[1], from[2]).to(to[0], to[1], to[2]);
        for (String spec : faces) {
            // A spec splits into p[0], the direction in the unrotated north layout; p[1], the
            // texture slot without #; and p[2], the mode.
            String[] p = spec.split(":");
            // The face direction turns with the element, so a spec written for the north frame
            // lands on the matching face of the rotated element.
            Direction dir = turn(Direction.byName(p[0]), turns);
            ModelBuilder.ElementBuilder.FaceBuilder face = element.face(dir).texture("#" + p[1]);
            switch (p[2]) {
                case "c":
                    face.cullface(dir);
                    break;
                case "w":
                    // Maps a 0.5×0.5 pixel square of the texture over the face instead of the
                    // whole image.
                    face.uvs(4.25f, 4.25f, 4.75f, 4.75f);
                    break;
                default:
                    // Any other mode sets the tint index to the turn count, 0 to 3 by side; among
                    // the calls above only the ring's t spec reaches this branch.
                    face.tintindex(turns);
                    break;
            }
            face.end();
        }
        if (depth == 0) {
            // The zero-depth plate is unshaded, fully emissive and free of ambient occlusion.
            element.shade(false).emissivity(15, 15).ao(false);
        }
        element.end();
        // Without glow the base element is all there is; the plate calls always pass false here.
        if (!glow) {
            return;
        }
        // The overlay has the same bounds as the element it covers.
        ModelBuilder.ElementBuilder overlay = model.element().from(from[0], from[1], from[2]).to(to[0], to[1], to[2]);
        for (String spec : faces) {
            String[] p = spec.split(":");
            Direction dir = turn(Direction.byName(p[0]), turns);
            // Only culled horizontal faces with the side texture get glow, which are the outward
            // frame faces. Up, down and windowed faces stay unlit.
            if (p[1].equals("side") && p[2].equals("c") && dir.getAxis().isHorizontal()) {
                overlay.face(dir).texture("#glow").cullface(dir).end();
            }
        }
        overlay.emissivity(15, 15).ao(false).shade(false).end();
    }

    // Cube with an emissive overlay on the sides and front, and on the top/bottom if topGlow is given
    private ModelFile quantumCasing(String name, String side, String sideGlow, String front, String frontGlow,
                                    String top, String topGlow) {
        BlockModelBuilder model = models().getBuilder(name)
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("particle", modLoc("block/" + side))
                .texture("side", modLoc("block/" + side))
                .texture("front", modLoc("block/" + front))
                .texture("top", modLoc("block/" + top))
                .texture("side_glow", modLoc("block/" + sideGlow))
                .texture("front_glow", modLoc("block/" + frontGlow))
                .renderType("cutout");
        // top_glow is only defined when a top glow is given. Without it the overlay below adds no
        // up or down faces, so no face refers to an undefined slot.
        if (topGlow != null) {
            model.texture("top_glow", modLoc("block/" + topGlow));
        }
        // Base element: up and down get #top, north #front, the rest #side.
        model.element()
                .allFaces((faceDir, face) -> face.texture(faceDir.getAxis() == Direction.Axis.Y ? "#top"
                        : faceDir == Direction.NORTH ? "#front" : "#side").cullface(faceDir)).end();
        ModelBuilder.ElementBuilder glow = model.element();
        // Overlay faces mirror the base mapping with the glow slots; with topGlow null the six
        // directions yield four faces.
        for (Direction dir : Direction.values()) {
            if (dir.getAxis() != Direction.Axis.Y || topGlow != null) {
                glow.face(dir)
                        .texture(dir.getAxis() == Direction.Axis.Y ? "#top_glow"
                                : dir == Direction.NORTH ? "#front_glow" : "#side_glow").cullface(dir).end();
            }
        }
        // Unlike glowingColumn's overlay, this one also turns shading off.
        glow.emissivity(15, 15).ao(false).shade(false).end();
        return model;
    }

    // Column cube with an emissive overlay on the four sides
    private ModelFile glowingColumn(String name, String top) {
        // Textures come from the name: side is block/<name>, glow block/<name>_glow, and top is
        // given separately.
        BlockModelBuilder model = models().getBuilder(name)
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("particle", modLoc("block/" + name))
                .texture("side", modLoc("block/" + name))
                .texture("top", modLoc("block/" + top))
                .texture("glow", modLoc("block/" + name + "_glow"))
                .renderType("cutout");
        model.element()
                .allFaces((faceDir, face) -> face.texture(faceDir.getAxis() == Direction.Axis.Y ? "#top" : "#side")
                        .cullface(faceDir)).end();
        ModelBuilder.ElementBuilder glow = model.element();
        // The glow covers only the four sides, leaving both ends plain top texture.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            glow.face(dir).texture("#glow").cullface(dir).end();
        }
        glow.emissivity(15, 15).ao(false).end();
        return model;
    }

    // QIO machine link: rotated onto any of the six faces
    private void qioMachineLink() {
        String name = "qio_machine_link";
        ModelFile model = models().getExistingFile(modLoc("block/" + name));
        getVariantBuilder(ModBlocks.QIO_MACHINE_LINK.get()).forAllStates(state -> {
            Direction facing = state.getValue(QioMachineLinkBlock.FACING);
            // UP tilts the model 270° on X and DOWN 90°, with no Y turn. Horizontal facings get
            // the usual +180 Y offset, for example WEST (toYRot 90) → 270.
            return ConfiguredModel.builder().modelFile(model)
                    .rotationX(facing == Direction.UP ? 270 : facing == Direction.DOWN ? 90 : 0)
                    .rotationY(facing.getAxis().isHorizontal() ? ((int) facing.toYRot() + 180) % 360 : 0).build();
        });
        // The item uses a separate _item model, seen from the opposite diagonal in the GUI (Y 45
        // instead of 225) at scale 1.2; no FIXED transform is set.
        itemModels().getBuilder(name)
                .parent(models().getExistingFile(modLoc("block/" + name + "_item")))
                .transforms()
                .transform(ItemDisplayContext.GUI).rotation(30, 45, 0).scale(1.2f).end()
                .transform(ItemDisplayContext.GROUND).translation(0, 2, 0).scale(0.5f).end()
                .transform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND).rotation(75, 45, 0).translation(0, 2.5f, 0).scale(0.6f).end()
                .transform(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).rotation(0, 45, 0).scale(0.7f).end()
                .end();
    }

    // Lattice: one flat plane per face, textured on both sides so the far faces show through the cutout
    private ModelFile lattice(String name) {
        // ao(false) on the model turns ambient occlusion off for every element.
        BlockModelBuilder model = models().getBuilder(name)
                .parent(models().getExistingFile(mcLoc("block/block")))
                .texture("particle", modLoc("block/" + name))
                .texture("all", modLoc("block/" + name))
                .renderType("cutout")
                .ao(false);
        // Each direction yields a zero-thickness plane flush with that face: the coordinate across
        // the face collapses to 0 or 16 while the others span 0..16. For example, EAST gives x0 =
        // x1 = 16.
        for (Direction side : Direction.values()) {
            float x0 = side == Direction.EAST ? 16 : 0;
            float x1 = side == Direction.WEST ? 0 : 16;
            float y0 = side == Direction.UP ? 16 : 0;
            float y1 = side == Direction.DOWN ? 0 : 16;
            float z0 = side == Direction.SOUTH ? 16 : 0;
            float z1 = side == Direction.NORTH ? 0 : 16;
            // The outward face and the inward opposite face both show #all. The inward one uses
            // uvs 16,0,0,16, flipped on U so it lines up seen from inside. Both are culled against
            // the neighbor on side.
            model.element().from(x0, y0, z0).to(x1, y1, z1).face(side).texture("#all").cullface(side).end()
                    .face(side.getOpposite()).texture("#all").uvs(16, 0, 0, 16).cullface(side).end().end();
        }
        return model;
    }
}
