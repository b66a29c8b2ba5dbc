/*
 * Builds Jade tooltips for blocks in the galtafen namespace in two stages that share only the tag
 * keys. On the server, appendServerData resolves the block entity, mapping multiblock subparts to
 * their core. It then writes into a CompoundTag the owner name, energy, filled fluid and chemical
 * tanks, and state for machines, research or antennas. On the client, appendTooltip reads the
 * energy, fluid and chemical keys back and adds them as Mekanism-style bars whose text uses
 * compact units. Renaming a key on one side needs the same change on the other.
 */
package com.galtafen.mod.compat.jade;

import com.galtafen.mod.block.FabricationUnitBlock;
import com.galtafen.mod.block.LargeBlockPartBlock;
import com.galtafen.mod.block.MainComputerBlock;
import com.galtafen.mod.block.SpaceObservationAntennaBlock;
import com.galtafen.mod.block.entity.MachineBlockEntity;
import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.galtafen.mod.block.entity.OwnedBlockEntity;
import com.galtafen.mod.block.entity.QuantumComputerBlockEntity;
import com.galtafen.mod.block.entity.SpaceObservationAntennaBlockEntity;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchManager;
import com.mojang.authlib.GameProfile;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;
import java.util.UUID;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.energy.IEnergyConversion;
import mekanism.api.energy.IEnergyConversionHelper;
import mekanism.common.integration.lookingat.ChemicalElement;
import mekanism.common.integration.lookingat.EnergyElement;
import mekanism.common.integration.lookingat.FluidElement;
import mekanism.common.integration.lookingat.LookingAtElement;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec2;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.JadeIds;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.Element;

