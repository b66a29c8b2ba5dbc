/*
 * Registers thirteen menu types under the galtafen namespace in one deferred register. Each is
 * made with IMenuTypeExtension.create, whose factory takes the window id, the player inventory and
 * a network buffer, so data the server writes when a menu opens can be read back when the client
 * builds its copy. Two machines share MachineMenu, so their factories pass the matching MenuType
 * in by hand. Every other menu is bound by a constructor reference of the (id, inventory, buffer)
 * shape.
 */
package com.galtafen.mod.init;

import com.galtafen.mod.menu.AirSeparationUnitMenu;
import com.galtafen.mod.menu.DeepMineControllerMenu;
import com.galtafen.mod.menu.FabricationUnitMenu;
import com.galtafen.mod.menu.LaunchControllerMenu;
import com.galtafen.mod.menu.MachineMenu;
import com.galtafen.mod.menu.MainComputerMenu;
import com.galtafen.mod.menu.NaniteAssemblerMenu;
import com.galtafen.mod.menu.ParticleAcceleratorMenu;
import com.galtafen.mod.menu.PayloadSiloMenu;
import com.galtafen.mod.menu.QioMachineLinkMenu;
import com.galtafen.mod.menu.QuantumComputerMenu;
import com.galtafen.mod.menu.SpaceObservationAntennaMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {

    /**
     * Menu ids share the galtafen namespace, e.g. galtafen:payload_silo.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(Registries.MENU, "galtafen");

    /** Generic processing machines all share {@link MachineMenu}. */
    public static final Supplier<MenuType<MachineMenu>> VACUUM_ARC_FURNACE =
        MENUS.register("vacuum_arc_furnace", () ->
            IMenuTypeExtension.create((id, inv, buf) ->
                new MachineMenu(ModMenuTypes.VACUUM_ARC_FURNACE.get(), id, inv, buf)));

    /**
     * The factory reads its own field, INDUSTRIAL_PRESS. That works because the lambda runs only
     * when a menu is built, after registration has bound the supplier. It also gives the shared
     * MachineMenu the type for this machine and not the furnace's.
     */
    public static final Supplier<MenuType<MachineMenu>> INDUSTRIAL_PRESS =
        MENUS.register("industrial_press", () ->
            IMenuTypeExtension.create((id, inv, buf) ->
                new MachineMenu(ModMenuTypes.INDUSTRIAL_PRESS.get(), id, inv, buf)));

    /**
     * Here create takes a constructor reference, so MainComputerMenu needs a constructor that
     * accepts the id, the inventory and the buffer in that order. Each menu below follows the same
     * pattern.
     */
    public static final Supplier<MenuType<MainComputerMenu>> MAIN_COMPUTER =
        MENUS.register("main_computer", () ->
            IMenuTypeExtension.create(MainComputerMenu::new));

    public static final Supplier<MenuType<SpaceObservationAntennaMenu>> SPACE_OBSERVATION_ANTENNA =
        MENUS.register("space_observation_antenna", () ->
            IMenuTypeExtension.create(SpaceObservationAntennaMenu::new));

    public static final Supplier<MenuType<LaunchControllerMenu>> LAUNCH_CONTROLLER =
        MENUS.register("launch_controller", () ->
            IMenuTypeExtension.create(LaunchControllerMenu::new));

    public static final Supplier<MenuType<DeepMineControllerMenu>> DEEP_MINE_CONTROLLER =
        MENUS.register("deep_mine_controller", () ->
            IMenuTypeExtension.create(DeepMineControllerMenu::new));

    public static final Supplier<MenuType<FabricationUnitMenu>> FABRICATION_UNIT =
        MENUS.register("fabrication_unit", () ->
            IMenuTypeExtension.create(FabricationUnitMenu::new));

    public static final Supplier<MenuType<NaniteAssemblerMenu>> NANITE_ASSEMBLER =
        MENUS.register("nanite_assembler", () ->
            IMenuTypeExtension.create(NaniteAssemblerMenu::new));

    public static final Supplier<MenuType<ParticleAcceleratorMenu>> PARTICLE_ACCELERATOR =
        MENUS.register("particle_accelerator", () ->
            IMenuTypeExtension.create(ParticleAcceleratorMenu::new));

    public static final Supplier<MenuType<QioMachineLinkMenu>> QIO_MACHINE_LINK =
        MENUS.register("qio_machine_link", () ->
            IMenuTypeExtension.create(QioMachineLinkMenu::new));

    public static final Supplier<MenuType<PayloadSiloMenu>> PAYLOAD_SILO =
        MENUS.register("payload_silo", () ->
            IMenuTypeExtension.create(PayloadSiloMenu::new));

    public static final Supplier<MenuType<AirSeparationUnitMenu>> AIR_SEPARATION_UNIT =
        MENUS.register("air_separation_unit", () ->
            IMenuTypeExtension.create(AirSeparationUnitMenu::new));

    public static final Supplier<MenuType<QuantumComputerMenu>> QUANTUM_COMPUTER =
        MENUS.register("quantum_computer", () ->
            IMenuTypeExtension.create(QuantumComputerMenu::new));

    /**
     * Call this once with the mod event bus. Until the register fires, none of the suppliers above
     * resolve, including the ones the MachineMenu factories read.
     */
    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
