/*
 * Fills in the System Map's info labels and a fixed set of facts for each star, planet and moon,
 * passing key and value pairs to the given provider. addTo first writes the
 * screen.galtafen.system_map.about.* headings and then calls body once per object. For the seven
 * TRAPPIST-1 planets it calls trappist instead, which builds the shared and derived fields and
 * then calls body. Every fact is ready-made English text, not a number, so nothing here computes
 * or converts units. Keys come out as body.galtafen.<id>.<field>, and passing null for moons is
 * the only way to leave a key out.
 */
package com.galtafen.mod.datagen;

/** Body facts and System Map strings for {@link ModLanguageProvider}. */
final class LangBodies {
    static void addTo(ModLanguageProvider p) {
        String s = "screen.galtafen.system_map.";
        // Each of the nine about.* heading suffixes matches a field suffix that body writes.
        // body's class and desc keys have no heading here.
        p.add(s + "menu.info", "Info");
        p.add(s + "about.age", "Age");
        p.add(s + "about.radius", "Radius");
        p.add(s + "about.mass", "Mass");
        p.add(s + "about.gravity", "Gravity");
        p.add(s + "about.rotation", "Rotation");
        p.add(s + "about.orbit", "Orbit");
        p.add(s + "about.temperature", "Temperature");
        p.add(s + "about.atmosphere", "Atmosphere");
        p.add(s + "about.moons", "Moons");

        // {id, type, desc, age, radius, mass, gravity, rotation, orbit, temp, atmosphere, moons}
        body(p, "sun", "Yellow dwarf star (G2V)",
            "The star at the centre of the Solar System, holding 99.86% of its mass. "
                + "Hydrogen fusing into helium in its core powers every world around it.",
            "4.6 billion years", "696,000 km", "333,000 Earths", "28 g (274 m/s²)",
            "25 days at the equator, 35 at the poles", "230 million years around the galaxy",
            "5,500 °C surface, 15 million °C core", "73% hydrogen, 25% helium (by mass)", null);
        // Every planet passes a string for moons, while the stars and moons here pass null, so
        // only planets get a moons key. Mercury's "None" is still a value, so it writes one.
        body(p, "mercury", "Terrestrial planet",
            "The smallest planet and the closest to the Sun. With almost no air to hold heat, "
                + "its days scorch and its nights freeze, yet ice survives in shadowed polar craters.",
            "4.5 billion years", "2,440 km", "0.055 Earths", "0.38 g (3.7 m/s²)",
            "58.6 days", "88 days", "-180 to 430 °C",
            "Trace exosphere of oxygen, sodium and hydrogen", "None");
        body(p, "venus", "Terrestrial planet",
            "Earth's near twin in size, smothered by a runaway greenhouse. "
                + "Clouds of sulfuric acid hide a volcanic surface hot enough to melt lead.",
            "4.5 billion years", "6,052 km", "0.815 Earths", "0.90 g (8.9 m/s²)",
            "243 days, backwards", "225 days", "464 °C", "96.5% carbon dioxide, 3.5% nitrogen, 92 bar", "None");
        // Earth is the only body whose mass is given in kilograms. The other Solar System bodies
        // and the planets elsewhere use multiples of Earth, and the stars outside the Solar System
        // use multiples of the Sun.
        body(p, "earth", "Terrestrial planet",
            "The only world known to host life, with liquid water covering 71% of its surface. "
                + "Its magnetic field and thick air shield the surface from the solar wind.",
            "4.5 billion years", "6,371 km", "5.97 x 10^24 kg", "1 g (9.81 m/s²)",
            "23 h 56 min", "365.25 days", "15 °C average", "78% nitrogen, 21% oxygen, 1 bar", "1 (the Moon)");
        // Rotation and orbit are both 27.3 days, which matches the tidal locking in the
        // description. Like Io and Enceladus, the moon's orbit text names the body it circles.
        body(p, "moon", "Natural satellite",
            "Earth's only natural satellite, most likely formed from the debris of a giant impact. "
                + "It is tidally locked and always shows the same face to Earth.",
            "4.5 billion years", "1,737 km", "0.012 Earths", "0.17 g (1.62 m/s²)",
            "27.3 days", "27.3 days around Earth", "-173 to 127 °C", "None (trace exosphere)", null);
        body(p, "mars", "Terrestrial planet",
            "A cold desert with the tallest volcano and the deepest canyon in the Solar System. "
                + "Dry riverbeds and polar ice record a wetter past.",
            "4.5 billion years", "3,390 km", "0.107 Earths", "0.38 g (3.7 m/s²)",
            "24 h 37 min", "687 days", "-63 °C average", "95% carbon dioxide, 0.006 bar", "2 (Phobos, Deimos)");
        body(p, "jupiter", "Gas giant",
            "The largest planet, more than twice as massive as all the others combined. Its Great Red "
                + "Spot is a storm wider than Earth that has raged for centuries.",
            "4.5 billion years", "69,911 km", "318 Earths", "2.53 g (24.8 m/s²)",
            "9 h 56 min", "11.9 years", "-110 °C at the 1 bar level", "90% hydrogen, 10% helium",
            "97 known (2025)");
        body(p, "io", "Volcanic moon",
            "The most volcanically active body in the Solar System. Tides from Jupiter knead its "
                + "interior and feed hundreds of active volcanoes.",
            "4.5 billion years", "1,822 km", "0.015 Earths", "0.18 g (1.8 m/s²)",
            "1.77 days", "1.77 days around Jupiter", "-143 °C average, lava over 1,200 °C", "Thin sulfur dioxide", null);
        body(p, "saturn", "Gas giant",
            "A gas giant less dense than water, wrapped in rings of ice and rock. The rings span about "
                + "280,000 km yet are mostly only tens of metres thick.",
            "4.5 billion years", "58,232 km", "95 Earths", "1.07 g (10.4 m/s²)",
            "10 h 34 min", "29.5 years", "-140 °C at the 1 bar level", "96% hydrogen, 3% helium", "274 known (2025)");
        body(p, "enceladus", "Icy moon",
            "A small, bright moon of ice hiding a global saltwater ocean. Geysers at its south pole "
                + "spray water into space and feed Saturn's E ring.",
            "4.5 billion years", "252 km", "0.000018 Earths", "0.012 g (0.11 m/s²)",
            "1.37 days", "1.37 days around Saturn", "-198 °C average", "None, water vapour plumes at the south pole", null);
        body(p, "uranus", "Ice giant",
            "An ice giant tipped on its side, with an axial tilt of 98 degrees. Each pole spends 42 "
                + "years in sunlight and then 42 years in darkness.",
            "4.5 billion years", "25,362 km", "14.5 Earths", "0.90 g (8.7 m/s²)",
            "17 h 14 min, backwards", "84 years", "-197 °C at the 1 bar level", "83% hydrogen, 15% helium, 2% methane",
            "29 known (2025)");
        body(p, "neptune", "Ice giant",
            "The farthest planet, found by mathematics before anyone saw it. Its winds reach 2,000 "
                + "km/h, the fastest in the Solar System.",
            "4.5 billion years", "24,622 km", "17.1 Earths", "1.14 g (11.2 m/s²)",
            "16 h 6 min", "165 years", "-201 °C at the 1 bar level", "80% hydrogen, 19% helium, 1.5% methane",
            "16 known (2025)");
        // For stars outside the Solar System, the orbit field describes motion around the A-B
        // centre or says the star is alone, so it is not always a single period.
        body(p, "alpha_centauri_a", "Yellow dwarf star (G2V)",
            "The brighter star of the Alpha Centauri pair, a slightly larger and older twin of the Sun. "
                + "With B it circles a shared centre every 80 years.",
            "About 5.3 billion years", "854,000 km", "1.08 Suns", "20 g (199 m/s²)",
            "About 22 days", "79.9 years around the A-B centre, 11 to 35 AU from B", "5,520 °C surface",
            "Hydrogen and helium, richer in metals than the Sun", null);
        body(p, "alpha_centauri_b", "Orange dwarf star (K1V)",
            "The smaller, cooler partner of Alpha Centauri A. Seen from a world near A it would shine "
                + "as a brilliant orange point, brighter than a full Moon.",
            "About 5.3 billion years", "601,000 km", "0.91 Suns", "34 g (337 m/s²)",
            "About 41 days", "79.9 years around the A-B centre", "4,990 °C surface",
            "Hydrogen and helium, richer in metals than the Sun", null);
        body(p, "proxima", "Red dwarf star (M5.5Ve)",
            "Proxima Centauri, the closest star to the Sun at 4.25 light years. Too faint to see with "
                + "the naked eye, it erupts in flares that can brighten it many times over.",
            "About 4.9 billion years", "107,000 km", "0.12 Suns", "141 g (1,390 m/s²)",
            "83 days", "Over 500,000 years around A and B, about 13,000 AU away", "2,750 °C surface",
            "Hydrogen and helium, strong magnetic activity", null);
        // body has no separate flag for uncertainty, so estimated or unknown values say so in the
        // text itself ("About", "estimated", "Unknown").
        body(p, "proxima_b", "Terrestrial planet (likely)",
            "An Earth-mass world in the habitable zone of Proxima, probably tidally locked: one side "
                + "in endless day, the other in endless night. Flares may have stripped its air.",
            "About 4.9 billion years", "About 7,000 km (estimated)", "At least 1.07 Earths",
            "About 1.1 g (estimated)", "Likely locked to its 11.2-day orbit",
            "11.2 days, 7.5 million km from Proxima", "About -39 °C if airless", "Unknown", "None known");
        // This star goes straight to body with id trappist_1. trappist appends its letter to that
        // same id with no separator, so the planets become trappist_1b to trappist_1h.
        body(p, "trappist_1", "Ultracool red dwarf star (M8V)",
            "A star barely larger than Jupiter and 2,000 times dimmer than the Sun. Seven rocky "
                + "planets circle it inside an orbit smaller than Mercury's.",
            "About 7.6 billion years", "83,000 km", "0.09 Suns", "177 g (1,740 m/s²)",
            "3.3 days", "Alone, 40.7 light years from the Sun", "2,290 °C surface",
            "Hydrogen and helium, frequent flares", null);
        // The orbital period is passed as a bare number string such as "1.51", and trappist puts
        // it into both the rotation text and the orbit text.
        trappist(p, "b", "The innermost planet, scorched on its day side. JWST found no thick "
                + "atmosphere; heat flows straight off bare rock.", "7,110 km", "1.37 Earths", "1.10 g",
            "1.51", "1.7 million km", "About 230 °C on the day side", "None detected");
        trappist(p, "c", "A Venus-sized rock that, unlike Venus, seems to have lost its thick air. "
                + "Its day side glows at about 100 °C.", "6,990 km", "1.31 Earths", "1.09 g",
            "2.42", "2.4 million km", "About 100 °C on the day side", "No thick atmosphere");
        trappist(p, "d", "A small world on the warm edge of the habitable zone. If it kept any "
                + "water, it would sit on the night side or under clouds.", "5,020 km", "0.39 Earths", "0.62 g",
            "4.05", "3.3 million km", "About 15 °C average if Earth-like", "Unknown, no Earth-like air seen");
        trappist(p, "e", "The best candidate for liquid water in the system: Earth-like density, "
                + "in the middle of the habitable zone.", "5,860 km", "0.69 Earths", "0.82 g",
            "6.10", "4.4 million km", "About -23 °C without greenhouse warming", "Unknown, JWST studies ongoing");
        trappist(p, "f", "A cold habitable-zone world that may hold a deep ocean under a frozen crust.",
            "6,660 km", "1.04 Earths", "0.95 g", "9.21", "5.8 million km",
            "About -54 °C without greenhouse warming", "Unknown");
        trappist(p, "g", "The largest planet of the system, at the outer edge of the habitable zone. "
                + "Probably rich in ice.", "7,190 km", "1.32 Earths", "1.04 g", "12.35", "7.0 million km",
            "About -75 °C", "Unknown");
        trappist(p, "h", "The smallest and coldest planet, likely an icy world. Its orbit is locked "
                + "in resonance with its six siblings.", "4,810 km", "0.33 Earths", "0.57 g", "18.77",
            "9.3 million km", "About -100 °C", "Unknown");
    }

