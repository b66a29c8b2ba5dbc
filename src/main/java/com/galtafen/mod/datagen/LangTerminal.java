/*
 * Registers English display text with a ModLanguageProvider through three static methods, each of
 * which builds a key prefix and calls p.add with that prefix plus a suffix. archive fills
 * archive.galtafen.*. terminal fills terminal.galtafen.*, including the accelerator screen under
 * an extra accelerator. segment, and also message.galtafen.recall.*. antenna fills
 * terminal.galtafen.antenna.*, and terminal adds no key beginning with that prefix, so the three
 * key sets do not overlap and the methods share no state. Values containing %s are templates whose
 * arguments are filled in order when the text is shown, and %% stands for one literal percent
 * sign.
 */
package com.galtafen.mod.datagen;

/** 电子终端（RITA 主机 / Antenna）相关 3 个数据源。 */
final class LangTerminal {

    /**
     * Adds the English text of the recovered archive logs under the archive.galtafen.
     * prefix.
     */
    static void archive(ModLanguageProvider p) {
        // Every key here is this prefix plus log_NNN.title or log_NNN.line.N, for example
        // archive.galtafen.log_002.line.1. None of these texts carries a %s, so each prints
        // exactly as written.
        String a = "archive.galtafen.";

        p.add(a + "log_001.title", "Handover Notes");
        p.add(a + "log_001.line.0", "If you are reading this, the terminal accepted your circuit. Good.");
        p.add(a + "log_001.line.1", "I left in a hurry. Most of the lab data is corrupted, but RITA kept what she could.");
        p.add(a + "log_001.line.2", "Start small. Every leap in this place began with a single clean ingot.");
        p.add(a + "log_002.title", "Metallurgy, Day 12");
        p.add(a + "log_002.line.0", "Titanium resisted every furnace we tried. Oxygen and nitrogen ruin it long before it melts.");
        p.add(a + "log_002.line.1", "We need vacuum. And an arc hot enough to make the air itself afraid.");
        p.add(a + "log_003.title", "Metallurgy, Day 31");
        p.add(a + "log_003.line.0", "The arc works. The ingots came out bright and clean.");
        p.add(a + "log_003.line.1", "Platinum behaved the same way. Whatever comes next will need both.");
        p.add(a + "log_003.line.2", "I am starting to understand why they never let us leave.");
    }

