/*
 * Writes the display text for the research tree, RITA's commentary on research and on celestial
 * bodies, and the research tier labels into a ModLanguageProvider. addTo is the only member
 * callable from outside. It calls three private helpers, and each one builds its keys by wrapping
 * a short id in the fixed research.galtafen. prefix plus a suffix: .name and .desc from
 * research(), .rita from rita(), and .guide from guide(). Each helper then passes the key and its
 * text to p.add. The tier labels at the end skip the helpers and call p.add with full keys. The
 * class holds no fields or other state, so the only link between an entry's name, description,
 * commentary and guide is the id string, spelled the same in every call.
 */
package com.galtafen.mod.datagen;

/**
 * Declared final and holds only static members, so it is used through the static addTo call and
 * never subclassed. Package-private access limits callers to com.galtafen.mod.datagen.
 */
final class LangResearch {
    /**
     * Makes one straight pass of add calls, with no branches or loops, and returns nothing. The
     * keys for one id are spread across the method rather than kept together. For most early ids
     * the name and description come first, the guide further down and the commentary near the end,
     * so finding every entry of an id means searching for its string. Calling addTo twice on the
     * same provider repeats every key, and what happens then depends on the provider.
     */
    static void addTo(ModLanguageProvider p) {
research(p, "space_observation", "Space Observation",
        "A steerable antenna tuned to the radio sky. The Space Observation Antenna gathers observation data for charting the Solar System whenever the sky is clear.");
// The display name Deep Mining is also written by hand in the at_computing guide, which calls it
// optional. Renaming it here leaves that guide sentence as it is.
research(p, "deep_mining", "Deep Mining",
        "A headframe, hoist and drill string that sink a shaft down to bedrock and haul up ore from depths no pickaxe reaches.");
// Launch Systems is quoted by display name in the gravity_assist, at_computing and
// crewed_spaceflight guides. Those are literal strings and do not follow a change to the name
// passed here.
research(p, "launch_systems", "Launch Systems",
        "A launch pad, service tower and controller for unmanned cargo rockets that carry payloads to orbit.");
// The AT circuit named in this description carries the label AT Computing Circuit under
// research_tier.galtafen.at.circuit near the end of addTo. Both are separate literals, so a rename
// has to be made in both places.
research(p, "at_computing", "AT Computing",
        "Platinum contacts and denser wafers produce the AT circuit. The Main Computer can now take on Advanced Technology research.");
// The Communication Satellite introduced here is named again as a prerequisite in the
// orbital_payloads description and guide. The satellite_engineering guide also says every other
// satellite needs it first.
research(p, "satellite_engineering", "Satellite Engineering",
        "A common satellite bus with power, attitude control and radio. The first payload is a communication relay: it links you to Rita from anywhere.");
// States the relay requirement that the orbital_payloads guide repeats in its own words. If the
// requirement changes, both strings need the same edit.
research(p, "orbital_payloads", "Orbital Payloads",
        "Observation, mapping, navigation and geological payloads for the satellite bus. Needs a Communication Satellite in Earth orbit to relay their data.");
// "two satellite buses" matches "two buses" in the space_telescopes guide. That count exists only
// in these two strings.
research(p, "space_telescopes", "Space Telescopes",
        "A polished primary mirror and a cryogenic cooler on two satellite buses, seeing far beyond what the atmosphere allows.");
// Life Support is named as a prerequisite in the crewed_spaceflight guide. Its cost of two AT
// circuits appears only in its own guide, not in this description.
research(p, "life_support", "Life Support",
        "A pressurized suit with an oxygen supply and thermal regulation for surviving vacuum and extreme temperatures.");
// Lists the same ship parts that the crewed_spaceflight guide walks through. The refueling port
// gets one word here, while the guide gives the full condition that the ship must stand still
// touching it.
research(p, "crewed_spaceflight", "Crewed Spaceflight",
        "A cockpit with a flight computer, rocket and hover engines, propellant tanks, hatches and a refueling port: everything a crewed ship needs to reach the Moon.");
// The factor of four appears here and again in the pulse_propulsion guide, which also gives 500
// b/s. Later drives are described relative to it. The fission_pulse description says it doubles
// cruise speed and its guide gives 1000 b/s (500 × 2); the fusion_pulse guide gives 2000 b/s. All
// of these figures are plain text in this method and must be kept in step by hand.
research(p, "pulse_propulsion", "Pulse Propulsion",
        "A drive that fires propellant in rapid pulses for interplanetary cruise. It burns four times the fuel of a normal burn.");
// Niobium-titanium wire from this research is asked for in the pulse_propulsion, fusion_pulse,
// fusion_ignition, quantum_computing and antimatter_synthesis guides. Tantalum capacitors are
// asked for in the ai_computing and quantum_computing guides. A rename of either material touches
// all of those strings.
research(p, "superconductivity", "Superconductivity",
        "Niobium-titanium wire that carries current with zero resistance once it is cold, and tantalum capacitors that pack a large charge into a tiny volume.");
// The description names the fire-mode and tuning modules only as groups. The individual module
// names appear only in the energy_weaponry guide, so that is the one string to edit when the
// module set changes.
research(p, "energy_weaponry", "Energy Weaponry",
        "A rifle that fires laser pulses from a Mekanism laser and a tantalum capacitor bank, with fire-mode and tuning modules for the Modification Station.");
// Each tier-closing research asks, in its guide, for eight circuits of the tier below:
// at_computing eight XT, atx_computing eight AT and ai_computing eight ATX. The ATX circuit named
// here carries the label ATX Computing Circuit under research_tier.galtafen.atx.circuit.
research(p, "atx_computing", "ATX Computing",
        "Tungsten power rails and error correcting logic produce the ATX circuit. The Main Computer can now take on Deep Space Integration research.");
// "doubles cruise speed" is the 500 to 1000 b/s step stated in the pulse_propulsion and
// fission_pulse guides. The fission_pulse commentary repeats it as reaching Mars about twice as
// fast as a propellant pulse.
research(p, "fission_pulse", "Fission Pulse",
        "Fissile fuel loaded into the pulse drives doubles cruise speed and spares the propellant tanks.");
// Unlike most early ids, gravity_assist has its commentary and guide written directly after its
// name and description. The "half the extra velocity" rule returns as "half the extra delta-v" in
// the guide two calls below.
research(p, "gravity_assist", "Gravity Assist",
        "Swing past a planet to steal some of its orbital speed. Every launch beyond orbit needs half the extra velocity, and Jupiter's moons come within reach.");
// rita() turns this id into the key research.galtafen.gravity_assist.rita. The text sits next to
// the research entry rather than in the long run of commentary calls further down.
rita(p, "gravity_assist",
        "A probe falling past a planet leaves with the speed it came in with, but measured from the Sun it can gain or lose a lot. Voyager 2 used Jupiter, Saturn and Uranus to reach Neptune in 12 years instead of 30. It costs nothing but patience and a well-timed launch window.");
// The prerequisites named here, Launch Systems and a charted Mars, are prose. This method writes
// them as text and checks nothing. Jupiter and Io, the targets mentioned, also have body
// commentary under the ids jupiter and io near the end of addTo.
guide(p, "gravity_assist",
        "Needs Launch Systems and a charted Mars. Afterwards every launch past Earth orbit needs half the extra delta-v, which puts Jupiter and Io in reach of the cargo rocket.");
// Pressure Suits is quoted as a prerequisite in the precursor_shielding guide and called optional
// in the ai_computing guide. Both quotes are literal.
research(p, "pressure_suits", "Pressure Suits",
        "Reinforced suit layers that withstand crushing atmospheres far denser than Earth's.");
// The AI circuit here carries the label AI Computing Circuit under tier ai. The fusion_pulse,
// fusion_ignition, quantum_computing and later precursor guides ask for "AI circuits" by that
// short name.
research(p, "ai_computing", "AI Computing",
        "A circuit that trains and runs a neural network on board. The Main Computer can now take on Neural Systems research.");
// Called the fastest drive here. The fusion_pulse guide gives the matching 2000 b/s and the fuel
// recipe: Helium-3 mixed 1:1 with deuterium.
research(p, "fusion_pulse", "Fusion Pulse",
        "Deuterium-helium-3 fusion in the pulse drives: the fastest way across the Solar System, with almost no radioactive exhaust.");
// The reactor parts this research unlocks are listed only in the nuclear_fission guide. The
// uranium fuel chain is mentioned both there and in the fission_pulse guide.
research(p, "nuclear_fission", "Nuclear Fission",
        "Uranium fuel assemblies, control rods and a lead-lined casing: the Mekanism Fission Reactor becomes craftable.");
// The fusion_ignition guide gives Fusion Pulse as its prerequisite and lists the reactor parts.
// The magnets mentioned here are the niobium-titanium wire that guide asks for.
research(p, "fusion_ignition", "Fusion Ignition",
        "Superconducting magnets hold a deuterium-tritium plasma in place: the Mekanism Fusion Reactor becomes craftable.");
// The low-gravity condition stated here matches the quasicrystals guide. That guide limits the
// furnace to the Moon or a ship in space and gives the charge as 6 aluminum, 2 copper and 1 iron,
// nine blocks in all.
research(p, "quasicrystals", "Quasicrystals",
        "Aluminum, copper and iron melted in the arc and quenched with liquid helium-3 freeze into an ordered lattice that never repeats. Convection ruins the grains, so it only works in low gravity.");
// The handheld detector described here is the Anomaly Detector of the anomaly_detection guide,
// which adds the Mars trip and the needle and depth reading.
research(p, "anomaly_detection", "Anomaly Detection",
        "Quasicrystal sensors resonate with matter that shares their aperiodic order. A handheld detector points the way to it.");
// The count of six tablets is written here and again in the precursor_glyphs guide. The two
// strings must change together.
research(p, "precursor_glyphs", "Precursor Glyphs",
        "Six tablets are enough to find the grammar of the glyphs. RITA compares their symbols and builds a dictionary.");
// "ten millikelvin" here is written as 10 mK in the quantum_computing and precursor_decryption
// guides, and again in words in the quantum_computing commentary. One figure appears in several
// spellings.
research(p, "quantum_computing", "Quantum Computing",
        "Superconducting qubits on isotopically pure silicon, cooled to ten millikelvin by a dilution refrigerator.");
// The id precursor_decryption and its display name Precursor Analysis differ. Keys go through the
// id, while the quantum_computing guide refers to it as Precursor Analysis. Renaming the display
// text leaves every key alone; renaming the id means editing this call, its rita() call and its
// guide() call together.
research(p, "precursor_decryption", "Precursor Analysis", "Power the core until its circuits answer.");
// Precursor Archive is the prerequisite quoted by name in the antimatter_synthesis,
// quantum_entanglement and precursor_metallurgy guides. Those guides mention the Precursor Alloy
// chain but not this short description.
research(p, "precursor_archive", "Precursor Archive", "The first readable directory of a working core.");
// The base-twelve counting in this text is the same idea as the twelve-state logic in the
// quantum_computing and precursor_decryption commentary just below. The three strings carry it
// separately.
rita(p, "precursor_glyphs",
        "The glyphs count in base twelve and show this planet with oceans and a thick sky. Every tablet repeats one symbol: a core inside a ring, drawn next to a map of buried sites. It does not read like a warning. It reads like instructions for whoever comes next.");
// Ends by tying the Quantum Computer to twelve-state Precursor logic, which the
// precursor_decryption commentary and guide then rely on.
rita(p, "quantum_computing",
        "A bit is 0 or 1. A qubit holds both at once, and many qubits together try every answer in parallel until they are measured. They are fragile: one stray quantum of heat erases them. Silicon-28 has no nuclear spin, so the chip stays quiet, and a dilution refrigerator keeps it at ten millikelvin. If anything can read twelve-state Precursor logic, it is this.");
// "Leave it in the Quantum Computer" matches the precursor_decryption guide, which says the core
// is not used up and stays in the CORE slot.
rita(p, "precursor_decryption",
        "The core was never broken, it was waiting for a key. Its logic runs on twelve states instead of two, and the glyph dictionary was that key. Leave it in the Quantum Computer and I can read it.");
// The mention of other cores is prose only. Nothing in this method writes an entry tied to a
// second core.
rita(p, "precursor_archive",
        "The archive is a star map and a calendar. It counts time in orbits of Phobos and ends on a date we have already passed. Most of it is locked behind keys I do not have yet. Other cores may carry them.");
// ender_pearl_analysis gets a guide here and a rita() entry near the end of the commentary run,
// but no research() call in this method, so this class writes no .name or .desc key for it. The
// same holds for industrial_pressing, vacuum_metallurgy, xt_computing and refractory_metallurgy,
// whose guides follow.
guide(p, "ender_pearl_analysis",
        "Bring ender pearls, atomic alloy, gold ingots and diamonds, twice what one teleportation core needs. After the analysis you can craft teleportation cores for the QIO system and the Digital Miner.");
// The aluminum plates introduced here are asked for again in the vacuum_metallurgy and
// space_observation guides.
guide(p, "industrial_pressing",
        "Bring aluminum ingots (Mekanism turns bauxite into aluminum) and pistons. Then build an Industrial Press from aluminum ingots and start rolling plates.");
// The Vacuum Arc Furnace introduced here recurs in the xt_computing, refractory_metallurgy,
// superconductivity and quasicrystals guides. A rename of the machine means editing each of those
// strings.
guide(p, "vacuum_metallurgy",
        "Mine titanium and platinum ore and bring the raw metal with aluminum plates for the vacuum chamber and copper blocks for the arc electrodes. Then build the Vacuum Arc Furnace from aluminum plates: it is the only way to melt titanium and platinum.");
// Each step of the wafer chain consumes the product of the step before, and the silicon dust and
// hydrogen chloride loop back into earlier steps. Reordering the sentences breaks that chain for
// the reader. The quantum_computing guide reuses the argon boule and sawmill steps for Silicon-28,
// so an edit to those steps belongs in both texts.
guide(p, "xt_computing",
        "Press gold into plates and draw gold wire. Wafers take a chemistry chain: the Vacuum Arc Furnace reduces quartz with coal to silicon; a Chemical Dissolution Chamber turns silicon and hydrogen chloride into trichlorosilane; a Pressurized Reaction Chamber deposits it onto silicon as polysilicon (hydrogen chloride comes back); a Chemical Injection Chamber grows a boule from polysilicon under argon (Air Separation Unit); a Precision Sawmill slices it into wafers, and the silicon dust goes back into the furnace. Add platinum plates pressed from Vacuum Arc Furnace platinum. Then the Fabrication Unit builds the XT circuit for my circuit slot.");
// The launch_systems guide names Refractory Metallurgy as its source of tungsten plates. The C-103
// alloy named here is used only in this guide and the refractory commentary.
guide(p, "refractory_metallurgy",
        "Bring raw tungsten, titanium blocks, steel blocks and platinum plates for the crucible. Afterwards the Vacuum Arc Furnace melts tungsten and alloys niobium with titanium into C-103: every engine needs tungsten plates, rocket engines also C-103 plates.");
// OBSERVE is quoted in capitals, as other guides quote THRUST, START, FILL, WARP and ENGAGE. In
// this method they are only text.
guide(p, "space_observation",
        "Bring aluminum plates, silver wire, four spyglasses and two XT circuits. Then fabricate the antenna, power it under open sky and link it with link. It gathers observation data whenever the sky is clear. Pick a body on its map and press OBSERVE: the body is charted once enough data is collected.");
// Asks for two XT circuits for the controller, the same number the space_observation guide asks
// for.
guide(p, "deep_mining",
        "Steel blocks come from Mekanism, iron and titanium plates from the press, plus two XT circuits for the controller. Then build the Deep Mine around its controller; right-click the controller and it tells you which block is missing.");
// The sizes 3x3x3, 7x7 and 3x3 are literal text. Nothing here derives them.
guide(p, "launch_systems",
        "Needs Refractory Metallurgy for the tungsten plates. Then place the 3x3x3 Launch Controller, lay the 7x7 launch pad behind it and raise a 3x3 Launch Tower on top of it (right-click the controller for the hologram), fill the controller with hydrogen and oxygen, load a satellite and launch.");
// This is the only place that marks Deep Mining as optional for closing its tier; the deep_mining
// description and guide do not say so.
guide(p, "at_computing",
        "This closes Extended Architecture: finish Space Observation and Launch Systems first (Deep Mining is optional). Then bring eight XT circuits with platinum plates, silicon wafers and silver wire and fabricate the AT circuit.");
// "Chart Earth with the antenna first" links this research to the space_observation guide. The
// earth id near the end of addTo carries only commentary.
guide(p, "satellite_engineering",
        "Chart Earth with the antenna first. Then fabricate a satellite bus and a communication payload, join them into a Communication Satellite and launch it to Earth orbit with a cargo rocket. Every other satellite needs it first.");
// The orbital_payloads guide states the relay requirement a second time; the first statement is in
// its description.
guide(p, "orbital_payloads",
        "Put a Communication Satellite in Earth orbit first. Then this research unlocks the observation, mapping, navigation and geological satellites. An Observation Satellite at Earth opens the Moon.");
// The statement that the telescope is needed to observe the Sun and everything beyond the Solar
// System is prose. The sun, alpha_centauri and later body ids get commentary at the end of addTo.
guide(p, "space_telescopes",
        "Needs Satellite Engineering and Neptune Observation. The primary mirror and cryogenic cooler take a lot of glass, gold and tungsten; two buses and the telescope payload make the telescope. It collects far more observation data than any antenna and is required to observe the Sun and everything beyond the Solar System.");
// Asks for two AT circuits. Its oxygen instructions are separate from the pressure_suits guide,
// which adds the reinforcement module.
guide(p, "life_support",
        "Bring HDPE sheets from Mekanism, titanium plates, glass panes and two AT circuits. Afterwards fabricate the four suit parts and oxygen tanks, and fill the tanks with oxygen before you leave Earth's air.");
// The controls R here and P in the pulse_propulsion guide are quoted as text. The refueling rule
// that the ship must stand still is stated only here.
guide(p, "crewed_spaceflight",
        "Needs Life Support, Launch Systems and Orbital Payloads (satellites first). Then build a ship around a cockpit, a Ship Information Center, hover engines, rocket engines facing backwards and tanks of liquid hydrogen and oxygen, sit down and press R. To refuel, set the ship down touching a Refueling Port: it fills every tank aboard from pipes or an adjacent tank while the ship stands still.");
// Gives 500 b/s, the base that the fission_pulse and fusion_pulse guides raise to 1000 and 2000.
guide(p, "pulse_propulsion",
        "Needs Crewed Spaceflight and Superconductivity: the drive's magnetic nozzle is wound from niobium-titanium wire. Put a Pulse Drive aboard, fly into space, switch to THRUST and press P. It reaches 500 b/s but burns four times the propellant.");
// The Y range and the /rita survey command are quoted as text. Nothing in this method reads them
// from anywhere.
guide(p, "superconductivity",
        "Both metals come from coltan ore, found only under jungles (Y -24 to 48; hold an ore to see where it spawns, /rita survey finds rich regions for a Deep Mine): Mekanism enriches it and dissolves it in hydrofluoric acid, potassium salts from desert sylvite split the solution into tantalum and niobium, and the Vacuum Arc Furnace melts both. Bring niobium, titanium and tantalum ingots with two AT circuits. Afterwards the Vacuum Arc Furnace alloys niobium with titanium (draw the ingots into wire at a crafting table) and the Fabrication Unit makes tantalum capacitors.");
// The only string listing the Laser Rifle module names; the energy_weaponry description refers to
// them only as groups.
guide(p, "energy_weaponry",
        "Build the Laser Rifle in the Fabrication Unit around an Advanced Induction Cell; it stores as much as the cell, so charge it from a big source such as an Energy Cube, an Induction Matrix or a Chargepad. Modules go in through the Modification Station: Automatic Fire, Capacitor Discharge, Scatter Lens, Plasma Launcher, Tesla Arc and Cutting Beam add fire modes (switch with the Item Mode Switch key), Beam Amplifier, Heat Sink, Ricochet, Incendiary Lens and Scope tune every shot, and Mekanism Energy Units raise its capacity.");
// Space Telescopes is the one optional research named for closing this tier. The eight AT circuits
// follow the eight-circuit pattern of the other tier-closing guides.
guide(p, "atx_computing",
        "This closes Advanced Technology: finish Satellite Engineering, Life Support, Crewed Spaceflight, Superconductivity and Pulse Propulsion first (Space Telescopes is optional). Then bring eight AT circuits with tungsten plates, silicon wafers and gold wire and fabricate the ATX circuit.");
// The 1000 b/s here is double the 500 in the pulse_propulsion guide, matching the "doubles cruise
// speed" wording of the fission_pulse description.
guide(p, "fission_pulse",
        "Bring uranium and lead blocks, tungsten plates, plutonium pellets and two ATX circuits. Afterwards fill the Pulse Drives with fissile fuel from Mekanism's uranium chain, or right-click them with Reprocessed Fissile Fragments: 1000 b/s without draining the tanks.");
// The pressure reinforcement module is fabricated from this guide. The precursor_shielding guide
// later lists Pressure Suits as its prerequisite.
guide(p, "pressure_suits",
        "Bring titanium plates, HDPE from Mekanism, tungsten plates and an ATX circuit. Afterwards fabricate the pressure reinforcement module and fit it to the suit before entering dense atmospheres.");
// The 6 : 2 : 1 ratio of aluminum, copper and iron is given only here. The description only says
// the three metals are melted together.
guide(p, "quasicrystals",
        "Chart the Moon first and bring aluminum, copper and iron blocks with an ATX circuit. Then run a Vacuum Arc Furnace on the Moon or aboard a ship in space, fill it with liquid Helium-3 and smelt 6 aluminum, 2 copper and 1 iron.");
// A charted Mars is the prerequisite here, the same one the gravity_assist guide names.
guide(p, "anomaly_detection",
        "Needs Quasicrystals and a charted Mars. Afterwards fabricate the Anomaly Detector, take it to Mars and right-click it: the needle and the depth reading lead you to whatever answers.");
// "the AI circuit" refers to the ai_computing research; its guide directly follows.
guide(p, "precursor_glyphs",
        "Needs Anomaly Detection and the AI circuit. Dig into Martian ruins and brush the suspicious sand and dust until you have six Glyph Tablets, then bring them here.");
// Gravity Assist and Pressure Suits are the optional research named here. Fission Pulse,
// Quasicrystals and Anomaly Detection are listed as required.
guide(p, "ai_computing",
        "This closes Deep Space Integration: finish Fission Pulse, Quasicrystals and Anomaly Detection first (Gravity Assist and Pressure Suits are optional). Then bring eight ATX circuits with platinum plates, silicon wafers, gold wire and tantalum capacitors and fabricate the AI circuit.");
// The 2000 b/s here completes the 500, 1000, 2000 ladder across the three pulse guides.
guide(p, "fusion_pulse",
        "Needs Fission Pulse and a charted Moon; bring tungsten and platinum plates, niobium-titanium wire for the magnetic nozzle and two AI circuits. Mekanism's Chemical Oxidizer pulls helium out of lunar regolith, almost all Helium-4; an Isotopic Centrifuge enriches it to Helium-3. Mix it 1:1 with deuterium from heavy water (Electrolytic Separator) in a Chemical Infuser and pipe the D-He3 Fuel into the Pulse Drives for 2000 b/s.");
// "Mekanism's uranium chain" is worded the same way as in the fission_pulse guide; the two
// sentences are maintained separately.
guide(p, "nuclear_fission",
        "Bring uranium and lead blocks, titanium plates and two AT circuits. Afterwards the Fission Reactor casing, port, logic adapter, fuel assembly and control rod assembly can be crafted. Fissile fuel comes from Mekanism's uranium chain.");
// Names Fusion Pulse as the only prerequisite and repeats the niobium-titanium wire from the
// superconductivity research.
guide(p, "fusion_ignition",
        "Needs Fusion Pulse; bring niobium-titanium wire, tungsten and platinum plates and two AI circuits. Afterwards the Fusion Reactor controller, frame, port, logic adapter and laser focus matrix can be crafted.");
// The cryostat size 5x5x7, the 4 K and 10 mK stages, and the CORE slot are written only here and
// in the precursor_decryption guide. "Precursor Core" and "Enigmatic Cube" match the circuit
// labels of the precursor and enigma tiers written at the end of addTo.
guide(p, "quantum_computing",
        "Needs Superconductivity. Bring AI circuits, niobium-titanium wire, tantalum capacitors and wafers. Afterwards the Fabrication Unit makes Qubit Chips and Superconducting Coax, Silicon-28: dissolve silicon in hydrofluoric acid (Chemical Dissolution Chamber), enrich the silicon tetrafluoride in an Isotopic Centrifuge, crystallize it, grow a boule under argon (Chemical Injection Chamber) and slice it into wafers (Precision Sawmill). Coolant: Helium-4 from lunar regolith (Chemical Oxidizer) and Helium-3 enriched from it (Isotopic Centrifuge), mixed in a Chemical Infuser. It also unlocks the Quantum Computer: a 5x5x7 cryostat with a casing floor (ports allowed, controller in the front middle), frame edges, glass walls, a top flange and a casing roof (ports allowed) with Grates over the flange. Power cools it to 4 K; the mixture takes it to 10 mK. Pair it in my terminal: Precursor Analysis and every Xenotech and Transcendence research run on its own screen. My circuit slot cannot read a Precursor Core or an Enigmatic Cube; they go into its CORE slot.");
// Repeats 10 mK and the CORE slot from the quantum_computing guide and says the core is not
// consumed. The precursor_archive guide below relies on that.
guide(p, "precursor_decryption",
        "Needs Quantum Computing and the glyph dictionary. Runs on the Quantum Computer, not on me: pair it in my terminal, cool it to 10 mK, put the Precursor Core from the centre of a Martian ruin into its CORE slot and press START. The core is not used up; it stays installed and the rest of Xenotech opens.");
// Depends on the core staying in place as stated in the precursor_decryption guide just above.
guide(p, "precursor_archive",
        "Keep the Precursor Core in the CORE slot after the analysis. No materials, only time and a cold cryostat.");
// From here on, each id's name, commentary and guide are written close together rather than split
// across three long runs. This makes the later research easier to edit as a unit.
research(p, "antimatter_synthesis", "Antimatter Synthesis",
        "The archive shows how to hold a plasma of polonium in a field tight enough to turn it into antimatter.");
// Shares its group with antimatter_synthesis: both research calls come first, then both rita()
// calls, then both guide() calls.
research(p, "quantum_entanglement", "Quantum Entanglement",
        "Two buffers that share one state, no matter how far apart they are.");
// Commentary for antimatter_synthesis. The antimatter_reactor and warp_drive texts further down
// build on the bulk production described here.
rita(p, "antimatter_synthesis",
        "On Earth we make antimatter one particle at a time; CERN has produced a few nanograms in its whole history. The core describes a coil that does it in bulk. It needs more power than anything we have built.");
rita(p, "quantum_entanglement",
        "Real entanglement cannot carry information faster than light. The Precursors found a way to share a whole buffer between two points, across any distance and from one world to another. The archive does not say how, and nothing in our physics allows it. It works anyway.");
// The polonium pellets and SPS parts are named only here among the research texts.
guide(p, "antimatter_synthesis",
        "Needs the Precursor Archive. Bring polonium pellets, tungsten plates, niobium-titanium wire and AI circuits. Afterwards you can craft SPS Casings, SPS Ports and Supercharged Coils.");
// The Dimensional Stabilizer unlocked here is named again in the asteroid_mining guide as a way to
// keep a distant drive array loaded.
guide(p, "quantum_entanglement",
        "Needs the Precursor Archive. Bring ender pearls, qubit chips and AI circuits. Afterwards you can craft Quantum Entangloporters and Dimensional Stabilizers. Entangloporters link across dimensions.");
// Corroded Alien Alloy, described here as corroded plates, is named in the precursor_metallurgy
// guide as the input from the Martian ruins.
research(p, "precursor_metallurgy", "Precursor Metallurgy",
        "The corroded plates from the ruins are a quasicrystal grown through a metal matrix. The archive gives the recipe.");
// Its guide follows the precursor_metallurgy commentary rather than its own commentary, so this
// id's three calls are not adjacent.
research(p, "nanite_assembly", "Nanite Assembly",
        "Machines the size of a virus that build copies of themselves from raw material. The archive calls them the hands of the builders.");
rita(p, "precursor_metallurgy",
        "Metals are usually crystals, and their weak points are the boundaries between grains. A quasicrystal has no repeating grains, so cracks have nowhere easy to run. The Precursors grew one through tungsten and platinum; it stays hard far above the temperature where steel turns soft.");
rita(p, "nanite_assembly",
        "Every cell in your body is already a nanomachine: ribosomes read instructions and assemble proteins atom by atom. Eric Drexler proposed in 1986 that we could build machines the same way. Nobody has managed it. The archive shows a design that copies itself only while it has a signal and raw material, so it cannot run wild.");
// Precursor Alloy fabricated here is asked for by the precursor_shielding, nanite_assembly,
// antimatter_reactor and exotic_matter guides.
guide(p, "precursor_metallurgy",
        "Needs the Precursor Archive. Bring Corroded Alien Alloy from the Martian ruins, quasicrystals, tungsten plates and platinum plates. Afterwards fabricate Precursor Alloy in the Fabrication Unit.");
// The suit-wide protection described here matches the guide's rule of one Precursor Shield Unit in
// every suit piece.
research(p, "precursor_shielding", "Precursor Shielding",
        "A layer of Precursor Alloy that spreads heat, pressure and radiation over the whole suit instead of letting it through.");
rita(p, "precursor_shielding",
        "Radiation shields on Earth are thick and heavy: lead, water, concrete. Astronauts on the ISS still absorb about 150 times the yearly dose of people on the ground. The alloy here works differently. It catches the energy in its quasicrystal lattice and spreads it out as harmless heat over the whole suit.");
// Names Precursor Metallurgy and Pressure Suits together as prerequisites; both display names are
// quoted literally.
guide(p, "precursor_shielding",
        "Needs Precursor Metallurgy and Pressure Suits. Bring Precursor Alloy, Venus Shield Units and AI circuits. Afterwards fabricate the Precursor Shield Unit: one in every suit piece blocks heat, pressure and radiation with no time limit.");
// Eight Nanites per batch, each placing eight blocks, gives 64 blocks per fabricated batch. The
// Nanite Assembler introduced here is the builder the particle_accelerator guide points to.
guide(p, "nanite_assembly",
        "Needs Precursor Metallurgy. Bring Precursor Alloy, silicon wafers, gold wire and AI circuits. Afterwards fabricate Nanites in the Fabrication Unit, eight per batch. They will build megastructures. Also unlocks the Nanite Assembler: it builds the nearest structure whose hologram is shown, taking blocks and Nanites from containers next to it. One Nanite places eight blocks, no power needed.");
// Its commentary and guide follow immediately, keeping the three keys for this id together.
research(p, "particle_accelerator", "Particle Accelerator",
        "A ring of superconducting magnets that keeps a beam of electrons circling at almost the speed of light.");
rita(p, "particle_accelerator",
        "CERN's Large Hadron Collider is a ring 27 km around, 100 m underground, with 1,232 blue dipole magnets cooled to 1.9 K. A smaller ring that bends electrons is called a synchrotron: every turn the beam sheds X-rays, and labs line dozens of experiments around the ring to use them. Chip makers use that light to print patterns too fine for ordinary lenses.");
// About 2,400 casings at eight blocks per Nanite needs about 300 Nanites, roughly 38 batches of
// eight from the nanite_assembly guide. RESEARCH DATA doubling the Quantum Computer's speed is
// stated only in this text.
guide(p, "particle_accelerator",
        "Needs Nanite Assembly. Afterwards fabricate the Particle Accelerator controller and Accelerator Casings. The ring is 5x5 in cross-section with open corners and a 32-block radius: about 2,400 casings. Right-click the controller to show the hologram layer by layer and let a Nanite Assembler build it. Once built, right-click opens the control screen (sneak-click still shows the hologram): power it through Accelerator Ports, press START and pick RESEARCH DATA to double the Quantum Computer's research speed, or PRODUCTION to make Nanites from silicon wafers and Precursor Alloy in the linked QIO.");
// The cargo hub storing ore until home is ready matches the guide's rule that drones pause while
// the store is full.
research(p, "asteroid_mining", "Asteroid Mining",
        "A cargo hub parked in a belt, with drones that cut ore from passing rocks and keep it until home is ready to take it.");
rita(p, "asteroid_mining",
        "About three quarters of known asteroids are dark C-types, rich in carbon and water-bearing clay. One in six is a stony S-type. The rare M-types look like the cores of shattered protoplanets: iron and nickel, with platinum-group metals far richer than anywhere in Earth's crust. NASA's Psyche probe reaches the largest of them in 2029. The Kuiper Belt beyond Neptune holds far more material, but most of it is ice: water, methane and nitrogen around a rocky core. Our drones leave the ice and cut only the rock.");
// A hub holds 128 drones and a launch carries up to 64, so two full launches fill one hub. The
// Ceres-for-Belt and Pluto-for-Kuiper mapping is prose here; the ceres and pluto ids below carry
// only commentary.
guide(p, "asteroid_mining",
        "Needs Nanite Assembly, Quantum Entanglement, Gravity Assist and a charted Ceres. Afterwards fabricate Asteroid Cargo Hubs and Laser Mining Drones. Switch the Launch Controller to asteroid mode, load a hub into the Cargo Rocket and send it to the Asteroid Belt, or to the Kuiper Belt once Pluto is charted. Then send up to 64 drones per launch to a hub; a hub holds 128. Drones fill the hub's store of 1,048,000 ore blocks and the hub passes them to its linked QIO. Open the map in mining mode and click a belt or a body to see what its drones bring: drones sort the rock on site and bring home only what is useful: the Moon gives regolith for Helium-3, titanium, iron and some platinum, Mars iron, sylvite and sulfur, Venus lead and sulfur, Io sulfur. Ceres stands for the Asteroid Belt and Pluto for the Kuiper Belt. Farther sites mine faster; Io wears drones out three times as fast. About 10% of the drones wear out every hour; while the store is full they pause and none wear out. A distant QIO Drive Array must stay chunk loaded, for example with a Dimensional Stabilizer.");
// The commentary below gives the figures behind this description: 400,000 volts and about 3
// million amperes.
research(p, "io_flux_ring", "Io Flux Ring",
        "Io drags Jupiter's magnetic field through its own body and drives a current of millions of amperes along it. A ring of conductors around Io can tap it and beam the power home.");
rita(p, "io_flux_ring",
        "Io moves through Jupiter's magnetic field at 57 km/s. Like a wire pushed past a magnet, it builds up about 400,000 volts across itself, and a current of roughly 3 million amperes runs between Io and Jupiter's poles. That is about 2 terawatts, more than all of Earth's power stations together. Nanites can build the collector out of Io's own sulfur and iron; we only send the seed and the parts they cannot make.");
// The 5x5x16 silo and the 32-block distance are literal text. The three build stages and the
// Rectenna are named nowhere else in this method.
guide(p, "io_flux_ring",
        "Needs the Particle Accelerator, Antimatter Synthesis, Gravity Assist and a charted Io. Afterwards build a 5x5x16 Payload Silo of Silo Casings (corners left open) within 32 blocks of the Launch Controller; the hologram suggests a spot beside the pad. Right-click a casing, link a QIO frequency and press FILL. Switch the controller to megastructure mode, target Io and launch. The nanites finish the ring in three stages; build a Rectenna on Earth to receive the power.");
// "The cube" is the Enigmatic Cube, the enigma tier's circuit label written at the end of addTo.
research(p, "antimatter_reactor", "Antimatter Reactor",
        "Matter and antimatter turn completely into energy. The cube shows how to catch it.");
rita(p, "antimatter_reactor",
        "When a gram of antimatter meets a gram of matter, the energy released is about 43 kilotons of TNT, three Hiroshima bombs, from two grams. No fuel can carry more energy per kilogram. The hard part is not the reaction but catching the gamma rays and pions before they leave the room.");
// The 11x11x11 frame and the Enigmatic Cube requirement are written only here. The warp_drive
// guide's use of antimatter depends on this reactor research.
guide(p, "antimatter_reactor",
        "Needs Antimatter Synthesis and the Enigmatic Cube as the Quantum Computer circuit. Bring antimatter pellets, Precursor Alloy and tungsten plates. Afterwards fabricate the reactor parts and build an 11x11x11 frame: a full casing floor with the controller in the middle of the front edge, frame pillars on the four corners and a frame ring on top. Pipe antimatter into a port and take power from the ports.");
// The warp_drive guide names Exotic Matter as its prerequisite, and its entries come just before
// that research's.
research(p, "warp_drive", "Warp Drive",
        "A bubble of bent space carries the ship across a solar system in seconds. The cube shows how to hold it together.");
rita(p, "warp_drive",
        "In 1994 Miguel Alcubierre showed that general relativity allows a bubble that shrinks space ahead of a ship and stretches it behind. The ship itself never moves faster than light inside the bubble. The catch is negative energy: exotic matter to shape the field, and a vast amount of energy to bend space at all.");
// The 10-second charge and the rule that everyone must be seated are literal text in this guide
// only.
guide(p, "warp_drive",
        "Needs Exotic Matter. Fabricate a Warp Drive and put it on a ship. Load antimatter pellets or pipe antimatter in, and right-click exotic matter into it. Pick a destination in the Ship Information Center, choose WARP and press ENGAGE: once everyone is seated the field charges for 10 seconds and the ship appears in front of the destination. Each jump burns antimatter by distance and leaks a little exotic matter.");
// Named as the Warp Drive prerequisite in the guide two calls above.
research(p, "exotic_matter", "Exotic Matter",
        "Matter with negative energy density. The cube shows how to squeeze it out of the vacuum with an accelerator beam.");
rita(p, "exotic_matter",
        "Between two metal plates a fraction of a micrometre apart, the vacuum holds less energy than the empty space outside: the Casimir effect, measured in 1997. Negative energy like this is what a warp bubble or a traversable wormhole would need, in amounts no lab could ever make. The cube's lattice seems to make it in bulk.");
// At least six Accelerator Ports and the Precursor Alloy and Nanite inputs are stated only here.
// The particle_accelerator guide names the same ports for powering the ring.
guide(p, "exotic_matter",
        "Needs the Antimatter Reactor and the Particle Accelerator. Afterwards open the accelerator's PRODUCE tab and choose Exotic Matter: each unit takes Precursor Alloy and Nanites from the linked QIO and the ring draws 24 MFE/t while it runs (a finished Io Flux Ring or a very large fusion plant), fed through at least six Accelerator Ports.");
// Starts the long run of commentary for ids whose names and guides were written above. The order
// here does not follow the order of their research() calls.
rita(p, "quasicrystals",
        "Quasicrystals are ordered but never repeat, like a Penrose tiling in three dimensions. Dan Shechtman found one in rapidly cooled aluminum in 1982 and was told it could not exist; he won the Nobel Prize in 2011. The only natural ones ever found came from a meteorite.");
// Commentary for anomaly_detection. The resonance idea repeats the anomaly_detection description's
// claim that quasicrystal sensors answer matching matter.
rita(p, "anomaly_detection",
        "A crystal lattice rings at frequencies set by its order, so two quasicrystals with the same pattern resonate together. Nothing natural on Mars should answer that signal. If something buried does, someone made it.");
// The clear-sky rule matches both the space_observation description and its guide.
rita(p, "space_observation",
        "A radio antenna does not need darkness, but it does need a quiet sky. Rain and storms drown faint signals, so it listens whenever the sky is clear, day or night. The bigger the dish, the finer the detail it can separate.");
rita(p, "deep_mining",
        "Real mines reach almost 4 km down, where the rock is hot enough to burn skin. A headframe holds the hoist that lowers the drill and lifts ore up the shaft. Drill bits are tipped with tungsten carbide, nearly as hard as diamond.");
rita(p, "launch_systems",
        "Reaching low orbit takes about 9.4 km/s of velocity change, most of it spent fighting gravity and drag. The tower keeps the rocket topped up with cryogenic propellant until the last seconds. Cargo flies first, because a payload can be rebuilt and a crew cannot.");
// Ends by naming Advanced Technology research, one of the tier names the tier comment further down
// tracks.
rita(p, "at_computing",
        "Platinum barely reacts with anything, so its contacts last where silver would tarnish. Stacking more wafer layers shortens the paths between transistors, which means less heat per calculation. That headroom is enough for Advanced Technology research.");
rita(p, "satellite_engineering",
        "Every satellite shares the same basic body, called the bus: solar panels, batteries, a radio and small thrusters to keep it pointed. Only the payload changes between a camera, a relay or a radar. Building them all on one bus is how satellites became cheap.");
rita(p, "orbital_payloads",
        "With a relay up there, every other payload can talk to us. Cameras, radar, positioning: same bus, different eyes.");
rita(p, "space_telescopes",
        "Earth's atmosphere blurs starlight and blocks most infrared. A telescope in orbit sees sharper, and cooling its detector close to absolute zero lets it catch the faint heat of distant galaxies. The James Webb mirror is gold-coated beryllium, 6.5 m wide.");
rita(p, "life_support",
        "Without pressure, the water in your body boils at 37 °C and you black out in about 15 seconds. A suit keeps a low pressure of pure oxygen around you and pumps your body heat away. In sunlight a surface can bake at 120 °C while the shade drops below -150 °C.");
rita(p, "crewed_spaceflight",
        "Apollo reached the Moon with a flight computer slower than a pocket calculator. What matters is thrust and control: engines strong enough to lift the ship and a computer that keeps it steady. The cheapest route to the Moon takes about three days.");
// Commentary for pulse_propulsion. Its point about wasted propellant is the four-times burn of the
// description and guide.
rita(p, "pulse_propulsion",
        "Project Orion studied a ship pushed by a series of explosions against a heavy plate. Pulsing lets an engine run far hotter than it could continuously, but it wastes propellant. Without a better fuel, a trip to Mars still drains the tanks.");
rita(p, "superconductivity",
        "Cooled below about 9 kelvin, niobium-titanium loses all electrical resistance: a current started in a closed loop keeps flowing for years. The magnets of nearly every MRI scanner and of the Large Hadron Collider are wound from it. Tantalum sits next to niobium in the same ore; its oxide grows as an extremely thin, even film, which is why the smallest high-capacity capacitors are made of it.");
rita(p, "energy_weaponry",
        "A laser carries no momentum worth mentioning, so there is no recoil and no knockback: all the energy turns into heat where the beam lands. The same heat builds up in the emitter, which is why the rifle has to stop and cool. Real high-energy lasers spend most of their engineering on getting rid of that heat.");
rita(p, "atx_computing",
        "Tungsten does not soften in the heat of dense circuits, so it carries power where copper would fail. Error correction keeps the circuit working even when a cosmic ray flips a bit. Probes beyond Earth need that, and so does Deep Space Integration research.");
// "about twice as fast" is the commentary's form of the 500 to 1000 b/s step.
rita(p, "fission_pulse",
        "One kilogram of uranium-235 releases as much energy as burning about 2,700 tonnes of coal. Fissile fuel in the pulse drives turns that energy into thrust instead of hauling huge propellant tanks. It reaches Mars about twice as fast as a propellant pulse.");
rita(p, "pressure_suits",
        "Venus presses down with 92 times Earth's air pressure, like being 900 m under the sea. A soft suit would be crushed flat, so the torso and joints get reinforced shells. Deep sea divers use similar hard suits to keep surface pressure inside.");
rita(p, "ai_computing",
        "A neural network is many simple units adjusting their connections until the answers come out right. Platinum and dense silicon let this circuit train one on board. With it I can plan research that no fixed program could.");
rita(p, "fusion_pulse",
        "A deuterium nucleus and a helium-3 nucleus fuse into ordinary helium and a fast proton, with no neutron released. Charged products can be steered by magnets straight out of the nozzle as thrust. That is why helium-3 from the Moon is worth more than gold.");
rita(p, "nuclear_fission",
        "A uranium-235 nucleus that swallows a slow neutron splits in two and frees two or three more neutrons. Control rods soak up the extras so exactly one goes on to split the next nucleus. Too few and the reactor dies, too many and it runs away.");
rita(p, "fusion_ignition",
        "Deuterium and tritium fuse at about a hundred million degrees, far hotter than the core of the Sun. No wall survives that, so magnets hold the plasma in empty space while lasers light it. Each reaction throws out a fast neutron, which is where the heat comes from.");
// Commentary for ender_pearl_analysis, the first of five early ids that get rita() and guide() but
// no research() call in this method.
rita(p, "ender_pearl_analysis",
        "Nobody knows yet why an ender pearl jumps. The pearl behaves as if two places were briefly the same place. Real physics has no such shortcut: even light needs eight minutes from the Sun to us.");
rita(p, "industrial_pressing",
        "Rolling squeezes a metal between two cylinders. Each pass thins it and lines up its grains, so the plate gets stronger as it gets thinner. Aluminum is a third as dense as steel, which is why every kilogram we save starts here.");
rita(p, "vacuum_metallurgy",
        "Molten titanium grabs oxygen and nitrogen straight out of the air and turns brittle. In a vacuum arc furnace an electric arc melts the metal with nothing around it to react with. Real titanium is made exactly like this, often melted twice.");
rita(p, "xt_computing",
        "A silicon wafer is a single crystal sliced thinner than a fingernail. Gold does not corrode, so it makes the most reliable contacts. More transistors on that wafer means more calculations per second, enough for Extended Architecture research.");
// Last research commentary before the body entries. The refractory id's guide is far above, in the
// run of guides.
rita(p, "refractory_metallurgy",
        "Tungsten has the highest melting point of any metal, 3422 °C. It is too hard to cast like iron, so industry presses its powder and sinters it. Rocket nozzles and heat shields use it because it stays solid where steel would drip.");
// Bodies share the research.galtafen. prefix and the .rita suffix with research entries. A
// body id therefore must never equal a research id, because both would write the same key. "io"
// and "io_flux_ring" stay separate only because the strings differ. Body ids get only a .rita key
// in this file.
rita(p, "earth",
        "From orbit Earth's atmosphere is a blue line thinner than an apple's skin, about 100 km to the edge of space. Above it, thousands of satellites and pieces of debris circle at 7.8 km/s. Charting that traffic is the first step to getting out safely.");
// Commentary for the body id moon. The helium-3 in regolith named here is the source the
// fusion_pulse and quantum_computing guides describe extracting.
rita(p, "moon",
        "The Moon has almost no atmosphere, so the solar wind has been hitting its soil for four billion years. That wind left helium-3 trapped in the regolith, especially in titanium-rich mare basalt. One sixth of Earth's gravity makes it the cheapest place to launch from.");
rita(p, "mercury",
        "Mercury's day side reaches 430 °C and its night side drops to -180 °C. Yet radar found water ice in its polar craters, where sunlight never reaches the floor. Its huge iron core makes up most of the planet.");
rita(p, "venus",
        "Venus is almost Earth's twin in size, but its carbon dioxide atmosphere is 92 times thicker. The greenhouse effect keeps the surface at 465 °C, hotter than Mercury. Soviet Venera landers survived there for less than two hours.");
rita(p, "mars",
        "Mars has 38% of Earth's gravity and an atmosphere of 95% carbon dioxide at under 1% of our pressure. Dry river valleys show water once flowed there. That carbon dioxide plus hydrogen can be turned into methane fuel on site.");
rita(p, "ceres",
        "Ceres holds about a third of the asteroid belt's mass. The Dawn probe found bright salt deposits in Occator crater, left by brine rising from below. It may hold more fresh water than all of Earth's lakes.");
rita(p, "jupiter",
        "Jupiter is mostly hydrogen and helium, more than twice the mass of every other planet combined. Its magnetic field traps radiation strong enough to kill an unshielded human in days. The Great Red Spot is a storm wider than Earth.");
rita(p, "saturn",
        "Saturn is less dense than water. Its rings are mostly ice chunks, some as small as dust and some as big as houses, yet the main rings are only tens of meters thick. Winds at its equator reach 1800 km/h.");
rita(p, "titan",
        "Titan is the only moon with a thick atmosphere, 1.5 times Earth's surface pressure and mostly nitrogen. At -179 °C, methane rains down and fills lakes and seas. Its low gravity and dense air would let a person fly with strapped-on wings.");
// The flux tube described here is the physics the io_flux_ring description and commentary build
// on, under their own separate id.
rita(p, "io",
        "Io is the most volcanic body in the Solar System: hundreds of active volcanoes, lava lakes and sulfur plumes reaching 400 km high. As it moves through Jupiter's magnetic field, a current of trillions of watts flows between Io and Jupiter along a flux tube.");
rita(p, "enceladus",
        "Enceladus is one of the brightest objects in the Solar System, covered in fresh ice. Geysers at its south pole spray water, salts and organic molecules into space from a global ocean under the ice, warmed by hydrothermal vents.");
rita(p, "uranus",
        "Uranus is tilted 98°, so each pole gets 42 years of sunlight followed by 42 years of darkness. Methane in its upper atmosphere absorbs red light and gives it that cyan color. Only Voyager 2 has ever visited it.");
rita(p, "neptune",
        "Neptune is so far away that it takes 165 years to orbit the Sun once. It was found by mathematics before anyone saw it, from the way it tugged on Uranus. Its winds reach 2100 km/h, the fastest measured on any planet.");
rita(p, "pluto",
        "Pluto is smaller than our Moon and sits in the Kuiper Belt among thousands of icy bodies. New Horizons found a heart-shaped plain of frozen nitrogen that slowly churns like a lava lamp. Sunlight there is about 1/900 of what Earth gets.");
rita(p, "eris",
        "Eris is almost exactly Pluto's size but more massive. Its discovery in 2005 forced astronomers to define the word planet, and Pluto lost the title. It is currently about three times farther from the Sun than Pluto.");
// The first body past the Solar System's planets and dwarf planets. The space_telescopes guide
// says the telescope is needed to observe it.
rita(p, "sun",
        "The Sun fuses 600 million tonnes of hydrogen into helium every second. Its light takes 8 minutes to reach Earth, but the energy took up to 170,000 years to escape from the core. Flares and solar wind shape the space weather every ship must survive.");
rita(p, "alpha_centauri",
        "Alpha Centauri is the closest star system, 4.37 light years away. Its smallest star, Proxima Centauri, has at least one planet in its habitable zone. Even at 10% of light speed, the trip would take over 40 years.");
rita(p, "trappist_1",
        "TRAPPIST-1 is a cool red dwarf 40 light years away with seven Earth-sized planets. Three of them orbit where liquid water could exist. They are so close together that one would look bigger than our Moon in another's sky.");
rita(p, "crab_pulsar",
        "The Crab Pulsar is what remains of a star that exploded in 1054, an event Chinese astronomers recorded. A city-sized ball of neutrons spins 30 times per second and sweeps a beam across us like a lighthouse. A teaspoon of it would weigh billions of tonnes.");
rita(p, "helix_nebula",
        "The Helix Nebula is a dying Sun-like star throwing off its outer layers. In about five billion years our own Sun will do the same. The glowing gas holds carbon, oxygen and nitrogen that will build new stars and planets.");
rita(p, "sagittarius_a",
        "Sagittarius A* is the black hole at the centre of our galaxy, four million times the mass of the Sun. We proved it by tracking stars orbiting an invisible point, and imaged its shadow in 2022. Nothing that crosses its event horizon comes back.");
rita(p, "milky_way",
        "The Milky Way is a barred spiral of 100 to 400 billion stars, about 100,000 light years across. We sit in a minor arm, 26,000 light years from the centre. Most of its mass is dark matter we cannot see directly.");
rita(p, "magellanic_cloud",
        "The Magellanic Clouds are two small galaxies orbiting the Milky Way, visible to the naked eye from the southern hemisphere. In 1987 a supernova there sent neutrinos that detectors on Earth caught. Our galaxy's gravity is slowly pulling them apart.");
// Last body commentary. After it, only the tier labels remain, which use their own prefix rather
// than the research helpers.
rita(p, "andromeda",
        "Andromeda is the nearest large galaxy, 2.5 million light years away. The light we see left it before humans existed. It is approaching at 110 km/s and will merge with the Milky Way in about four to five billion years.");

        // Tier keys use the research_tier.galtafen. prefix, not the research one. The
        // display names below are also written by hand into research prose. "Extended
        // Architecture" is in the at_computing guide. "Advanced Technology" is in the at_computing
        // description and the atx_computing guide. "Deep Space Integration" is in the
        // atx_computing description and the ai_computing guide. "Neural Systems" is in the
        // ai_computing description. "Xenotech" is in the quantum_computing and
        // precursor_decryption guides, and "Transcendence" in the quantum_computing guide.
        // Renaming a tier here leaves all of those sentences unchanged.
        p.add("research_tier.galtafen.tier_0", "Silicon Standard");
        // The tier ids tier_0, xt, at, atx and ai share their letters with the research ids
        // xt_computing, at_computing, atx_computing and ai_computing. The key strings differ only
        // by prefix and suffix, so they do not overlap.
        p.add("research_tier.galtafen.xt", "Extended Architecture");
        p.add("research_tier.galtafen.at", "Advanced Technology");
        p.add("research_tier.galtafen.atx", "Deep Space Integration");
        p.add("research_tier.galtafen.ai", "Neural Systems");
        p.add("research_tier.galtafen.precursor", "Xenotech");
        p.add("research_tier.galtafen.enigma", "Transcendence");
        // Each tier gets a second key made by appending .circuit to its tier key. For example,
        // research_tier.galtafen.xt becomes research_tier.galtafen.xt.circuit, so every tier
        // writes exactly two entries here.
        p.add("research_tier.galtafen.tier_0.circuit", "Computing Circuit");
        p.add("research_tier.galtafen.xt.circuit", "XT Computing Circuit");
        p.add("research_tier.galtafen.at.circuit", "AT Computing Circuit");
        p.add("research_tier.galtafen.atx.circuit", "ATX Computing Circuit");
        p.add("research_tier.galtafen.ai.circuit", "AI Computing Circuit");
        // "Precursor Core" is written by hand in the quantum_computing, precursor_decryption and
        // precursor_archive guides, and renaming it here leaves those sentences unchanged.
        p.add("research_tier.galtafen.precursor.circuit", "Precursor Core");
        // "Enigmatic Cube" is written by hand in the quantum_computing and antimatter_reactor
        // guides, and those sentences do not follow a change here.
        p.add("research_tier.galtafen.enigma.circuit", "Enigmatic Cube");
    }

    // Commentary on a research or body in RITA's own voice.
    private static void rita(ModLanguageProvider p, String research, String text) {
        // For rita(p, "moon", ...) the key is research.galtafen.moon.rita. The id goes into the
        // key unchanged, with no check of which kind of id it is.
        p.add("research.galtafen." + research + ".rita", text);
    }

    // Assignment brief per research: what it needs and what it unlocks.
    private static void guide(ModLanguageProvider p, String research, String text) {
        // For guide(p, "xt_computing", ...) the key is research.galtafen.xt_computing.guide. It is
        // written with no matching .name or .desc key unless research() is also called for that
        // id.
        p.add("research.galtafen." + research + ".guide", text);
    }

    /**
     * Writes the display name and the description of one id as a pair, so a research entry from
     * this method never has one without the other. Commentary and guide come from the separate
     * helpers above and can exist for ids this method never names.
     */
    private static void research(ModLanguageProvider p, String research, String name, String description) {
        // The .name and .desc keys share their prefix and id with the .rita and .guide keys of the
        // other helpers. Only the four suffixes keep an id's entries apart.
        p.add("research.galtafen." + research + ".name", name);
        p.add("research.galtafen." + research + ".desc", description);
    }
}
