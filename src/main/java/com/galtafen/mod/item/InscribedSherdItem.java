/*
 * Adds the inscription details to a sherd's tooltip. It always shows a grey stage line. Below that
 * it shows either the gold translated inscription, once the client's research cache reports
 * Inscription.RESEARCH as completed, or a dark-grey undeciphered line.
 */
package com.galtafen.mod.item;

import com.galtafen.mod.archaeology.Inscription;
import com.galtafen.mod.init.ModDataComponents;
import com.galtafen.mod.research.ClientResearchData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** A sherd from a precursor pot: its stage, and its inscription once precursor_glyphs is researched. */
public class InscribedSherdItem extends Item {

    public InscribedSherdItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        Inscription inscription = stack.get(ModDataComponents.INSCRIPTION.get());
        // A sherd without the INSCRIPTION component gets no extra tooltip lines.
        if (inscription == null) return;
        tooltip.add(Component.translatable("tooltip.galtafen.inscription.stage_" + inscription.stage()).withStyle(ChatFormatting.GRAY));
        // The choice rests on the client's cached research state, so the same stack can read
        // differently for players with different research.
        tooltip.add(ClientResearchData.isCompleted(Inscription.RESEARCH)
                ? Component.translatable(inscription.key()).withStyle(ChatFormatting.GOLD)
                : Component.translatable("tooltip.galtafen.inscription.undeciphered").withStyle(ChatFormatting.DARK_GRAY));
    }
}