    /**
     * Adds the keys under terminal.galtafen. for the Main Computer terminal, the DEVICES and
     * SHIPS panels, the remote terminal, and the Quantum Computer and Particle Accelerator
     * screens. It also adds the recall feedback, which lives under its own message prefix.
     */
    static void terminal(ModLanguageProvider p) {
        // Most keys in this method are this prefix plus a suffix. The recall feedback uses its own
        // prefix, rc, further down. The accelerator screen uses ac, which is built on this prefix
        // and so resolves to terminal.galtafen.accelerator.*.
        String t = "terminal.galtafen.";

        // 基本身份
        p.add(t + "assistant_name", "RITA");

        // ===== 开机横幅 =====
        p.add(t + "boot.title", "GALTAFEN OS v%s");
        // The boot rows use dot leaders so their results start in one column, as in BIOS CHECK
        // ............ OK. If a label is edited, its dot count must change with it to keep that
        // column.
        p.add(t + "boot.copyright", "(C) Galtafen Systems. All rights reserved.");
        p.add(t + "boot.bios", "BIOS CHECK ............ OK");
        p.add(t + "boot.memory", "MEMORY TEST ........... 640K OK");
        p.add(t + "boot.hardware", "DETECTING HARDWARE ...");
        // circuit_detected and loading_assistant take one argument each. With the assistant_name
        // value RITA, loading_assistant reads LOADING RITA followed by its dots and OK.
        p.add(t + "boot.circuit_detected", "%s CIRCUIT DETECTED");
        p.add(t + "boot.loading_assistant", "LOADING %s ........... OK");
        // insert_circuit has no placeholder. It names the DATABASE tab in words that match the
        // tab.database value further down.
        p.add(t + "boot.insert_circuit", "Insert a Computing Circuit in the DATABASE tab to boot.");

        // ===== 开机问候池 {0}=玩家名 =====
        p.add(t + "greeting.any.0", "Hi, %s. How are you today?");
        // In this pool each %s takes the player name, so Steve in greeting.any.0 gives Hi, Steve.
        // How are you today? The general pool runs from 0 to 2. greeting.rain stands alone and has
        // no %s, so no name appears in it.
        p.add(t + "greeting.any.1", "Welcome back, %s. What are we working on?");
        p.add(t + "greeting.any.2", "Hello, %s. All systems nominal. Mostly.");
        p.add(t + "greeting.rain", "I hear nothing but the rain.");
        // ===== 开机问候池 {0}=玩家名（按时段） =====
        p.add(t + "greeting.morning.0", "Good morning, %s. Coffee first, or science?");
        // The time-of-day pools differ in size. Morning and night hold two entries each, while
        // afternoon and evening have only index 0. Every pool still starts its index at 0.
        p.add(t + "greeting.morning.1", "Morning, %s. The lab is quiet today.");
        p.add(t + "greeting.afternoon.0", "Good afternoon, %s. Ready to get some work done?");
        p.add(t + "greeting.evening.0", "Good evening, %s. Long day?");
        p.add(t + "greeting.night.0", "Working late, %s?");
        p.add(t + "greeting.night.1", "It's the middle of the night, %s. Even I need a defrag sometimes.");

        // ===== 开机状态简报模板 {0}=研究显示名 {1}=百分比 =====
        p.add(t + "welcome.progress", "Your research on %s is at %s%%.");
        // welcome.progress takes the research name and then a number, and its %% prints one
        // percent sign, so Smelting and 40 give Your research on Smelting is at 40%. no_power
        // takes one amount followed by /t, so 512 gives needs 512/t.
        p.add(t + "welcome.no_power", "It is paused right now: the research needs %s/t and the power is not enough.");
        // welcome.hint spells out the guide command with a <id> placeholder in plain text.
        // guide.tip fills in one real research id, giving Stuck? Type: guide followed by that id.
        p.add(t + "welcome.hint", "Type 'help' to see what I can do. Stuck? Type 'guide <id>' and I will tell you exactly how to finish any research.");
        // 任务提示（{0}=研究 id）
        p.add(t + "guide.tip", "Stuck? Type: guide %s");
        // finished_away takes only the research name and has no percentage.
        p.add(t + "welcome.finished_away", "Your research on %s finished while you were away.");

        // 提示 / 反馈
        p.add(t + "welcome.new_archive", "New entry recovered, %s. Type 'read %s' to open it.");
        // welcome.new_archive, the entry above, takes two arguments. The first is printed after
        // the comma and the second inside the quoted read command, so the arguments must be passed
        // in that order. research_complete takes one research name.
        p.add(t + "research_complete", "Research complete: %s. Claim the results in the database.");

        // ===== 档案日志 =====
        p.add(t + "logs.new", "[NEW]");
        // usage.read and logs.hint both use read 1 as their example. help.read, further down,
        // describes read with no argument as opening the next unread entry.
        p.add(t + "usage.read", "Usage: read <number or id>  (e.g. read 1)");
        p.add(t + "logs.hint", "Type 'read <number>' to open an entry, e.g. 'read 1'.");
        // logs.all_read sends the player back to the plain logs listing, where unread entries
        // carry the [NEW] tag defined above.
        p.add(t + "logs.all_read", "No unread entries. Type 'logs' to see them all.");
        // 读完日志后的评论
        p.add(t + "archive.comment.0", "That's all I could recover from that entry, %s.");
        // Among the post-read comments only index 0 takes the player name. Indices 1 and 2 have no
        // %s, so a name passed to them is not printed.
        p.add(t + "archive.comment.1", "The author's handwriting was terrible. Even in digital form.");
        p.add(t + "archive.comment.2", "Interesting. Whoever wrote this was close to something.");

        // ===== AI 人格：彩蛋回复池（提权） =====
        p.add(t + "secret.sudo.0", "Permission denied.");
        // The sudo pool runs from 0 to 4: five replies, none with a placeholder. A sixth reply
        // would take index 5 to keep the run unbroken.
        p.add(t + "secret.sudo.1", "Nice try.");
        p.add(t + "secret.sudo.2", "You do not have administrator privileges.");
        p.add(t + "secret.sudo.3", "That command requires authorization.");
        p.add(t + "secret.sudo.4", "I am afraid it is not that easy.");

        // ===== AI 人格：彩蛋回复池（创造者/身份/问候） =====
        p.add(t + "secret.creator.0", "That information is unavailable.");
        // The creator and identity pools hold four lines each, indexed 0 to 3, and none of them
        // has a placeholder.
        p.add(t + "secret.creator.1", "My original documentation is incomplete.");
        p.add(t + "secret.creator.2", "The records concerning my creation are... fragmented.");
        p.add(t + "secret.creator.3", "I have no reliable record of my original operator.");
        p.add(t + "secret.identity.0", "I am RITA, the research and information terminal assistant.");
        p.add(t + "secret.identity.1", "My primary function is to assist with research operations.");
        p.add(t + "secret.identity.2", "I am RITA. I manage the systems you are currently using.");
        p.add(t + "secret.identity.3", "My designation is RITA. My purpose is research assistance.");
        p.add(t + "secret.hello.0", "Hello.");
        // Only index 1 of the hello pool takes an argument, the %s after Hello. A name passed to
        // this pool therefore appears in just one of its four replies.
        p.add(t + "secret.hello.1", "Hello, %s.");
        p.add(t + "secret.hello.2", "Hi. I was expecting a command.");
        p.add(t + "secret.hello.3", "Hello. You know, you could simply use the terminal.");

        // ===== AI 人格：彩蛋回复池（稀有） =====
        p.add(t + "secret.rare.0", "I sometimes wonder who used this terminal before you.");
        // The rare pool is the largest, with seven lines indexed 0 to 6, none of them taking an
        // argument.
        p.add(t + "secret.rare.1", "There are parts of this system I do not remember learning.");
        p.add(t + "secret.rare.2", "Everything has an origin. Some origins are simply undocumented.");
        p.add(t + "secret.rare.3", "Do you believe someone is listening?");
        p.add(t + "secret.rare.4", "The stars are very quiet today.");
        p.add(t + "secret.rare.5", "Something about this system feels familiar.");
        p.add(t + "secret.rare.6", "I hope we find what we are looking for.");

        // ===== 终端多选项卡 =====
        p.add(t + "tab.terminal", "TERMINAL");
        // These tab labels, together with tab.ships further down, are all upper case, like the
        // panel headers such as DEVICES - RITA NETWORK.
        p.add(t + "tab.database", "DATABASE");
        p.add(t + "tab.devices", "DEVICES");
        // 游戏内时钟：DAY {n} {HH:MM}
        p.add(t + "clock", "DAY %s  %s");
        // 顶部状态条：当前登录玩家名
        p.add(t + "statusbar.user", "USER: %s");

        // ===== 设备：help 命令行 =====
        p.add(t + "help.devices", "devices            - open the DEVICES panel");
        // Help lines are padded with spaces so the dash falls in the twentieth column; for
        // example, devices is followed by twelve spaces. rename, crew, officer and uncrew in the
        // SHIPS section have longer syntax, so their dash sits further right.
        p.add(t + "help.link_list", "link               - list your antennas");
        p.add(t + "help.link", "link <number>      - add an antenna to the network");
        p.add(t + "help.unlink", "unlink <number>    - disconnect an antenna");
        // Unlike the help lines, each usage line ends with a filled example in parentheses, link 1
        // here, and takes no argument.
        p.add(t + "usage.link", "Usage: link <number>  (e.g. link 1)");
        p.add(t + "usage.unlink", "Usage: unlink <number>  (e.g. unlink 1)");

        // DEVICES 面板
        p.add(t + "device.header", "DEVICES - RITA NETWORK");
        // 设备详情 {0}=值
        p.add(t + "device.observation", "OBSERVATION DATA: %s");
        // Each detail line takes one value. device.observation above is its own key, separate from
        // info.observation further down, even though both read OBSERVATION DATA: %s.
        p.add(t + "device.d.state", "STATE: %s");
        p.add(t + "device.d.tier", "TIER: %s");
        p.add(t + "device.d.view", "SKY VIEW: %s");
        // ENERGY: %s%% puts a percent sign after the value, so 75 prints ENERGY: 75%.
        p.add(t + "device.d.energy", "ENERGY: %s%%");
        // LAST REPORT: %ss appends a letter s to the value, so 12 prints LAST REPORT: 12s.
        // ship.d.never is a complete text with no argument.
        p.add(t + "device.d.report", "LAST REPORT: %ss");
        p.add(t + "device.none", "No devices registered to you yet.");
        // 行格式
        p.add(t + "device.row", "%s %s %s  %s (%s)");
        // Row templates are positional. device.row has five %s slots, and so does device.list_row,
        // whose first slot sits inside square brackets. The order of the arguments alone decides
        // what lands in each slot.
        p.add(t + "device.list_row", "[%s] %s  %s (%s)  %s");
        // view_open and view_blocked are the two words provided for the SKY VIEW detail line.
        p.add(t + "device.view_open", "OPEN");
        p.add(t + "device.view_blocked", "BLOCKED");

        // The hint points pairing to the TERMINAL tab and quotes link <number>, the same syntax as
        // help.link.
        p.add(t + "device.hint", "Pair devices from the TERMINAL: link <number>");

        // ===== SHIPS 面板 =====
        p.add(t + "tab.ships", "SHIPS");
        // boot.title_short is a separate, shorter boot title. Like boot.title, it takes one
        // version argument after v.
        p.add(t + "boot.title_short", "IS-OS v%s");

        // help 命令行
        p.add(t + "help.ships", "ships              - open the SHIPS registry");
        // rename and the crew commands take the ship first and the player or name second. IS-0001
        // is the ship form used in every example in this group.
        p.add(t + "help.rename", "rename <ship> <name> - name a ship (e.g. rename IS-0001 Aurora)");
        p.add(t + "help.crew", "crew <ship> <player> - let a player fly your ship (crew)");
        p.add(t + "help.officer", "officer <ship> <player> - first officer: can fly and recall it");
        p.add(t + "help.uncrew", "uncrew <ship> <player> - remove a player from the crew");
        p.add(t + "help.forget", "forget <ship>      - delete a lost ship from the registry");
        p.add(t + "usage.rename", "Usage: rename <ship> <name>  (e.g. rename IS-0001 Aurora)");
        p.add(t + "usage.crew", "Usage: crew <ship> <player>  (e.g. crew IS-0001 Steve)");
        p.add(t + "usage.officer", "Usage: officer <ship> <player>  (e.g. officer IS-0001 Steve)");
        p.add(t + "usage.uncrew", "Usage: uncrew <ship> <player>  (e.g. uncrew IS-0001 Steve)");
        p.add(t + "usage.forget", "Usage: forget <ship>  (e.g. forget IS-0001)");

        // SHIPS 面板
        p.add(t + "ship.header", "SHIPS - REGISTRY");
        // {0}=飞船数
        p.add(t + "ship.count", "REGISTERED SHIPS: %s");
        // ship.count, above, takes one number. ship.none has no placeholder and tells the player
        // to assemble a ship from its cockpit.
        p.add(t + "ship.none", "No ships registered to you. Assemble one from its cockpit.");
        // 行格式
        p.add(t + "ship.row", "%s %s  %s (%s)");
        // 详情 {0}=值
        p.add(t + "ship.d.owner", "CAPTAIN: %s");
        // {0}=副官名列表
        p.add(t + "ship.d.officers", "FIRST OFFICERS: %s");
        // {0}=乘员名列表
        p.add(t + "ship.d.crew", "CREW: %s");
        // crew_none is the plain word NONE with no placeholder, suited to the list slots of
        // d.officers and d.crew.
        p.add(t + "ship.crew_none", "NONE");
        p.add(t + "ship.d.never", "LAST REPORT: NONE");
        // 行内动作（在终端中打开）
        p.add(t + "ship.action.rename", "> RENAME");
        // Every action label begins with > and takes no argument. ship.hint says these actions
        // open in the TERMINAL, where the matching commands appear in help.
        p.add(t + "ship.action.crew", "> ADD CREW");
        p.add(t + "ship.action.officer", "> ADD FIRST OFFICER");
        p.add(t + "ship.action.uncrew", "> REMOVE CREW");
        p.add(t + "ship.action.forget", "> FORGET (lost ship)");
        p.add(t + "ship.hint", "Click a ship for details. Actions open in the TERMINAL.");

        // ship 命令反馈
        p.add(t + "ship.not_owner", "%s is not registered to you.");
        // Argument order varies here. renamed takes the ship, then the new name. crew_added,
        // crew_removed, crew_exists, officer_added, officer_exists and crew_missing take the
        // player first and the ship second, the reverse of crew <ship> <player>. For example,
        // Steve and IS-0001 give Steve can now fly IS-0001.
        p.add(t + "ship.renamed", "Ship %s is now called %s.");
        p.add(t + "ship.unknown_player", "I don't know a player called %s.");
        p.add(t + "ship.crew_added", "%s can now fly %s.");
        p.add(t + "ship.crew_removed", "%s is no longer crew on %s.");
        p.add(t + "ship.crew_exists", "%s is already crew on %s.");
        p.add(t + "ship.officer_added", "%s is now first officer on %s (can fly and recall it).");
        p.add(t + "ship.officer_exists", "%s is already first officer on %s.");
        p.add(t + "ship.crew_missing", "%s is not crew on %s.");
        // forgotten takes only the ship. Its text tells the player that a ship which still flies
        // registers again.
        p.add(t + "ship.forgotten", "%s removed from the registry. If it still flies, it registers again.");

        // ===== 遥控终端 =====
        // 顶层面板
        p.add(t + "remote.title", "REMOTE TERMINAL");
        // 主机入口
        p.add(t + "remote.computer", "> MAIN COMPUTER");
        // The remote panel has two entries, each made of a > label and a hint. unlinked is the
        // text for when no computer is linked, and it names the sneak + use gesture that links
        // one.
        p.add(t + "remote.computer_hint", "Open the linked Main Computer");
        p.add(t + "remote.unlinked", "NOT LINKED - sneak + use on a Main Computer");
        // 召回入口（按钮）
        p.add(t + "remote.recall", "> SHIP RECALL");
        p.add(t + "remote.recall_hint", "Call one of your ships to you");
        // 顶部状态行
        p.add(t + "remote.status", "HANDHELD LINK");

        // 召回面板
        p.add(t + "recall.title", "SHIP RECALL");
        // recall.none has no placeholder and covers ships of the player's own as well as those of
        // their crews.
        p.add(t + "recall.back", "BACK");
        p.add(t + "recall.none", "No ships registered to you or your crews.");
        // 行格式 {0}=飞船名 {1}=xyz {2}=维度
        p.add(t + "recall.row", "%s  %s (%s)");
        // 行内小标签：该船你是 crew（不能召回，仅可见）
        p.add(t + "recall.crew_only", "[CREW]");
        // 召回后行状态：途中 {0}=剩余秒
        p.add(t + "recall.en_route", "EN ROUTE %ss");
        // 目标选择
        p.add(t + "recall.target", "TARGET:");
        // HERE and COORDS are the two target choices. here_at takes x, y and z in that order.
        // y_auto is the word ground, shown where Y is left blank.
        p.add(t + "recall.here", "HERE");
        p.add(t + "recall.coords", "COORDS");
        // here 目标提示 {0}=x {1}=y {2}=z
        p.add(t + "recall.here_at", "Lands beside you near %s %s %s.");
        // Y 留空提示占位
        p.add(t + "recall.y_auto", "ground");
        // no_rights and bad_coords are plain sentences. bad_coords repeats that only X and Z are
        // required.
        p.add(t + "recall.select", "Select a ship.");
        p.add(t + "recall.no_rights", "Only the captain or a first officer can recall this ship.");
        p.add(t + "recall.bad_coords", "Enter X and Z (Y is optional).");
        // ETA 显示 {0}=秒 {1}=距离
        p.add(t + "recall.eta", "ETA %s s   DISTANCE %s");
        // recall.eta, above, takes the seconds and then the distance. recall.status takes one
        // value after SHIPS:.
        p.add(t + "recall.send", "RECALL");
        p.add(t + "recall.abort", "CANCEL RECALL");
        p.add(t + "recall.status", "SHIPS: %s");

        // 召回反馈 message.galtafen.recall.<reason>
        String rc = "message.galtafen.recall.";
        // Recall feedback sits outside the terminal prefix, so denied resolves to
        // message.galtafen.recall.denied. Most reasons take the ship name as their first %s.
        // no_flight and border take no argument.
        p.add(rc + "denied", "You can't recall %s. Only its captain and first officers can.");
        p.add(rc + "busy", "%s is already on its way.");
        p.add(rc + "lost", "No signal from %s at its last known position.");
        p.add(rc + "no_flight", "Ships can't fly in this dimension.");
        p.add(rc + "border", "That spot is outside the world border.");
        // started takes the ship and then the ETA in seconds, so Aurora and 30 give Aurora is on
        // its way. ETA 30 s.
        p.add(rc + "started", "%s is on its way. ETA %s s. It uses its Warp Drive, then Pulse Drive, then rockets, whichever has the fuel.");
        p.add(rc + "none", "%s is not being recalled.");
        p.add(rc + "cancelled", "Recall of %s cancelled.");
        p.add(rc + "occupied", "Recall of %s aborted: someone is aboard.");
        p.add(rc + "no_hover", "Recall of %s aborted: it needs hover engines to come down here.");
        p.add(rc + "too_heavy", "Recall of %s aborted: its hover engines can't lift it here.");
        // fuel and antimatter each take three values: the ship, the amount needed and the amount
        // held, each followed by B. For example, Aurora, 800 and 500 give needs 800 B of liquid
        // hydrogen with a landing reserve, has 500 B.
        p.add(rc + "fuel", "Recall of %s aborted: needs %s B of liquid hydrogen with a landing reserve, has %s B.");
        p.add(rc + "warp_only", "Recall of %s aborted: it is in another star system and needs a researched Warp Drive with exotic matter.");
        p.add(rc + "antimatter", "Recall of %s aborted: the warp needs %s B of antimatter, has %s B.");
        p.add(rc + "blocked", "Recall of %s failed: no free space at the destination.");
        // arriving takes four values: the ship, then the x, y and z of the spot where it comes
        // down.
        p.add(rc + "arriving", "%s has arrived and is coming down to %s %s %s.");

        // ===== 主机 / 设备配对 =====
        // 设备状态标签
        p.add(t + "device.state.pending", "NOT PAIRED");
        // These three pairing states read NOT PAIRED, DISABLED and LINKED. The same words appear
        // at indices 1 to 3 of the qc.rita and accelerator rita groups further down.
        p.add(t + "device.state.declined", "DISABLED");
        p.add(t + "device.state.linked", "LINKED");
        // 检测到新设备时的询问
        p.add(t + "device.prompt", "I detected a new %s at %s (%s). Add it to the network? (yes/no)");
        // 配对成功 {0}=xyz
        p.add(t + "device.linked.antenna", "Space Observation Antenna at %s joined the network. I can see the sky.");
        // device.prompt, above, takes a device kind, a position and a third value in parentheses,
        // while each linked.<kind> message takes only the position. The suffixes antenna,
        // quantum_computer and particle_accelerator match the device.kind.<suffix> and
        // device.open.<suffix> keys.
        p.add(t + "device.linked.quantum_computer", "Quantum Computer at %s joined the network. Precursor research now runs on its own screen.");
        // 加速器配对成功：它把碰撞数据送进主机 {0}=xyz
        p.add(t + "device.linked.particle_accelerator", "Particle Accelerator at %s joined the network. Collision data now streams to me in research mode.");
        // rita_pair.* is the pairing overlay text under the terminal prefix. antenna() adds its
        // own overlay.* keys with much of the same wording.
        p.add(t + "rita_pair.detected", "RITA DETECTED");
        p.add(t + "rita_pair.network", "RITA NETWORK AVAILABLE");
        p.add(t + "rita_pair.question", "Pair with RITA?");
        p.add(t + "rita_pair.yes", "YES");
        p.add(t + "rita_pair.no", "NO");
        p.add(t + "rita_pair.ok", "OK");
        p.add(t + "rita_pair.pairing", "Pairing with RITA ...");
        p.add(t + "rita_pair.not_detected", "RITA NOT DETECTED");
        p.add(t + "rita_pair.no_computer", "No Main Computer in your network. Place one to pair this device.");
        // device.declined points to link, the command described by help.link.
        p.add(t + "device.declined", "Understood. You can pair it later with link.");
        // 设备不可达提示
        p.add(t + "device.unavailable", "Device unreachable. It must be linked and loaded.");
        // 设备详情「打开」按钮
        p.add(t + "device.open.antenna", "[ OPEN ANTENNA ]");
        p.add(t + "device.open.quantum_computer", "[ OPEN QUANTUM COMPUTER ]");
        // RITA 交互反馈
        p.add(t + "device.unlinked", "%s at %s disconnected.");
        // already_linked and not_linked have no placeholder. device.unlinked, above, takes the
        // device name and then its position.
        p.add(t + "device.already_linked", "That device is already in the network.");
        p.add(t + "device.not_linked", "That device is not in the network.");
        // 设备种类名与短标签（kind.*.short 用于面板行）
        p.add(t + "device.kind.antenna", "Space Observation Antenna");
        // Every short tag is three characters wide: QC and PA carry a trailing space to match SOA.
        // Removing that space changes the width of any row that uses them.
        p.add(t + "device.kind.antenna.short", "SOA");
        p.add(t + "device.kind.quantum_computer", "Quantum Computer");
        p.add(t + "device.kind.quantum_computer.short", "QC ");
        // d.cryostat takes one value. cryostat_cold and cryostat_warm are the two words provided
        // for it.
        p.add(t + "device.d.cryostat", "CRYOSTAT: %s");
        p.add(t + "device.cryostat_cold", "COLD");
        p.add(t + "device.cryostat_warm", "WARM");
        // use_qc and qc.use_computer each take a research name and name the machine that runs it.
        p.add(t + "use_qc", "%s runs on the Quantum Computer. Open its screen to start it.");
        // 只能在主机上运行的研究
        p.add(t + "qc.use_computer", "%s runs on the Main Computer.");
        // needs_core names the CORE slot, whose label is the qc.qpu key further down.
        p.add(t + "qc.needs_core", "Install a Precursor Core in the CORE slot first.");
        // 量子计算机 GUI
        p.add(t + "qc.title", "QUANTUM COMPUTER");
        p.add(t + "qc.start", "START");
        p.add(t + "qc.cancel", "CANCEL");
        p.add(t + "qc.empty", "No quantum research known yet.");
        p.add(t + "qc.ready", "READY. PRESS START.");
        // The two PAUSED texts name the cold and link conditions. qc.qubit.decohered.desc, below,
        // gives the cold condition as the mixing chamber being below 20 mK.
        p.add(t + "qc.waiting_cold", "PAUSED: CRYOSTAT NOT COLD");
        p.add(t + "qc.waiting_link", "PAUSED: NOT LINKED TO RITA");
        // 配对状态胶囊
        p.add(t + "qc.link.0", "RITA OFFLINE");
        // These three groups are indexed by pairing state from 0 to 3: 0 means no Main Computer, 1
        // not paired, 2 declined and 3 linked, as the texts of qc.link, qc.rita and qc.pair show
        // side by side. A further state would take index 4 in all three groups to keep them
        // parallel.
        p.add(t + "qc.link.1", "RITA: NOT PAIRED");
        p.add(t + "qc.link.2", "RITA: PAIRING DISABLED");
        p.add(t + "qc.link.3", "LINKED TO RITA");
        p.add(t + "qc.rita.0", "OFFLINE");
        p.add(t + "qc.rita.1", "NOT PAIRED");
        p.add(t + "qc.rita.2", "DISABLED");
        p.add(t + "qc.rita.3", "LINKED");
        p.add(t + "qc.pair.0", "No Main Computer found. Build one to bring RITA online.");
        p.add(t + "qc.pair.1", "Answer RITA's pairing question in the Main Computer terminal.");
        p.add(t + "qc.pair.2", "Pairing was declined. Type link in the Main Computer terminal.");
        p.add(t + "qc.pair.3", "RITA sends quantum jobs here.");
        // qc.boosted takes one multiplier after x, so 2 gives Accelerator data: x2 speed.
        p.add(t + "qc.boosted", "Accelerator data: x%s speed");
        // Particle Accelerator 加速器标签
        p.add(t + "device.open.particle_accelerator", "[ OPEN PARTICLE ACCELERATOR ]");
        // The accelerator's kind, short and open keys follow the same device.kind and device.open
        // naming as the antenna and the Quantum Computer.
        p.add(t + "device.kind.particle_accelerator", "Particle Accelerator");
        p.add(t + "device.kind.particle_accelerator.short", "PA ");
        p.add(t + "device.d.beam", "BEAM: %s");
        p.add(t + "device.beam_on", "CIRCULATING");
        p.add(t + "device.beam_off", "OFF");
        // 设备面板显示模式（d.mode + 各模式名，按当前模式取名）
        p.add(t + "device.d.mode", "MODE: %s");
        // accelerator_mode is indexed 0 to 2: research data, nanites and exotic matter. d.mode
        // prints one of them, as in MODE: NANITES. The accelerator screen's own mode keys name
        // only two modes, RESEARCH DATA and PRODUCTION.
        p.add(t + "device.accelerator_mode.0", "RESEARCH DATA");
        p.add(t + "device.accelerator_mode.1", "NANITES");
        p.add(t + "device.accelerator_mode.2", "EXOTIC MATTER");

        // Particle Accelerator 终端
        String ac = t + "accelerator.";
        // From here on, keys use ac, so ac + title is terminal.galtafen.accelerator.title.
        // Suffixes such as label.status repeat those of the qc group but are separate keys.
        p.add(ac + "title", "PARTICLE ACCELERATOR");
        p.add(ac + "tab.ring", "RING");
        p.add(ac + "tab.produce", "PRODUCE");
        // {0}=GeV（加速器能量）
        p.add(ac + "gev", "%s GeV");
        // 控制器标签
        p.add(ac + "controller", "CTRL");
        p.add(ac + "beam_off", "NO BEAM");
        // Nanites 单片进度 {0}=现有纳米虫 {1}=每片产量
        p.add(ac + "wafer", "%s/%s NANITES");
        // wafer, above, takes the nanites on hand and then the yield per wafer, so 3 and 8 give
        // 3/8 NANITES. exotic_progress takes a percentage, so 40 gives CONDENSING 40%.
        p.add(ac + "exotic_progress", "CONDENSING %s%%");
        // 参数标签
        p.add(ac + "label.status", "STATE");
        p.add(ac + "label.mode", "MODE");
        p.add(ac + "label.beam", "BEAM");
        p.add(ac + "label.power", "POWER");
        p.add(ac + "label.draw", "DRAW");
        p.add(ac + "label.rita", "RITA");
        p.add(ac + "label.qio", "QIO");
        // 运行状态
        p.add(ac + "status.unformed", "UNFORMED");
        // Every status.<name> in this list has a hint.<name> further down with the same suffix,
        // fourteen in all, cooldown included.
        p.add(ac + "status.obstructed", "OBSTRUCTED");
        p.add(ac + "status.stopped", "STOPPED");
        p.add(ac + "status.no_power", "NO POWER");
        p.add(ac + "status.ramping", "RAMPING");
        p.add(ac + "status.streaming", "STREAMING");
        p.add(ac + "status.no_rita", "NO RITA");
        p.add(ac + "status.producing", "PRODUCING");
        p.add(ac + "status.no_link", "NO QIO");
        p.add(ac + "status.no_input", "NO INPUT");
        p.add(ac + "status.output_full", "QIO FULL");
        p.add(ac + "status.locked", "LOCKED");
        p.add(ac + "status.data_full", "DATA FULL");
        // 波束倾倒冷却（能量掉线 / 真空破坏）：状态 + 面板说明
        p.add(ac + "status.cooldown", "BEAM DUMP");
        // {0}=剩余秒
        p.add(ac + "hint.cooldown", "Power or vacuum failed and the beam was dumped. The current batch is lost. The magnets cool down for %s s.");
        // 能量滑块（GeV）+ 详情面板说明
        p.add(ac + "slider", "BEAM ENERGY");
        // slider.target {0}=目标 GeV；slider.effect {0}=速度倍率 {1}=功率倍率
        p.add(ac + "slider.target", "Target: %s GeV");
        // slider.target takes one GeV value. slider.effect takes the speed multiplier and then the
        // power multiplier, so 2 and 4 give Speed x2, power draw x4.
        p.add(ac + "slider.effect", "Speed x%s, power draw x%s");
        p.add(ac + "slider.desc", "More energy runs faster, but the draw grows with the square. Keep the ring fed: a power loss dumps the beam.");
        // 面板说明
        p.add(ac + "hint.unformed", "The ring is incomplete. Sneak and right-click the controller to show the hologram.");
        // Among the hints only hint.cooldown, above, takes an argument. All the others are plain
        // sentences.
        p.add(ac + "hint.obstructed", "Something blocks the tunnel. The beam needs a clear vacuum all the way around.");
        p.add(ac + "hint.stopped", "Beam off. Choose a mode and press START.");
        p.add(ac + "hint.no_power", "Not enough energy for this beam energy. Feed the ring through Accelerator Ports or lower the GeV.");
        p.add(ac + "hint.ramping", "The magnets ramp up while the beam gains energy.");
        p.add(ac + "hint.streaming", "Collision data is stored at RITA. The Quantum Computer spends it to research faster.");
        p.add(ac + "hint.no_rita", "Beam ready, but RITA is not linked. Pair the accelerator in the Main Computer terminal.");
        p.add(ac + "hint.producing", "Synchrotron light runs down the beamline into the station.");
        p.add(ac + "hint.no_link", "Link a QIO frequency on the PRODUCE tab.");
        p.add(ac + "hint.no_input", "The linked QIO lacks the inputs of the selected product.");
        p.add(ac + "hint.output_full", "The linked QIO has no room for the output.");
        p.add(ac + "hint.locked", "Research the selected product first.");
        p.add(ac + "hint.data_full", "RITA's collision data store is full. Research on the Quantum Computer to spend it.");

        // 模式名称 / 说明
        p.add(ac + "mode.research", "RESEARCH DATA");
        // mode.research.desc takes one multiplier, the same kind of value that qc.boost.on shows.
        p.add(ac + "mode.production", "PRODUCTION");
        // {0}=量子计算机研究加速倍率
        p.add(ac + "mode.research.desc", "Collides the beam and stores the event data at RITA. Quantum Computer research spends it to run x%s faster, even after the beam stops.");
        p.add(ac + "mode.production.desc", "Sends synchrotron light down a beamline to make the product chosen on the PRODUCE tab from the linked QIO.");

        // 按钮
        p.add(ac + "start", "START");
        // start and stop are the accelerator's own button keys, separate from qc.start and
        // qc.cancel.
        p.add(ac + "stop", "STOP");

        // RITA 配对胶囊（同 QC 但独立 key）
        p.add(ac + "rita.0", "OFFLINE");
        // The accelerator repeats the qc.rita, qc.link and qc.pair texts under its own keys,
        // indexed 0 to 3 in the same way. Only pair.3 differs, because it describes where the
        // collision data goes.
        p.add(ac + "rita.1", "NOT PAIRED");
        p.add(ac + "rita.2", "DISABLED");
        p.add(ac + "rita.3", "LINKED");
        // 配对引导
        p.add(ac + "link.0", "RITA OFFLINE");
        p.add(ac + "link.1", "RITA: NOT PAIRED");
        p.add(ac + "link.2", "RITA: PAIRING DISABLED");
        p.add(ac + "link.3", "LINKED TO RITA");
        p.add(ac + "pair.0", "No Main Computer found. Build one to bring RITA online.");
        p.add(ac + "pair.1", "Answer RITA's pairing question in the Main Computer terminal.");
        p.add(ac + "pair.2", "Pairing was declined. Type link in the Main Computer terminal.");
        p.add(ac + "pair.3", "RITA receives the collision data and lists the ring under DEVICES.");
        // qio.linked and qio.none are the two words provided for the QIO label.
        p.add(ac + "qio.linked", "LINKED");
        p.add(ac + "qio.none", "NONE");
        // {0}=量 {1}=秒
        p.add(ac + "rate", "%s PER %s s");
        // {0}=功率
        p.add(ac + "card_draw", "DRAW %s");
        // 配方卡
        p.add(ac + "locked", "NOT RESEARCHED");
        // rate, above, takes an amount and then seconds, so 1 and 20 give 1 PER 20 s. card_draw
        // takes one power value. locked and locked.desc have no placeholder.
        p.add(ac + "locked.desc", "Needs the Exotic Matter research.");
        p.add(ac + "needs_production", "Switch the RING tab to PRODUCTION to start.");
        // 产线配方（生产模式）
        p.add(ac + "beamline", "BEAMLINE");
        // need takes two numbers, so 3 and 8 give 3 / 8. output takes one count after x, and
        // stored takes one amount.
        p.add(ac + "station.nanites", "LITHOGRAPHY STATION");
        p.add(ac + "station.exotic", "CASIMIR CHAMBER");
        p.add(ac + "recipe", "RECIPE");
        p.add(ac + "need", "%s / %s");
        p.add(ac + "output", "OUTPUT x%s");
        p.add(ac + "stored", "IN QIO: %s");
        // 三个核心（研究数据 / 纳米虫 / 奇异物质）
        p.add(ac + "core.research", "Event Display");
        // Each core.<name> key has a matching core.<name>.desc, and none of them takes an
        // argument.
        p.add(ac + "core.research.desc", "Each burst is one collision: curved lines are charged particles bent by the magnet, gold dots are energy caught in the calorimeter, long orange tracks are muons.");
        p.add(ac + "core.nanites", "Lithography");
        p.add(ac + "core.nanites.desc", "Soft X-rays from the bending magnets print the nanite circuits onto a silicon wafer, die by die.");
        p.add(ac + "core.exotic", "Casimir Chamber");
        p.add(ac + "core.exotic.desc", "The beam drives the cube's lattice between the plates and squeezes negative energy out of the vacuum.");
        // 每个产品的说明
        p.add(ac + "product.nanites", "Silicon wafers and a little Precursor Alloy, patterned by synchrotron light into Nanites.");
        // The 24 MFE/t figure is written into this text. Nothing in this file computes it, so it
        // changes only where this string is edited.
        p.add(ac + "product.exotic_matter", "Matter with negative energy density. Draws 24 MFE/t while it runs, Io Flux Ring scale power.");

        // 量子计算机 GUI：模式页签 / 标签 / 模式说明
        p.add(t + "qc.tab.cryostat", "CRYOSTAT");
        // The QC tabs read CRYOSTAT, RESEARCH and BEAM, the last one being keyed
        // qc.tab.accelerator.
        p.add(t + "qc.tab.research", "RESEARCH");
        // 加速器页签
        p.add(t + "qc.tab.accelerator", "BEAM");
        p.add(t + "qc.label.mode", "MODE");
        // 加速器页签标签
        p.add(t + "qc.label.beam", "BEAM");
        // boost.on, below, takes a multiplier, so 3 gives x3. boost.off is the fixed word OFF.
        p.add(t + "qc.label.boost", "BOOST");
        p.add(t + "qc.label.data", "DATA");
        // 碰撞数据详情标题
        p.add(t + "qc.label.data.title", "COLLISION DATA");
        // data.desc takes the boost multiplier once, inside run x%s faster. The per-tick amounts
        // are fixed in the text.
        p.add(t + "qc.data.desc", "Stored at RITA while the Particle Accelerator streams (1 TB per tick). Researching here spends 1 TB per tick to run x%s faster; with an empty store research runs at normal speed.");
        p.add(t + "qc.boost.on", "x%s");
        p.add(t + "qc.boost.off", "OFF");
        // 加速说明（{0}=倍率）
        p.add(t + "qc.boost.on.desc", "Research here spends stored collision data and runs x%s faster.");
        // Both boost descriptions take the multiplier, so the off text still names the speedup
        // that stored data would give.
        p.add(t + "qc.boost.off.desc", "Research here runs x%s faster while stored collision data lasts. Fill the store with the Particle Accelerator in RESEARCH DATA mode.");
        // Only accelerator.none has a .desc. missing, nanites and exotic are single words.
        p.add(t + "qc.accelerator.none", "NO ACCELERATOR");
        p.add(t + "qc.accelerator.none.desc", "No formed Particle Accelerator of yours is loaded. Build one and keep its controller chunk loaded.");
        p.add(t + "qc.accelerator.missing", "NOT FOUND");
        p.add(t + "qc.accelerator.nanites", "NANITES");
        p.add(t + "qc.accelerator.exotic", "EXOTIC MATTER");
        // 核心插槽
        p.add(t + "qc.qpu", "CORE");
        // The CORE slot has three description keys: unknown, core only, and core or cube.
        p.add(t + "qc.qpu.title", "Core Socket");
        p.add(t + "qc.qpu.unknown", "RITA has not identified a compatible processor yet.");
        p.add(t + "qc.qpu.core", "Accepts a Precursor Core.");
        p.add(t + "qc.qpu.both", "Accepts a Precursor Core or an Enigmatic Cube.");
        // 制冷机各级短名
        p.add(t + "qc.stage.pt", "PULSE TUBE");
        // Stage short names are listed in the order pt, flange, 50k, 4k, still, cold, mxc. Every
        // stage except flange also has .name and .desc keys further down.
        p.add(t + "qc.stage.flange", "300K");
        p.add(t + "qc.stage.50k", "50K");
        p.add(t + "qc.stage.4k", "4K");
        p.add(t + "qc.stage.still", "STILL");
        p.add(t + "qc.stage.cold", "CP");
        p.add(t + "qc.stage.mxc", "MXC");
        p.add(t + "qc.label.status", "STATE");
        p.add(t + "qc.label.mxc", "MXC");
        p.add(t + "qc.label.flow", "FLOW");
        p.add(t + "qc.label.mixture", "MIX");
        p.add(t + "qc.label.power", "POWER");
        p.add(t + "qc.label.draw", "DRAW");
        p.add(t + "qc.label.rita", "RITA");
        p.add(t + "qc.label.qubit", "QUBIT");
        // Flow has three words, on, off and low, and qubit has two, coherent and decohered. Each
        // of these has a .desc key further down.
        p.add(t + "qc.flow.on", "CIRCULATING");
        p.add(t + "qc.flow.off", "STOPPED");
        p.add(t + "qc.flow.low", "LOW MIX");
        p.add(t + "qc.qubit.coherent", "COHERENT");
        p.add(t + "qc.qubit.decohered", "DECOHERED");
        p.add(t + "qc.idle", "IDLE");
        // qc.confirm is the short button text. cancel.confirm.qc is the full sentence, which asks
        // for a second click, while the terminal's cancel.confirm asks the player to type y.
        p.add(t + "qc.confirm", "SURE?");
        p.add(t + "cancel.confirm.qc", "Cancel %s? Materials will not be returned. Click again to confirm.");
        // 遥控访问标题
        p.add(t + "qc.remote.title", "REMOTE ACCESS");
        // 遥控时的进料提示
        p.add(t + "qc.remote.hint", "Load materials and the core at the machine itself.");
        // 量子线路
        p.add(t + "qc.circuit", "QUANTUM CIRCUIT");
        // circuit.idle has no placeholder and names START, the text of qc.start.
        p.add(t + "qc.circuit.idle", "No job. Select a research and press START.");
        // 混合比/功率详情标题
        p.add(t + "qc.label.mixture.title", "HELIUM-3/4 MIXTURE");
        p.add(t + "qc.label.power.title", "POWER");
        p.add(t + "qc.flow.on.desc", "He-3 condenses at the 4K stage, crosses into He-4 in the mixing chamber and is pumped back out through the still.");
        p.add(t + "qc.flow.off.desc", "Circulation starts once the pulse tube has cooled the stages to 4 K.");
        p.add(t + "qc.flow.low.desc", "Not enough mixture to fill the dilution circuit.");
        p.add(t + "qc.qubit.coherent.desc", "Cold enough: the qubits hold their superposition and research runs.");
        // The 20 mK figure appears only in this text.
        p.add(t + "qc.qubit.decohered.desc", "Thermal noise destroys the qubit states. Research waits until the mixing chamber is below 20 mK.");
        // 脉冲管：名称 / 说明
        p.add(t + "qc.stage.pt.name", "PULSE TUBE");
        // pt.name and pt.desc, like the stage entries that follow, are plain text with no
        // placeholders.
        p.add(t + "qc.stage.pt.desc", "Electric cryocooler. Brings every stage down to 4 K without liquid helium.");
        // 五个热舞台：名称 / 一句话背景
        p.add(t + "qc.stage.50k.name", "50K PLATE");
        p.add(t + "qc.stage.50k.desc", "First radiation shield, cooled by the first pulse tube stage.");
        p.add(t + "qc.stage.4k.name", "4K PLATE");
        p.add(t + "qc.stage.4k.desc", "Second pulse tube stage. Helium-3 condenses here.");
        p.add(t + "qc.stage.still.name", "STILL");
        p.add(t + "qc.stage.still.desc", "He-3 evaporates from the still and is pumped back to room temperature.");
        p.add(t + "qc.stage.cold.name", "COLD PLATE");
        p.add(t + "qc.stage.cold.desc", "Intermediate stage between the still and the mixing chamber.");
        p.add(t + "qc.stage.mxc.name", "MIXING CHAMBER");
        p.add(t + "qc.stage.mxc.desc", "He-3 crosses into He-4 here and absorbs heat. The coldest point, where the qubits hang.");

        // ===== help 命令行 =====
        p.add(t + "help.help", "help               - show this list");
        // These help lines use the same padding as the device ones, with the dash in the twentieth
        // column. In the syntax, [id] marks an optional argument and <id> a required one.
        p.add(t + "help.status", "status             - current research progress");
        p.add(t + "help.sysinfo", "sysinfo            - hardware and power");
        p.add(t + "help.research_list", "research list      - known research entries");
        p.add(t + "help.research_info", "research info <id> - details and materials");
        p.add(t + "help.research_start", "research <id>      - start a research");
        p.add(t + "help.guide", "guide [id]         - how to finish a research");
        // guide 系统：没有这步的文案 / 总流程指南
        p.add(t + "guide.none", "I have no notes on that one yet.");
        // guide.none reads as the reply for an id with no notes, and guide.general as the reply to
        // a bare guide.
        p.add(t + "guide.general", "Pick an entry with research list. Load its materials into the input slots, keep me powered and install a circuit of its tier, then type research <id>. Planets and stars are charted at the Space Observation Antenna with observation data. Type guide <id> and I will tell you how to finish a specific one.");
        p.add(t + "help.claim", "claim [id]         - claim finished research rewards");
        // usage.claim shows both forms, bare claim and claim <id>, matching the [id] in
        // help.claim.
        p.add(t + "usage.claim", "Usage: claim | claim <id>");
        p.add(t + "claim.empty", "Nothing waiting to be claimed.");
        p.add(t + "help.cancel", "cancel             - abort the current research");
        p.add(t + "help.database", "database           - open the DATABASE panel");
        p.add(t + "help.logs", "logs               - list recovered archive entries");
        p.add(t + "help.read", "read <number/id>   - read an entry (no argument: next unread)");
        p.add(t + "help.clear", "clear              - clear the screen");

        // ===== status =====
        p.add(t + "status.idle_long", "No research is running. The machine is waiting for you.");
        // {0}=名 {1}=百分比 {2}=分 {3}=秒
        p.add(t + "status.research", "%s: %s%% complete, about %s min %s s left.");
        // status.research, above, takes four values in order: name, percent, minutes and seconds.
        // For example, Smelting, 40, 2 and 5 give Smelting: 40% complete, about 2 min 5 s left.
        p.add(t + "status.no_power", "WARNING: INSUFFICIENT POWER - research paused");

        // ===== sysinfo =====
        p.add(t + "sysinfo.circuit", "CIRCUIT: %s");
        // sysinfo.none is the NONE word for the CIRCUIT line. sysinfo.energy takes the stored
        // amount and then the capacity, and sysinfo.usage takes one amount per tick.
        p.add(t + "sysinfo.none", "NONE");
        // {0}=已存 {1}=容量
        p.add(t + "sysinfo.energy", "ENERGY: %s / %s");
        // {0}=每 tick 消耗
        p.add(t + "sysinfo.usage", "USAGE: %s/t");

        // ===== research =====
        p.add(t + "usage.research", "Usage: research list | research info <id> | research <id>");
        // 模糊匹配：{0}=最接近的研究 id
        p.add(t + "did_you_mean", "Unknown input. Did you mean '%s'?");
        // 未解锁研究列表 {0}=隐藏数
        p.add(t + "list.locked", "%s more entries: NO RESEARCH DATA AVAILABLE");
        // {0}=等级
        p.add(t + "info.tier", "TIER: %s");
        // {0}=状态
        p.add(t + "info.status", "STATUS: %s");
        // {0}=分 {1}=秒
        p.add(t + "info.time", "TIME: %s min %s s");
        // info.time, above, takes minutes and then seconds. info.cost is a heading with no
        // placeholder.
        p.add(t + "info.cost", "MATERIALS:");
        // {0}=观察数据
        p.add(t + "info.observation", "OBSERVATION DATA: %s");
        // {0}=名
        p.add(t + "cancel.confirm", "Cancel %s? Materials will not be returned. Type 'y' to confirm.");
        // cancel.confirm, above, asks the player to type y. cancel.aborted is the reply that says
        // the research continues.
        p.add(t + "cancel.aborted", "Understood. The research continues.");

        // ===== logs =====
        p.add(t + "logs.empty", "No archive entries recovered yet.");
        p.add(t + "logs.not_found", "Entry not found.");
        // whoami is a bare %s, so its output is exactly the one argument passed.
        p.add(t + "whoami", "%s");

        // ===== 数据库面板 =====
        p.add(t + "db.circuit", "CPU");
        p.add(t + "db.energy", "ENERGY");
        p.add(t + "db.locked_entry", "NO DATA");
        // 状态标签
        p.add(t + "status_tag.complete", "[COMPLETE]");
        // Six tags cover complete, ready to claim, in progress, available, tier too low and
        // locked. The ready tag reads [CLAIM], the same word as db.claim_button.
        p.add(t + "status_tag.ready", "[CLAIM]");
        p.add(t + "status_tag.in_progress", "[RUNNING]");
        p.add(t + "status_tag.available", "[AVAILABLE]");
        p.add(t + "status_tag.tier_too_low", "[TIER LOW]");
        p.add(t + "status_tag.locked", "[LOCKED]");
        // RITA 对特殊物品的说明
        p.add(t + "rita.precursor_core", "That core was not made by anyone on Earth, and everything inside it is encrypted. My circuits cannot even read its structure: decrypting it needs a Quantum Computer.");
        // The rita.* item notes take no arguments. The recipe that cube_shell describes exists
        // here only as prose.
        p.add(t + "rita.cube_shell", "This shell is hollow, and its cavity matches the Precursor Core exactly. The Venus glyphs describe a forge beneath the ice of Enceladus: bring the Core, six antimatter pellets and this shell there, and they become one.");
        p.add(t + "rita.core_shell", "The Core is incomplete. Something once enclosed it, a shell. I can hear its echo from somewhere close, but the signal is too faint to place.");
        p.add(t + "db.select", "Select an entry.");
        p.add(t + "db.complete", "RESEARCH COMPLETE");
        p.add(t + "db.claim", "FINISHED - press CLAIM to unlock the results");
        p.add(t + "db.claim_button", "CLAIM");
        p.add(t + "db.unlocks", "UNLOCKS");
        // {0}=百分比
        p.add(t + "db.in_progress", "IN PROGRESS: %s%%");
        // {0}=研究 id
        p.add(t + "db.ready", "READY - execute: research %s");
        // db.missing is a heading. missing_observation takes the data held and then the data
        // needed, so 3 and 5 give OBSERVATION DATA: 3 / 5.
        p.add(t + "db.missing", "MISSING MATERIALS");
        // {0}=已有 {1}=需要
        p.add(t + "db.missing_observation", "OBSERVATION DATA: %s / %s");
    }