/** One provider for all of our devices: compact Mekanism meters plus machine state. */
public enum DeviceProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
    INSTANCE;

    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("galtafen", "device");

    @Override public int getDefaultPriority() { return 10000; }
    @Override public ResourceLocation getUid() { return UID; }

    @Override
    public void appendServerData(CompoundTag data, BlockAccessor accessor) {
        // Checked first, so other mods' blocks keep their data, including Mekanism's mek_data.
        if (!ours(accessor)) return;
        data.remove("mek_data"); // we append meters ourselves, so cut Mekanism's full tanks
        // May be null when the hovered block has no entity and is not a known subpart. The owner
        // and state branches are then skipped, while capabilities are still read at the hovered
        // position.
        BlockEntity be = resolve(accessor);
        if (be instanceof OwnedBlockEntity owned && owned.getOwner() != null) {
            data.putString("owner", ownerName(owned, accessor));
        }
        // Subparts without their own entity read capabilities at the resolved core.
        Level level = accessor.getLevel();
        BlockPos dataPos = be != null && accessor.getBlockEntity() == null
                ? be.getBlockPos() : accessor.getPosition();
        // A null side asks for the capability without a face. Storages with zero capacity are
        // skipped, and the client's capacity check then shows no energy bar.
        var energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, dataPos, null);
        if (energy != null && energy.getMaxEnergyStored() > 0) {
            // Converts the FE readings into Mekanism's own energy units, which EnergyElement
            // expects on the client.
            IEnergyConversion fe = IEnergyConversionHelper.INSTANCE.feConversion();
            data.putLong("energy", fe.convertFrom(energy.getEnergyStored()));
            data.putLong("capacity", fe.convertFrom(energy.getMaxEnergyStored()));
        }
        var fluids = level.getCapability(Capabilities.FluidHandler.BLOCK, dataPos, null);
        if (fluids != null) {
            ListTag tanks = new ListTag();
            // Empty tanks are skipped, and the list is only stored when something is left, so the
            // client draws one bar per filled tank.
            for (int i = 0; i < fluids.getTanks(); i++) {
                FluidStack stack = fluids.getFluidInTank(i);
                if (stack.isEmpty()) continue;
                CompoundTag tag = new CompoundTag();
                // The registry id is stored as text so the client can parse it back and look up
                // the fluid.
                tag.putString("id", BuiltInRegistries.FLUID.getKey(stack.getFluid()).toString());
                // Fluid amounts are ints while chemical amounts are longs; the client reads them
                // with the matching getInt or getLong.
                tag.putInt("amount", stack.getAmount());
                tag.putInt("capacity", fluids.getTankCapacity(i));
                tanks.add(tag);
            }
            if (!tanks.isEmpty()) data.put("fluids", tanks);
        }
        var chemicals = level.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), dataPos, null);
        if (chemicals != null) {
            ListTag tanks = new ListTag();
            for (int i = 0; i < chemicals.getChemicalTanks(); i++) {
                ChemicalStack stack = chemicals.getChemicalInTank(i);
                if (stack.isEmpty()) continue;
                CompoundTag tag = new CompoundTag();
                tag.putString("id", MekanismAPI.CHEMICAL_REGISTRY.getKey(stack.getChemical()).toString());
                tag.putLong("amount", stack.getAmount());
                tag.putLong("capacity", chemicals.getChemicalTankCapacity(i));
                tanks.add(tag);
            }
            if (!tanks.isEmpty()) data.put("chemicals", tanks);
        }
        if (be instanceof MachineBlockEntity machine) {
            // Slot 0 holds progress and slot 1 its maximum, so 30 of 120 gives 30*100/120 = 25,
            // with integer division truncating. With max 0 no percent is written, which avoids
            // dividing by zero.
            int max = machine.getData().get(1);
            if (max > 0) data.putInt("percent", machine.getData().get(0) * 100 / max);
            data.putBoolean("active", machine.isActive());
        } else if (be instanceof MainComputerBlockEntity computer) {
            // An unknown research id leaves out the name but still writes a percent, and that
            // percent is 0 when max is 0.
            if (computer.isResearching() && computer.getResearch() != null) {
                Research research = ResearchManager.get(computer.getResearch());
                if (research != null) data.putString("research", research.nameKey());
                int max = computer.getData().get(1);
                data.putInt("percent", max > 0 ? computer.getData().get(0) * 100 / max : 0);
            }
        } else if (be instanceof SpaceObservationAntennaBlockEntity antenna) {
            // The device state is stored as a translation key, and the tier is always 1.
            data.putString("link", antenna.getDeviceState().translationKey());
            data.putInt("tier", 1);
        }
    }

    /** Only our blocks. */
    private static boolean ours(BlockAccessor accessor) {
        // Compares only the registry namespace, so subparts and ports registered under galtafen
        // pass as well.
        return BuiltInRegistries.BLOCK.getKey(accessor.getBlock()).getNamespace()
                .equals("galtafen");
    }

    /**
     * Returns the hovered block's own entity if it has one. Otherwise it maps a known multiblock
     * part to its core position and returns the entity found there. It gives null when no mapping
     * applies.
     */
    private static BlockEntity resolve(BlockAccessor accessor) {
        BlockEntity be = accessor.getBlockEntity();
        if (be != null) return be;
        BlockState st = accessor.getBlockState();
        BlockPos pos = accessor.getPosition();
        BlockPos main = null; // map subparts back to the core we hovered through
        if (st.getBlock() instanceof MainComputerBlock) main = MainComputerBlock.mainPos(st, pos);
        else if (st.getBlock() instanceof SpaceObservationAntennaBlock) main = SpaceObservationAntennaBlock.mainPos(st, pos);
        else if (st.getBlock() instanceof FabricationUnitBlock) main = FabricationUnitBlock.mainPos(st, pos);
        else if (st.getBlock() instanceof LargeBlockPartBlock) main = LargeBlockPartBlock.core(pos, st);
        else if (BuiltInRegistries.BLOCK.getKey(st.getBlock()).getPath().startsWith("quantum_computer_"))
            // Quantum computer ports look up their block entity themselves.
            return QuantumComputerBlockEntity.forPort(accessor.getLevel(), pos);
        return main != null ? accessor.getLevel().getBlockEntity(main) : null;
    }

    /**
     * Prefers the stored owner name, then the server's profile cache entry for the UUID. As a last
     * resort it uses the first eight characters of the UUID string. It needs getOwner() to be
     * non-null, which the caller checks.
     */
    private static String ownerName(OwnedBlockEntity owned, BlockAccessor accessor) {
        if (!owned.getOwnerName().isEmpty()) return owned.getOwnerName();
        UUID owner = owned.getOwner();
        MinecraftServer server = accessor.getLevel().getServer();
        // Without a server the lookup is an empty Optional, which falls through to the UUID
        // prefix.
        var profile = server != null ? server.getProfileCache().get(owner) : Optional.<GameProfile>empty();
        return profile.map(p -> p.getName()).orElse(owner.toString().substring(0, 8));
    }

    @Override
    public void appendTooltip(ITooltip tip, BlockAccessor accessor, IPluginConfig config) {
        if (!ours(accessor)) return;
        // Missing keys read as 0 or as an empty list, so a tag without a given section adds no bar
        // for it.
        CompoundTag data = accessor.getServerData();
        // Replace Jade's own energy and fluid bars with Mekanism-style ones.
        tip.remove(JadeIds.UNIVERSAL_ENERGY_STORAGE);
        tip.remove(JadeIds.UNIVERSAL_FLUID_STORAGE);
        if (data.getLong("capacity") > 0) {
            LookingAtElement energy = new EnergyElement(data.getLong("energy"), data.getLong("capacity"));
            tip.add(new MekanismBar(energy));
        }
        // Asking for TAG_COMPOUND gives an empty list when the key is absent or holds another
        // type, so the cast below only sees compound tags.
        for (Tag t : data.getList("fluids", Tag.TAG_COMPOUND)) {
            CompoundTag tag = (CompoundTag) t;
            Fluid fluid = BuiltInRegistries.FLUID.get(ResourceLocation.parse(tag.getString("id")));
            tip.add(new MekanismBar(new CompactFluid(new FluidStack(fluid, tag.getInt("amount")), tag.getInt("capacity"))));
        }
        for (Tag t : data.getList("chemicals", Tag.TAG_COMPOUND)) {
            CompoundTag tag = (CompoundTag) t;
            // The chemical is wrapped as a registry holder because the ChemicalStack is built from
            // a holder here.
            Chemical chem = MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.parse(tag.getString("id")));
            tip.add(new MekanismBar(new CompactChemical(
                    new ChemicalStack(MekanismAPI.CHEMICAL_REGISTRY.wrapAsHolder(chem), tag.getLong("amount")),
                    tag.getLong("capacity"))));
        }
    }

    /** Formats millibuckets in the largest fitting unit, from mB up to GB. */
    private static String compact(long mb) {
        // Divides by 1000 until the value is below 1000 or the unit reaches GB. Millibuckets show
        // as a whole number and larger units keep two decimals with trailing zeros stripped. For
        // example, 1,250,000 becomes 1250 and then 1.25, shown as "1.25 kB"; 999 stays "999 mB".
        String[] units = {"mB", "B", "kB", "MB", "GB"};
        double value = mb;
        int unit = 0;
        while (value >= 1000 && unit < units.length - 1) { value /= 1000; unit++; }
        // toPlainString keeps the stripped value out of exponent form, so 500 prints as "500"
        // rather than "5E+2".
        BigDecimal rounded = new BigDecimal(value).setScale(unit == 0 ? 0 : 2, RoundingMode.HALF_UP).stripTrailingZeros();
        return rounded.toPlainString() + " " + units[unit];
    }

    /** Same bar as Mekanism's FluidElement, text in compact units. */
    private static final class CompactFluid extends FluidElement {
        CompactFluid(FluidStack stored, int capacity) { super(stored, capacity); }

        @Override
        public Component getText() {
            // The text shows the name and the compact amount, e.g. "Water: 1.5 B". The capacity
            // only affects the bar's fill.
            return Component.empty().append(this.stored.getHoverName())
                    .append(": " + compact(this.stored.getAmount()));
        }
    }

    /** Same bar as Mekanism's ChemicalElement, text in compact units. */
    private static final class CompactChemical extends ChemicalElement {
        CompactChemical(ChemicalStack stored, long capacity) { super(stored, capacity); }

        @Override
        public Component getText() {
            return Component.empty().append(this.stored.getTextComponent())
                    .append(": " + compact(this.stored.getAmount()));
        }
    }

    /** Wraps a Mekanism element as a Jade element, drawn one pixel lower with two pixels of extra height. */
    private static final class MekanismBar extends Element {
        private final LookingAtElement element;

        MekanismBar(LookingAtElement element) {
            this.element = element;
        }

        @Override
        public Vec2 getSize() {
            // Jade lays out with this size, so the two extra pixels leave one pixel above the
            // shifted bar and one below it.
            return new Vec2(this.element.getWidth(), this.element.getHeight() + 2);
        }

        @Override
        public void render(GuiGraphics guiGraphics, float x, float y, float maxX, float maxY) {
            // Mekanism elements render at int coordinates, so Jade's float position is floored.
            this.element.render(guiGraphics, Mth.floor(x), Mth.floor(y) + 1);
        }
    }
}
