/*
 * Immutable record describing one dimension's atmosphere and climate. It is loaded from JSON by
 * fromJson and written back by toJson, and it is sent over the network with write and read, which
 * must keep the same field order. The remaining methods derive radiation harm, vacuum, display
 * text and the current temperature from the stored fields.
 */
package com.galtafen.mod.environment;

import com.google.gson.JsonObject;

import java.util.Locale;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

public record Environment(ResourceLocation id, ResourceLocation dimension,
        boolean breathable, double pressure,
        double dayTemperature, double nightTemperature, double radiation) {

    /** Below this atmospheric pressure water boils at body temperature (Armstrong limit). */
    public static final double ARMSTRONG_LIMIT = 0.0618;
    /**
     * Uses the same unit as radiation, which formatRadiation treats as sieverts per hour, so 0.001
     * is 1 mSv/h: exactly where formatRadiation switches from µSv/h to mSv/h.
     */
    public static final double HARMFUL_RADIATION = 0.001;

    /**
     * The id comes from the caller rather than the JSON, and every key except radiation is
     * required, since GsonHelper throws when one is missing or has the wrong type; an absent
     * radiation key reads as 0.0.
     */
    public static Environment fromJson(ResourceLocation id, JsonObject json) {
        return new Environment(id,
                ResourceLocation.parse(GsonHelper.getAsString(json, "dimension")),
                GsonHelper.getAsBoolean(json, "breathable"),
                GsonHelper.getAsDouble(json, "pressure"),
                GsonHelper.getAsDouble(json, "day_temperature"),
                GsonHelper.getAsDouble(json, "night_temperature"),
                GsonHelper.getAsDouble(json, "radiation", 0.0));
    }

    /**
     * Leaves out id, so feeding this output back through fromJson needs the id supplied
     * separately.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("dimension", dimension.toString());
        json.addProperty("breathable", breathable);
        json.addProperty("pressure", pressure);
        json.addProperty("day_temperature", dayTemperature);
        json.addProperty("night_temperature", nightTemperature);
        json.addProperty("radiation", radiation);
        return json;
    }

    /**
     * Unlike the JSON form, this includes id; the write order must match the argument order that
     * read passes to the constructor.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeResourceLocation(id);
        buf.writeResourceLocation(dimension);
        buf.writeBoolean(breathable);
        buf.writeDouble(pressure);
        buf.writeDouble(dayTemperature);
        buf.writeDouble(nightTemperature);
        buf.writeDouble(radiation);
    }

    /**
     * Java evaluates constructor arguments left to right, so each field is read in the same order
     * write wrote it.
     */
    public static Environment read(FriendlyByteBuf buf) {
        return new Environment(buf.readResourceLocation(), buf.readResourceLocation(),
                buf.readBoolean(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    /**
     * Whether {@link #radiation} is at or above {@link #HARMFUL_RADIATION}.
     */
    public boolean isRadiationHarmful() {
        return radiation >= HARMFUL_RADIATION;
    }

    /**
     * Formats a radiation reading given in sieverts per hour, picking µSv/h, mSv/h or Sv/h
     * so the number stays short.
     */
    public static String formatRadiation(double sievertsPerHour) {
        // For example, 0.0005 gives "500 µSv/h", 0.25 gives "250 mSv/h" and 1.5 gives "1.50 Sv/h";
        // %.0f rounds, so 0.0009996 prints as "1000 µSv/h".
        if (sievertsPerHour < 0.001)
            return String.format(Locale.ROOT, "%.0f \u00b5Sv/h", sievertsPerHour * 1_000_000);
        if (sievertsPerHour < 1)
            return String.format(Locale.ROOT, "%.0f mSv/h", sievertsPerHour * 1_000);
        return String.format(Locale.ROOT, "%.2f Sv/h", sievertsPerHour);
    }

    /** Whether the pressure is below the Armstrong limit. */
    public boolean isVacuum() {
        return pressure < ARMSTRONG_LIMIT;
    }

    /** Current ambient temperature, interpolated between the day and night values. */
    public double temperature(Level level) {
        // The time of day runs from 0 to 1, so cos maps 0 to a daylight of 1 (full day value) and
        // 0.5 to 0 (full night value); with day 20, night -60 and time 0.25, cos gives 0, daylight
        // 0.5 and the result -20.
        float daylight = (Mth.cos(level.getTimeOfDay(1f) * Mth.TWO_PI) + 1f) / 2f;
        return Mth.lerp(daylight, nightTemperature, dayTemperature);
    }
}