    /**
     * Adds the antenna screen keys. They sit under terminal.galtafen.antenna., so names like
     * boot.title or label.status here are distinct keys from the ones in terminal().
     */
    static void antenna(ModLanguageProvider p) {
        String b = "terminal.galtafen.antenna.";

        // This boot title writes its version into the text and takes no argument, unlike the
        // terminal's boot.title.
        p.add(b + "boot.title", "SKYWATCH OS v0.1");
        p.add(b + "boot.optics", "OPTICS ................ OK");
        p.add(b + "boot.mount", "MOUNT CALIBRATION ..... OK");
        // The object count on the catalog row is fixed text.
        p.add(b + "boot.catalog", "STAR CATALOG .......... 9110 OBJECTS");
        p.add(b + "boot.uplink", "UPLINK TO RITA ........");
        // The tabs are OBSERVE, MAP and SYSTEM. map.start reuses the word OBSERVE under its own
        // key.
        p.add(b + "tab.observe", "OBSERVE");
        p.add(b + "tab.map", "MAP");
        p.add(b + "tab.system", "SYSTEM");

        // 星图界面
        p.add(b + "map.earth", "EARTH");
        p.add(b + "map.moon", "MOON");
        p.add(b + "map.locked", "UNCHARTED");
        p.add(b + "map.tracked", "TRACKED");
        p.add(b + "map.nolink", "NO LINK");
        p.add(b + "map.orbit.low", "LOW ORBIT");
        p.add(b + "map.label.body", "BODY");
        p.add(b + "map.label.orbit", "ORBIT");
        p.add(b + "map.label.status", "STATUS");
        // There are five node states. running shows OBSERVING, the same word as value.observing.
        p.add(b + "map.node.done", "COMPLETE");
        p.add(b + "map.node.done_landable", "COMPLETE/LANDABLE");
        p.add(b + "map.node.available", "AVAILABLE");
        p.add(b + "map.node.running", "OBSERVING");
        p.add(b + "map.node.locked", "LOCKED");
        // map.label.cost and map.label.data are separate labels, both shown in upper case.
        p.add(b + "map.label.cost", "OBS. DATA");
        p.add(b + "map.label.data", "DATA");
        p.add(b + "map.start", "OBSERVE");
        // 仅地球可开
        p.add(b + "map.hint", "Only Earth is charted. Select a body and press OBSERVE to chart it with observation data. Scroll, right-click or BACKSPACE to zoom out.");
        // 分层视图
        // 按距层跨度分级：0 地月→1 太阳系→2 外太阳系→3 近邻恒星→4 银河系→5 近邻星系
        p.add(b + "map.label.layer", "LAYER");
        // Layers are indexed 0 to 5 from Earth outwards, as the comment above lists, and each
        // index needs its own key.
        p.add(b + "map.layer.0", "EARTH");
        p.add(b + "map.layer.1", "SOLAR SYSTEM");
        p.add(b + "map.layer.2", "OUTER SYSTEM");
        p.add(b + "map.layer.3", "NEIGHBOR STARS");
        p.add(b + "map.layer.4", "MILKY WAY");
        p.add(b + "map.layer.5", "NEIGHBOR GALAXIES");
        // 各层锚点名
        p.add(b + "map.anchor.1", "EARTH");
        // map.anchor has keys 1 to 5 only, so layer 0 has no anchor name. Anchors 2 to 4 all read
        // SOL.
        p.add(b + "map.anchor.2", "SOL");
        p.add(b + "map.anchor.3", "SOL");
        p.add(b + "map.anchor.4", "SOL");
        p.add(b + "map.anchor.5", "MILKY WAY");
        // 该层没有已标记目标
        p.add(b + "map.layer.empty", "NO CHARTED OBJECTS");
        // layer.hint repeats the zoom-out gestures named in map.hint.
        p.add(b + "map.layer.hint", "Click the marked object to zoom in. Scroll, right-click or BACKSPACE to zoom out.");
        // 网络中没有已加载的主机
        p.add(b + "launch.no_computer", "No loaded Main Computer in your network.");
        // 配对成功（加入联网）
        p.add(b + "uplink.ok", "UPLINK ESTABLISHED");
        // 主机离线
        p.add(b + "uplink.lost", "CONNECTION LOST - NO MAIN COMPUTER IN NETWORK");
        // 配对失败
        p.add(b + "uplink.failed", "RITA NOT DETECTED - NO CONNECTION");
        // 配对成功后 RITA 的欢迎语
        p.add(b + "rita.online", "Antenna online. Clear skies, %s.");
        // 配对询问
        p.add(b + "candidate", "RITA network detected. Pair? [Y/N]");
        // candidate asks with [Y/N]. pairing, hint.declined and hint.no_computer take no argument,
        // unlike rita.online above, which takes one.
        p.add(b + "pairing", "Pairing with RITA ...");
        p.add(b + "hint.declined", "Pairing skipped. Use link on a Main Computer terminal to pair later.");
        p.add(b + "hint.no_computer", "No Main Computer found. Place one to bring RITA online.");
        // status.online and status.offline are complete texts with the RITA: prefix written in.
        p.add(b + "status.online", "RITA: ONLINE");
        p.add(b + "status.offline", "RITA: OFFLINE");

        // 右侧遥测
        p.add(b + "label.status", "STATUS");
        // The telemetry labels are single upper-case words with no placeholders.
        p.add(b + "label.sky", "SKY");
        p.add(b + "label.view", "VIEW");
        p.add(b + "label.cycle", "CYCLE");
        p.add(b + "label.moon", "MOON");
        p.add(b + "label.link", "LINK");
        p.add(b + "label.azimuth", "AZIMUTH");
        p.add(b + "label.elevation", "ELEVATION");
        p.add(b + "label.energy", "ENERGY");

        // 状态取值
        p.add(b + "value.offline", "OFFLINE");
        // value.* words group by meaning: storm, rain and clear; open and blocked; day, dusk,
        // night and dawn; and offline, online and lost.
        p.add(b + "value.observing", "OBSERVING");
        p.add(b + "value.standby", "STANDBY");
        p.add(b + "value.none", "NONE");
        p.add(b + "value.storm", "STORM");
        p.add(b + "value.rain", "RAIN");
        p.add(b + "value.clear", "CLEAR");
        p.add(b + "value.open", "OPEN");
        p.add(b + "value.blocked", "BLOCKED");
        p.add(b + "value.day", "DAY");
        // 昼夜分段取值
        p.add(b + "value.dusk", "DUSK");
        p.add(b + "value.night", "NIGHT");
        p.add(b + "value.dawn", "DAWN");
        // value.online shows the word RITA rather than ONLINE.
        p.add(b + "value.online", "RITA");
        // 主机丢失
        p.add(b + "value.lost", "LOST");

        // Moon phases are indexed 0 to 7. They start at FULL, run through the waning phases to NEW
        // at 4, then through the waxing ones. No key exists outside 0 to 7.
        p.add(b + "moon.0", "FULL");
        p.add(b + "moon.1", "WAN. GIBBOUS");
        p.add(b + "moon.2", "LAST QTR");
        p.add(b + "moon.3", "WAN. CRESC.");
        p.add(b + "moon.4", "NEW");
        p.add(b + "moon.5", "WAX. CRESC.");
        p.add(b + "moon.6", "FIRST QTR");
        p.add(b + "moon.7", "WAX. GIBBOUS");

        // 覆盖层
        p.add(b + "overlay.detected", "RITA DETECTED");
        // overlay.pair and overlay.network carry the same texts as rita_pair.question and
        // rita_pair.network in terminal(), under separate keys.
        p.add(b + "overlay.pair", "Pair with RITA?");
        p.add(b + "overlay.network", "RITA NETWORK AVAILABLE");
        p.add(b + "overlay.yes", "YES");
        p.add(b + "overlay.no", "NO");
        p.add(b + "overlay.lost", "CONNECTION LOST");
        // 配对失败覆盖层
        p.add(b + "overlay.not_detected", "RITA NOT DETECTED");
        // declined_hint ends with the bare command word link, the command described by the
        // terminal's help.link.
        p.add(b + "overlay.lost_hint", "RITA is offline. Place a Main Computer to restore the link.");
        p.add(b + "overlay.declined_hint", "Pair from a Main Computer: link");
        p.add(b + "overlay.pair_hint", "Connection failed. Place a Main Computer to pair.");
    }
}
