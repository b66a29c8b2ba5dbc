/*
 * Implements all four space suit pieces as armour that is also a Mekanism module container.
 * Colours come from a colour-modulation module or dye plus an accent component. The chestplate
 * keeps its oxygen tanks in the SUIT_TANK component: tanks reads them into a new list and setTanks
 * stores a list back. Callers edit the list and then call setTanks, as the click handler here and
 * the suit's oxygen drain do. While a piece is worn its modules tick, and the attribute, elytra
 * and enchantment overrides consult the enabled modules. The energy bar and tooltip read
 * SuitEnergy.
 */
package com.galtafen.mod.suit;

import com.galtafen.mod.init.ModDataComponents;
import com.galtafen.mod.init.ModModules;
import com.galtafen.mod.util.EnergyDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.IModuleHelper;
import mekanism.common.config.MekanismConfig;
import mekanism.common.content.gear.IModuleContainerItem;
import mekanism.common.content.gear.ModuleContainer;
import mekanism.common.content.gear.ModuleHelper;
import mekanism.common.content.gear.mekasuit.ModuleElytraUnit;
import mekanism.common.content.gear.mekasuit.ModuleGravitationalModulatingUnit;
import mekanism.common.content.gear.shared.ModuleColorModulationUnit;
import mekanism.common.registries.MekanismModules;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.FastColor;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

/**
 * Mekanism {@link IModuleContainerItem} hosting a complete space suit: helmet, chestplate (which
 * carries the oxygen tanks), leggings and boots.
 */
public class SpaceSuitItem extends ArmorItem implements IModuleContainerItem {

    /** Creative-flight modifier granted by the gravitational modulating unit. */
    private static final AttributeModifier FLIGHT = new AttributeModifier(
            ResourceLocation.fromNamespaceAndPath("galtafen", "space_suit_gravitational_modulation"),
            1, AttributeModifier.Operation.ADD_VALUE);

    /** Worn-armor texture. */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("galtafen", "textures/models/armor/space_suit.png");

    /** The default body colour. */
    public static final int DEFAULT_BODY = 0xF0F4F8;

    /** The default accent colour. */
    public static final int DEFAULT_ACCENT = 0xD9772B;

