/*
 * Debug screen lines are rewritten in place on each overlay event: left lines starting with the
 * LEFT prefixes and right lines containing "Targeted" get formatting codes around each number.
 * scramble(Component) instead rebuilds a component with separately styled number segments. Both
 * paths check active() at call time, which reads the config switch and the current storm
 * intensity.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.Config;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;

// An intense dust storm obfuscates the numbers in coordinate readouts.
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class StormCoordinates {

    private static final float THRESHOLD = 0.3F;
    /**
     * Matches an optional minus, digits and an optional fraction: "-12.5" is one match, "1.2.3"
     * yields "1.2" and "3".
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    private static final String[] LEFT = {"XYZ:", "Block:", "Chunk:"};

    private StormCoordinates() {
    }

    public static boolean active() {
        return Config.dustStormHidesCoordinates() && MarsDust.intensity(1.0F) >= THRESHOLD;
    }

    @SubscribeEvent
    public static void onDebugText(CustomizeGuiOverlayEvent.DebugText event) {
        if (!active()) {
            return;
        }
        scramble(event.getLeft(), false);
        scramble(event.getRight(), true);
    }

    /**
     * targeted selects the right-column rule; null lines are skipped.
     */
    private static void scramble(List<String> lines, boolean targeted) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line == null || (targeted ? !line.contains("Targeted") : !startsWithAny(line))) {
                continue;
            }
            lines.set(i, NUMBER.matcher(line).replaceAll(m -> Matcher.quoteReplacement("§k" + m.group() + "§r")));
        }
    }

    private static boolean startsWithAny(String line) {
        for (String prefix : LEFT) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    // Returns the component with every number obfuscated while the storm hides coordinates
    public static Component scramble(Component original) {
        if (!active() || original == null) {
            return original;
        }
        String text = original.getString();
        MutableComponent out = Component.empty().withStyle(original.getStyle());
        Matcher m = NUMBER.matcher(text);
        int last = 0;
        while (m.find()) {
            out.append(text.substring(last, m.start()));
            // Give each number its own style instead of wrapping literal § codes around it
            out.append(Component.literal(m.group()).withStyle(Style.EMPTY.applyFormat(ChatFormatting.OBFUSCATED)));
            last = m.end();
        }
        // Appends text after the last number, or the whole text when there are none.
        out.append(text.substring(last));
        return out;
    }
}