    /**
     * Supplies the fields that every TRAPPIST-1 planet shares and builds rotation and orbit from
     * days and distance. For letter "b", days "1.51" and distance "1.7 million km", it writes id
     * trappist_1b with rotation "Likely locked to its 1.51-day orbit" and orbit "1.51 days, 1.7
     * million km from TRAPPIST-1".
     */
    private static void trappist(ModLanguageProvider p, String letter, String desc,
        String radius, String mass, String gravity, String days, String distance, String temp, String atm) {
        // The class, age and moons values are fixed here for all seven planets. moons is "None
        // known" rather than null, so each planet gets a moons key, unlike the star it orbits.
        body(p, "trappist_1" + letter, "Terrestrial planet", desc, "About 7.6 billion years",
            radius, mass, gravity, "Likely locked to its " + days + "-day orbit",
            days + " days, " + distance + " from TRAPPIST-1", temp, atm, "None known");
    }

    /**
     * Writes ten keys of the form "body.galtafen.<id>.<field>", plus moons only when it is
     * non-null. The type argument is stored under "class" and temp under "temperature", so some
     * key names differ from the parameter names.
     */
    private static void body(ModLanguageProvider p, String id, String type, String desc, String age,
        String radius, String mass, String gravity, String rotation, String orbit,
        String temp, String atm, String moons) {
        // The id goes into the key as it is, with no case change or separator added, so "mars"
        // yields body.galtafen.mars.radius.
        String b = "body.galtafen." + id + ".";
        p.add(b + "class", type);
        p.add(b + "desc", desc);
        p.add(b + "age", age);
        p.add(b + "radius", radius);
        p.add(b + "mass", mass);
        p.add(b + "gravity", gravity);
        p.add(b + "rotation", rotation);
        p.add(b + "orbit", orbit);
        p.add(b + "temperature", temp);
        p.add(b + "atmosphere", atm);
        // moons is the only optional field. A null in any other argument is passed to p.add
        // unchanged.
        if (moons != null) p.add(b + "moons", moons);
    }
}