    public SpaceSuitItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        // Each piece carries its own modules and tanks, so pieces never stack.
        super(material, type, properties.stacksTo(1));
    }

    public static int bodyColor(ItemStack suit) {
        // A colour-modulation module takes precedence over the dye.
        IModule<ModuleColorModulationUnit> modulation =
                IModuleHelper.INSTANCE.getModule(suit, MekanismModules.COLOR_MODULATION_UNIT);
        DyedItemColor dye = suit.get(DataComponents.DYED_COLOR);
        // With neither a module nor a dye, the default body colour is returned as-is, without the
        // brightness lift below.
        if (modulation == null && dye == null) {
            return FastColor.ARGB32.opaque(DEFAULT_BODY);
        }
        // When both are present the modulation colour wins over the dye.
        int rgb = modulation != null
                ? modulation.getCustomInstance().color().rgb()
                : dye.rgb();
        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue = rgb & 0xFF;
        // Keep the hue but lift the brightness to a floor so even dark colours stay visible.
        int peak = Math.max(red, Math.max(green, blue));
        // lifted = 63.75 + 0.75 × peak, so channels are scaled so that the brightest one reaches
        // at least a quarter of full. For 0x200000, peak 32 gives lifted 87.75, so red becomes 88
        // and the others stay 0; white stays 255.
        float lifted = 255f * (0.25f + 0.75f * peak / 255f);
        // Pure black would divide by zero in the scale, so it becomes an even grey of 63 (63.75
        // truncated).
        if (peak == 0) {
            return FastColor.ARGB32.color(255, (int) lifted, (int) lifted, (int) lifted);
        }
        float scale = lifted / peak;
        return FastColor.ARGB32.color(255, Math.round(red * scale), Math.round(green * scale), Math.round(blue * scale));
    }

    /** The accent colour (ARGB), falling back to the default accent. */
    public static int accentColor(ItemStack suit) {
        return FastColor.ARGB32.opaque(suit.getOrDefault(ModDataComponents.SUIT_ACCENT.get(), DEFAULT_ACCENT));
    }

    /**
     * Cauldron wash handler that strips both the dye and the accent colour and uses one level of
     * water.
     */
    public static ItemInteractionResult wash(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, ItemStack stack) {
        // Nothing to wash off without a dye or accent colour.
        if (!stack.has(DataComponents.DYED_COLOR) && !stack.has(ModDataComponents.SUIT_ACCENT.get())) {
            // Passing lets the cauldron's default interaction run instead of consuming the click.
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Only the server edits the stack, awards the stat and lowers the water; both sides return
        // sidedSuccess so the hand swing still shows on the client.
        if (!level.isClientSide) {
            stack.remove(DataComponents.DYED_COLOR);
            stack.remove(ModDataComponents.SUIT_ACCENT.get());
            player.awardStat(Stats.CLEAN_ARMOR);
            LayeredCauldronBlock.lowerFillLevel(state, level, pos);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** The carried oxygen tanks, in slot order. */
    public static List<ItemStack> tanks(ItemStack suit) {
        List<ItemStack> tanks = new ArrayList<>();
        // A missing component yields an empty list, and empty slots are skipped, so indices here
        // count carried tanks only.
        suit.getOrDefault(ModDataComponents.SUIT_TANK.get(), ItemContainerContents.EMPTY)
                .nonEmptyItemsCopy()
                .forEach(tanks::add);
        return tanks;
    }

    public static void setTanks(ItemStack suit, List<ItemStack> tanks) {
        // An empty list removes the component instead of storing an empty container.
        if (tanks.isEmpty()) {
            suit.remove(ModDataComponents.SUIT_TANK.get());
        } else {
            suit.set(ModDataComponents.SUIT_TANK.get(), ItemContainerContents.fromItems(tanks));
        }
    }

    /** Tank slots available: one, plus one per extended tank unit. */
    public static int tankSlots(ItemStack suit) {
        // Example: two extended tank units give three slots.
        return 1 + SuitModules.installed(suit, ModModules.EXTENDED_TANK_UNIT);
    }

    public static long oxygen(List<ItemStack> tanks) {
        return tanks.stream().mapToLong(OxygenTankItem::oxygen).sum();
    }

    /** Index of the tank holding the least oxygen. */
    public static int emptiest(List<ItemStack> tanks) {
        // Ties keep the earlier tank, and an empty list returns 0, so any caller indexing with the
        // result must have at least one tank.
        int index = 0;
        for (int i = 1; i < tanks.size(); i++) {
            if (OxygenTankItem.oxygen(tanks.get(i)) < OxygenTankItem.oxygen(tanks.get(index))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Mode changes are supported in the piece's own slot when one of its modules handles them.
     */
    public boolean supportsSlotType(ItemStack stack, EquipmentSlot slotType) {
        // Both conditions are needed: the stack must be in its own armour slot and at least one of
        // its modules must handle mode changes.
        return slotType == getEquipmentSlot()
                && getModules(stack).stream().anyMatch(IModule::handlesModeChange);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.inventoryTick(stack, level, entity, slotId, isSelected);
        // The identity check ties module ticking to the stack actually worn in this piece's slot,
        // not to an equal stack elsewhere in the inventory.
        if (entity instanceof Player player && player.getItemBySlot(getEquipmentSlot()) == stack) {
            ModuleContainer container = ModuleHelper.get().getModuleContainer(stack);
            if (container != null) {
                for (mekanism.common.content.gear.Module<?> module : container.modules()) {
                    module.tick(container, stack, player);
                }
            }
        }
    }

    @Override
    public void adjustAttributes(ItemAttributeModifierEvent event) {
        // The default module modifiers are added first, then flight is added on top.
        IModuleContainerItem.super.adjustAttributes(event);
        ItemStack stack = event.getItemStack();
        IModule<ModuleGravitationalModulatingUnit> module =
                getEnabledModule(stack, MekanismModules.GRAVITATIONAL_MODULATING_UNIT);
        // Flight is granted only by a chestplate whose gravitational module is enabled and has
        // enough energy for the configured usage.
        if (getType() == Type.CHESTPLATE && module != null
                && module.hasEnoughEnergy(stack, MekanismConfig.gear.mekaSuitEnergyUsageGravitationalModulation)) {
            event.addModifier(NeoForgeMod.CREATIVE_FLIGHT, FLIGHT, EquipmentSlotGroup.CHEST);
        }
    }

    @Override
    public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
        // Sneaking cancels gliding, and only the chestplate can provide it.
        if (getType() != Type.CHESTPLATE || entity.isShiftKeyDown()) {
            return false;
        }
        IModule<ModuleElytraUnit> module = getEnabledModule(stack, MekanismModules.ELYTRA_UNIT);
        return module != null && module.canUseEnergy(entity, stack, MekanismConfig.gear.mekaSuitElytraEnergyUsage.get());
    }

    @Override
    public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) {
        // On the server the glide event fires every 10 flight ticks and energy is drawn every 20;
        // at flightTicks 19 both happen.
        if (!entity.level().isClientSide && (flightTicks + 1) % 10 == 0) {
            IModule<ModuleElytraUnit> module = getEnabledModule(stack, MekanismModules.ELYTRA_UNIT);
            if (module != null && (flightTicks + 1) % 20 == 0) {
                module.useEnergy(entity, stack, MekanismConfig.gear.mekaSuitElytraEnergyUsage.get());
            }
            entity.gameEvent(GameEvent.ELYTRA_GLIDE);
        }
        return true;
    }

    @Override
    public int getEnchantmentLevel(ItemStack stack, Holder<Enchantment> enchantment) {
        IModuleContainer container = moduleContainer(stack);
        // Module-granted and ordinary enchantment levels are not added together; the higher one
        // counts.
        return Math.max(container != null ? container.getModuleEnchantmentLevel(enchantment) : 0,
                super.getEnchantmentLevel(stack, enchantment));
    }

    @Override
    public ItemEnchantments getAllEnchantments(ItemStack stack, HolderLookup.RegistryLookup<Enchantment> lookup) {
        ItemEnchantments enchantments = super.getAllEnchantments(stack, lookup);
        IModuleContainer container = moduleContainer(stack);
        if (container == null || container.moduleBasedEnchantments().isEmpty()) {
            return enchantments;
        }
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(enchantments);
        // upgrade keeps whichever level is higher for each enchantment.
        container.moduleBasedEnchantments().entrySet().forEach(entry -> mutable.upgrade(entry.getKey(), entry.getIntValue()));
        return mutable.toImmutable();
    }

    // -- Energy bar --

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // Pieces with no energy capacity show no bar at all.
        return SuitEnergy.capacity(stack) > 0;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        long capacity = SuitEnergy.capacity(stack);
        // Same 13-pixel scale as the tank bar, with zero capacity guarded to avoid division by
        // zero.
        return capacity > 0 ? Math.round(13f * SuitEnergy.energy(stack) / capacity) : 0;
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return MekanismConfig.client.energyColor.get();
    }

    @Override
    public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot,
            ArmorMaterial.Layer layer, boolean innerModel) {
        return TEXTURE;
    }

    /**
     * Clicking a chestplate with an oxygen tank inserts it, swapping out the emptiest tank when
     * all slots are full; right-clicking it with an empty cursor takes out the emptiest tank.
     */
    @Override
    public boolean overrideOtherStackedOnMe(ItemStack suit, ItemStack carried, Slot slot,
            ClickAction action, Player player, SlotAccess access) {
        // Only a chestplate in a slot the player may modify handles the click; otherwise normal
        // slot behaviour applies.
        if (getType() != Type.CHESTPLATE || !slot.allowModification(player)) {
            return false;
        }
        List<ItemStack> tanks = tanks(suit);
        // Removing the emptiest tank and putting it on the cursor hands back the least useful one
        // first.
        if (carried.isEmpty() && !tanks.isEmpty() && action == ClickAction.SECONDARY) {
            // Right-click with an empty cursor takes out the emptiest tank.
            access.set(tanks.remove(emptiest(tanks)));
        } else if (carried.getItem() instanceof OxygenTankItem) {
            // With a free slot the cursor is cleared and a copy of the tank is stored. With full
            // slots the copy replaces the emptiest tank, which goes to the cursor; e.g. tanks
            // holding 10,000 and 20,000 swap out the 10,000 one.
            if (tanks.size() < tankSlots(suit)) {
                access.set(ItemStack.EMPTY);
                tanks.add(carried.copy());
            } else {
                access.set(tanks.set(emptiest(tanks), carried.copy()));
            }
        } else {
            return false;
        }
        // The edited list only takes effect once it is written back here.
        setTanks(suit, tanks);

        // A null player plays the equip sound for everyone nearby, including the clicking player.
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.PLAYERS, 0.6f, 1.4f);
        // Returning true consumes the click so the slot does not also swap stacks normally.
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.galtafen.space_suit.energy",
                        EnergyDisplay.formatJoules(SuitEnergy.energy(stack)),
                        EnergyDisplay.formatJoules(SuitEnergy.capacity(stack)))
                .withStyle(ChatFormatting.GRAY));
        addModuleDetails(stack, tooltip);
        // Only the chestplate carries tanks, so the other pieces stop after the energy and module
        // lines.
        if (getType() != Type.CHESTPLATE) {
            return;
        }
        List<ItemStack> tanks = tanks(stack);
        if (tanks.isEmpty()) {
            tooltip.add(Component.translatable("tooltip.galtafen.space_suit.no_tank"));
        } else {
            // Capacity counts the tanks carried, not the slots available, so an empty slot adds
            // nothing.
            tooltip.add(Component.translatable("tooltip.galtafen.oxygen_tank",
                    String.format(Locale.ROOT, "%,d", oxygen(tanks)),
                    String.format(Locale.ROOT, "%,d", tanks.size() * OxygenTankItem.CAPACITY)));
        }
        int slots = tankSlots(stack);
        // The slot count is shown only when extended tank units give more than the single base
        // slot.
        if (slots > 1) {
            tooltip.add(Component.translatable("tooltip.galtafen.space_suit.tanks", tanks.size(), slots));
        }
        tooltip.add(Component.translatable("tooltip.galtafen.space_suit.hint"));
    }
}
