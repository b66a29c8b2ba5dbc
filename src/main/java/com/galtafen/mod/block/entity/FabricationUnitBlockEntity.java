/*
 * Runs a queue of fabrication jobs for one block: jobs are planned against the stock of a linked
 * QIO frequency, their inputs are pulled out when a job starts, FE is spent tick by tick, and the
 * finished outputs are pushed back in. The server tick drives the cycle: refresh the link, deliver
 * pending stock, start the head job, then advance or hold the current craft and pick a status
 * code. Three stock maps hold items in flight: reserve (drawn inputs), outputs (planned results)
 * and pending (stock waiting to fit back). Only display state is synced to the client, and
 * clientTick extrapolates progress and plays animation and sounds from it.
 */
package com.galtafen.mod.block.entity;

import com.galtafen.mod.fabrication.ArmMotion;
import com.galtafen.mod.fabrication.FabricationCost;
import com.galtafen.mod.fabrication.FabricationPlanner;
import com.galtafen.mod.fabrication.FabricationRecipes;
import com.galtafen.mod.fabrication.FabricationStock;
import com.galtafen.mod.fabrication.MachineRecipes;
import com.galtafen.mod.fabrication.StackKey;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModSounds;
import com.galtafen.mod.menu.FabricationUnitMenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.energy.EnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Fabrication Unit: crafts queued jobs from ingredients on a linked QIO frequency, powered by FE, and delivers the outputs back to the frequency.
 */
public class FabricationUnitBlockEntity extends BlockEntity implements MenuProvider, OwnedBlockEntity {

    /** Container data slots, contiguous in this order. */
    public static final int DATA_COUNT = 14;

    /**
     * Upper bound on queued jobs; enqueue silently refuses once the queue holds this many.
     */
    public static final int MAX_QUEUE = 8;

    public final FanSpin fans = new FanSpin();

    /**
     * Exceeds 16 bits (20,000,000 is 305 × 65536 + 11,520), which is why the container data splits
     * stored and max energy into low and high halves.
     */
    public static final int CAPACITY = 20_000_000;

    /**
     * Cap on FE accepted per receiveEnergy call; extraction is zero, so energy only leaves through
     * Battery.consume.
     */
    public static final int MAX_RECEIVE = 250_000;

    // Running sound period.
    private static final int RUNNING_SOUND_PERIOD = 240;

    /**
     * Status codes reported through data slot 6; serverTick picks exactly one each tick.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_NO_ENERGY = 2;
    public static final int STATUS_NO_LINK = 3;
    public static final int STATUS_WAITING = 4;
    public static final int STATUS_BLOCKED = 5;
    public static final int STATUS_STOPPED = 6;
    public static final int STATUS_LOCKED = 7;

    /**
     * Inner subclass so it can mark this block entity changed and deduct energy per tick.
     */
    private final Battery energy = new Battery();
    /**
     * Jobs waiting to start; index 0 is the head that tryStart works on.
     */
    private final List<Job> queue = new ArrayList<>();

    /** A queued craft: recipe, number of crafts and overclock level. */
    public record Job(ResourceLocation recipe, int crafts, int overclock) {
        /**
         * Serializes a job for both world saves and client sync; the recipe id is stored as its
         * string form.
         */
        CompoundTag save() {
            var t = new CompoundTag();
            t.putString("recipe", recipe.toString());
            t.putInt("crafts", crafts);
            t.putInt("overclock", overclock);
            return t;
        }

        /**
         * Reads a job back; missing keys come back as 0 through CompoundTag's defaults.
         */
        static Job load(CompoundTag t) {
            return new Job(ResourceLocation.parse(t.getString("recipe")), t.getInt("crafts"), t.getInt("overclock"));
        }
    }

    /** Held for the current craft: the extracted inputs and the planned outputs. */
    private Map<StackKey, Long> reserve = new LinkedHashMap<>();
    /**
     * Planned results of the current craft; they move into pending only when complete runs, and
     * are dropped on cancel.
     */
    private Map<StackKey, Long> outputs = new LinkedHashMap<>();

    /** Stock that has not yet fit back into the frequency; it is kept until delivered. */
    private Map<StackKey, Long> pending = new LinkedHashMap<>();

    /**
     * The running job, or null when idle; the craft fields below only have meaning while it is
     * set.
     */
    @Nullable
    private Job current;
    /**
     * Ticks completed on the current job; the job completes once this reaches totalTicks.
     */
    private int progress;
    private int totalTicks;
    /**
     * FE drawn each running tick after overclock; if stored energy is below it the tick is skipped
     * and status becomes no energy.
     */
    private int energyPerTick;
    /**
     * Base ticks and energy per tick before overclock, frozen when the job starts.
     */
    private long baseTicks;
    /**
     * Both base values stay 0 when no job is running, which setCurrentOverclock treats as
     * "recompute from the recipe".
     */
    private long baseEnergyPerTick;
    /**
     * Code last chosen by serverTick, exposed through data slot 6.
     */
    private int status;

    /** Status reported while the queue waits to start. */
    private int queueStatus = STATUS_WAITING;
    /**
     * Server tick counter used to space out link refresh (every 20), delivery (every 5) and job
     * starts (every 10).
     */
    private int tick;
    /**
     * On the server, whether the last tick actually advanced the craft; on the client, the value
     * received through sync.
     */
    private boolean running;

    /** Render clock: advances only while running so arms freeze without erasing the angle. */
    private int animTime;
    /**
     * Blend factor in 0 to 1; prevBlend holds the previous tick's value so getBlend can
     * interpolate.
     */
    private float blend;
    private float prevBlend;
    /** Sound spam guard: the first sync after joining must not play starting sounds. */
    private boolean clientSynced;

    /** Client-side cache of the current recipe's ingredients for the overlay. */
    @Nullable
    private ResourceLocation displayRecipe;

    /**
     * At most four stacks, one per ingredient part, taken from the first matching item of each
     * part.
     */
    private java.util.List<net.minecraft.world.item.ItemStack> displayStacks = new java.util.ArrayList<>();
    /**
     * Default mode; only a non-default mode is written to the save.
     */
    private RedstoneMode redstoneMode = RedstoneMode.IGNORED;

    @Nullable
    private java.util.UUID owner;

    @Nullable
    private String frequencyName;

    /**
     * Together with frequencyName and frequencyOwner this forms the identity resolve uses to look
     * up the frequency again.
     */
    private mekanism.api.security.SecurityMode frequencyMode = mekanism.api.security.SecurityMode.PUBLIC;

    @Nullable
    private java.util.UUID frequencyOwner;

    /**
     * Live frequency object, not saved; it is rebuilt by resolve and cleared when the lookup
     * fails.
     */
    @Nullable
    private mekanism.common.content.qio.QIOFrequency frequency;

    /**
     * Values the menu reads by index; the constructor's slot count is DATA_COUNT, so indices 0 to
     * 13 are the only meaningful ones.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Ints above 16 bits are split into low and high 16-bit halves so each slot fits a
            // short; for 20,000,000 slot 2 gives 11,520 and slot 3 gives 305, and the reader
            // rejoins them as low | high << 16.
            return switch (index) {
                case 0 -> energy.getEnergyStored() & 0xFFFF;
                case 1 -> energy.getEnergyStored() >>> 16;
                case 2 -> energy.getMaxEnergyStored() & 0xFFFF;
                case 3 -> energy.getMaxEnergyStored() >>> 16;
                case 4 -> progress;
                case 5 -> totalTicks;
                case 6 -> status;
                case 7 -> redstoneMode.ordinal();
                case 8 -> current == null ? 0 : current.overclock();
                case 9 -> energyPerTick & 0xFFFF;
                case 10 -> energyPerTick >>> 16;
                case 11 -> queue.size();
                case 12 -> current == null ? 0 : current.crafts();
                // Reports whether the frequency currently resolves, not merely whether a name is
                // saved.
                case 13 -> frequency != null ? 1 : 0;
                default -> 0;
            };
        }

        // Writes from the client side are ignored; all values are derived from server state.
        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public FabricationUnitBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.FABRICATION_UNIT.get(), pos, blockState);
    }

    public ContainerData getData() {
        return data;
    }

    public EnergyStorage getEnergy() {
        return energy;
    }

    @Nullable
    public Job getCurrent() {
        return current;
    }

    /** Current recipe's ingredients for the side overlay; recipes are only fetched when the recipe actually changes. */
    public java.util.List<net.minecraft.world.item.ItemStack> getDisplayStacks() {
        var id = current == null ? null : current.recipe();
        if (!java.util.Objects.equals(id, displayRecipe) && level != null) {
            displayRecipe = id;
            displayStacks = new java.util.ArrayList<>();
            if (id != null) {
                com.galtafen.mod.fabrication.FabricationRecipes.find(level.getRecipeManager(), level.registryAccess(), id).ifPresent(entry -> {
                    for (var part : entry.parts()) {
                        var items = part.ingredient().getItems();
                        if (items.length > 0 && displayStacks.size() < 4) {
                            displayStacks.add(items[0]);
                        }
                    }
                });
            }
        }

        return displayStacks;
    }

    public java.util.List<Job> getQueue() {
        return queue;
    }

    public boolean isRunning() {
        return running;
    }

    /** Interpolated craft progress between 0 and 1. */
    public float getProgress(float partialTick) {
        return totalTicks <= 0 ? 0 : Math.min(1f, (progress + (running ? partialTick : 0f)) / totalTicks);
    }

    /**
     * Animation clock: advances only while running.
     */
    public float getAnimTime(float partialTick) {
        return animTime + (running ? partialTick : 0f);
    }

    /** Fans and arms blend in and out while the unit starts and stops. */
    public float getBlend(float partialTick) {
        // Linear interpolation between the last two client ticks' blend values.
        return prevBlend + (blend - prevBlend) * partialTick;
    }

    @Nullable
    public String getFrequencyName() {
        return frequencyName;
    }

    public mekanism.api.security.SecurityMode getFrequencyMode() {
        return frequencyMode;
    }

    @Nullable
    public java.util.UUID getFrequencyOwner() {
        return frequencyOwner;
    }

    @Override
    @Nullable
    public java.util.UUID getOwner() {
        return owner;
    }

    @Override
    public String getOwnerName() {
        // Falls back to "?" when unowned, when there is no server (client side) or when the
        // profile cache has no entry.
        if (owner == null || level == null || level.getServer() == null) {
            return "?";
        }

        return level.getServer().getProfileCache().get(owner).map(com.mojang.authlib.GameProfile::getName).orElse("?");
    }

    @Override
    public void claim(Player player) {
        owner = player.getUUID();
        setChanged();
    }

    public void cycleRedstone(boolean forward) {
        redstoneMode = forward ? redstoneMode.next() : redstoneMode.previous();
        setChanged();
    }

    /**
     * Refreshes the link first so the initial data written to the buffer, including slot 13,
     * reflects the frequency as it is now; the buffer carries the position followed by all
     * DATA_COUNT values in slot order.
     */
    public void open(ServerPlayer player) {
        refreshFrequency();
        player.openMenu(this, buf -> {
            buf.writeBlockPos(worldPosition);
            for (int i = 0; i < DATA_COUNT; i++) {
                buf.writeVarInt(data.get(i));
            }
        });

        // Frequency list is sent after the menu opens.
        sendFrequencies(player);
    }

    /** Resolve the saved frequency; null if it is missing, invalid or removed. */
    @Nullable
    private mekanism.common.content.qio.QIOFrequency resolve() {
        // The owner UUID is passed to the frequency lookup, so an unowned unit never resolves a
        // link.
        if (frequencyName == null || owner == null) {
            return null;
        }

        var identity = new mekanism.common.lib.frequency.Frequency.FrequencyIdentity(frequencyName, frequencyMode, frequencyOwner);
        var found = mekanism.common.lib.frequency.FrequencyType.QIO.getFrequency(identity, owner);
        // A frequency that is invalid or removed counts as missing.
        return found == null || !found.isValid() || found.isRemoved() ? null : found;
    }

    /**
     * Syncs only when the resolved object changes, so the periodic call costs no packet while the
     * link is steady.
     */
    private void refreshFrequency() {
        var resolved = resolve();
        if (resolved != frequency) {
            frequency = resolved;
            syncToClient();
        }
    }

    /**
     * The lookup uses the requesting player's UUID; if it finds nothing the saved link is left
     * unchanged.
     */
    public void setFrequency(ServerPlayer player, String name, mekanism.api.security.SecurityMode mode, java.util.UUID frequencyOwner) {
        var identity = new mekanism.common.lib.frequency.Frequency.FrequencyIdentity(name, mode, frequencyOwner);
        var found = mekanism.common.lib.frequency.FrequencyType.QIO.getFrequency(identity, player.getUUID());
        if (found == null) {
            return;
        }

        frequencyName = name;
        frequencyMode = mode;
        this.frequencyOwner = frequencyOwner;
        frequency = found;
        setChanged();
        syncToClient();
    }

    /**
     * The saved security mode is kept; only name, owner and live link are cleared.
     */
    public void clearFrequency() {
        frequencyName = null;
        frequencyOwner = null;
        frequency = null;
        setChanged();
        syncToClient();
    }

    public void sendFrequencies(ServerPlayer player) {
        com.galtafen.mod.fabrication.QioLink.sendFrequencies(player);
    }

    /**
     * Needs a loaded level and, in every shown caller, a non-null frequency; recipe usability is
     * checked per id against the owner's research.
     */
    private FabricationPlanner planner() {
        return new FabricationPlanner(
                FabricationStock.of(frequency),
                level.getRecipeManager(),
                level.registryAccess(),
                id -> com.galtafen.mod.research.ResearchHelper.canUseRecipe(level.getServer(), owner, id),
                com.galtafen.mod.fabrication.MachineLinks.capacity(frequency));
    }

    /** Linked machines rolled up for the menu's Machines tab: like machines with summed parallelism, fastest ticks kept. */
    public List<com.galtafen.mod.network.FabricationMachinesPacket.Row> machineRows() {
        var rows = new LinkedHashMap<String, com.galtafen.mod.network.FabricationMachinesPacket.Row>();
        for (var m : com.galtafen.mod.fabrication.MachineLinks.machines(frequency)) {
            rows.merge(m.icon().getItem() + "/" + m.kind(),
                    new com.galtafen.mod.network.FabricationMachinesPacket.Row(m.icon(), m.kind().ordinal(), 1, m.parallel(), m.ticks()),
                    (a, b) -> new com.galtafen.mod.network.FabricationMachinesPacket.Row(a.icon(), a.kind(), a.count() + 1,
                            a.parallel() + b.parallel(), Math.min(a.ticks(), b.ticks())));
        }

        return new ArrayList<>(rows.values());
    }

    /** Looks up a fabrication recipe entry by id. */
    private Optional<FabricationRecipes.Entry> entry(ResourceLocation id) {
        return FabricationRecipes.find(level.getRecipeManager(), level.registryAccess(), id).filter(java.util.Objects::nonNull);
    }

    /** The direct recipe entry, or else all machine variants of a machine-backed recipe; empty if neither exists. */
    private List<FabricationRecipes.Entry> variants(ResourceLocation id, @Nullable FabricationPlanner p) {
        var e = entry(id);
        if (e.isPresent()) {
            return List.of(e.get());
        }

        return p == null ? List.of() : p.machineRecipes().getOrDefault(id, List.of());
    }

    /** Ingredient planning for a batch: what each row needs and where it comes from, the crafts that fit now, and the full-batch cost. */
    public void sendPlan(ServerPlayer player, ResourceLocation id, int crafts, int overclock) {
        var p = frequency == null ? null : planner();
        var variants = variants(id, p);
        if (variants.isEmpty()) {
            return;
        }

        // Cost display follows the first variant.
        var e = variants.get(0);
        var clamped = Math.max(1, Math.min(FabricationPlanner.MAX_CRAFTS, crafts));
        var cost = FabricationCost.of(e, clamped, overclock);
        boolean locked = !com.galtafen.mod.research.ResearchHelper.canUseRecipe(level.getServer(), owner, id);

        if (p == null) {
            // No linked source: static cost only, no ingredient rows.
            com.galtafen.mod.network.ModNetwork.sendTo(player, new com.galtafen.mod.network.FabricationPlanPacket(id, clamped, false, 0L, List.of(), cost.ticks(), cost.energyPerTick(), locked, false));
            return;
        }

        var s = p.plan(variants, clamped);
        // Largest craft count the current stock can cover, reported alongside the plan for the
        // requested count.
        long fit = p.maxCrafts(variants);
        var rows = new ArrayList<com.galtafen.mod.network.FabricationPlanPacket.Row>();
        for (var row : s.rows()) {
            rows.add(new com.galtafen.mod.network.FabricationPlanPacket.Row(row.stack(), row.need(), row.have(), row.via(), row.status()));
        }

        // The cost shown with rows comes from the plan's base, which can differ from the first
        // variant's static cost above.
        var full = FabricationCost.of(s.base(), overclock);
        com.galtafen.mod.network.ModNetwork.sendTo(player,
                new com.galtafen.mod.network.FabricationPlanPacket(id, clamped, s.ok(), fit, rows, full.ticks(), full.energyPerTick(), locked, true));
    }

    /** Every plannable recipe id: directly craftable now, or cascade-craftable from the live network. */
    public List<ResourceLocation> craftable() {
        var result = new ArrayList<ResourceLocation>();
        if (frequency == null) {
            return result; // No link, nothing is knowable for sure.
        }

        var p = planner();
        for (var e : FabricationRecipes.all(level.getRecipeManager(), level.registryAccess())) {
            if (p.plan(e, 1).ok()) {
                result.add(e.id());
            }
        }

        // Machine-backed recipes plan from ingredients in the network, same as crafting recipes cascade.
        for (var entry : p.machineRecipes().entrySet()) {
            if (p.plan(entry.getValue(), 1).ok()) {
                result.add(entry.getKey());
            }
        }

        return result;
    }

    /**
     * Invalid input (unknown recipe, crafts outside 1 to MAX_CRAFTS, full queue) is dropped
     * silently; a research lock and a missing link each give the player a message, checked in that
     * order.
     */
    public void enqueue(ServerPlayer player, ResourceLocation id, int crafts, int overclock) {
        var variants = variants(id, frequency == null ? null : planner());
        if (variants.isEmpty() || crafts < 1 || crafts > FabricationPlanner.MAX_CRAFTS || queue.size() >= MAX_QUEUE) {
            return;
        }

        if (!com.galtafen.mod.research.ResearchHelper.canUseRecipe(level.getServer(), owner, id)) {
            player.displayClientMessage(Component.translatable("message.galtafen.fabrication.locked"), true);
            return;
        }

        if (frequency == null) {
            player.displayClientMessage(Component.translatable("message.galtafen.fabrication.no_link"), true);
            return;
        }

        // Overclock is clamped to 0 to MAX_OVERCLOCK when queued, so stored jobs always hold a
        // valid level.
        queue.add(new Job(id, crafts, Math.max(0, Math.min(FabricationCost.MAX_OVERCLOCK, overclock))));
        setChanged();
        syncToClient();
    }

    /**
     * Drop a queued job by index; out-of-range indices are ignored.
     */
    public void removeQueued(int index) {
        if (index < 0 || index >= queue.size()) {
            return;
        }
        queue.remove(index);
        setChanged();
        syncToClient();
    }

    /**
     * Change the overclock of the running job.
     * Progress is rescaled to the new duration so the bar keeps its position.
     */
    public void setCurrentOverclock(int overclock) {
        int n = Math.max(0, Math.min(FabricationCost.MAX_OVERCLOCK, overclock));
        if (current == null || current.overclock() == n) {
            return;
        }

        // Use the frozen base cost when present, else recompute from the recipe if it still exists.
        var recipe = baseTicks > 0 ? Optional.<FabricationRecipes.Entry>empty() : entry(current.recipe());
        if (baseTicks <= 0 && recipe.isEmpty()) {
            return;
        }

        var cost = baseTicks > 0 ? FabricationCost.of(new FabricationCost.Base(baseTicks, baseEnergyPerTick), n) : FabricationCost.of(recipe.get(), current.crafts(), n);
        // Keeps the same fraction done in long arithmetic; progress 50 of 200 rescaled to a
        // 100-tick cost becomes 50 × 100 / 200 = 25, and the cap at ticks - 1 means an overclock
        // change never completes the job by itself.
        progress = (int) Math.max(0, Math.min(cost.ticks() - 1, (long) progress * cost.ticks() / Math.max(1, totalTicks)));
        current = new Job(current.recipe(), current.crafts(), n);
        totalTicks = cost.ticks();
        energyPerTick = cost.energyPerTick();
        setChanged();
        syncToClient();
    }

    /**
     * Cancel the running job: spent energy is not refunded, reserved inputs are queued for delivery back.
     */
    public void cancelCurrent() {
        if (current == null) {
            return;
        }

        // Reserved inputs go back through the pending delivery.
        reserve.forEach((item, count) -> pending.merge(item, count, Long::sum));
        reserve = new LinkedHashMap<>();
        outputs = new LinkedHashMap<>();
        current = null;
        progress = 0;
        totalTicks = 0;
        energyPerTick = 0;
        baseTicks = 0;
        baseEnergyPerTick = 0;
        setChanged();
        syncToClient();
    }

    /**
     * Tries to start the job at the top of the queue.
     */
    private void tryStart() {
        var job = queue.get(0);
        var p = frequency == null ? null : planner();
        var variants = variants(job.recipe(), p);
        if (variants.isEmpty()) {
            // Unknown recipe: drop it; a known machine recipe without available variants waits.
            if (level.getRecipeManager().byKey(MachineRecipes.base(job.recipe())).isEmpty()) {
                queue.remove(0);
                syncToClient();
            } else {
                queueStatus = p == null ? STATUS_NO_LINK : STATUS_WAITING;
            }

            return;
        }

        if (!com.galtafen.mod.research.ResearchHelper.canUseRecipe(level.getServer(), owner, job.recipe())) {
            queueStatus = STATUS_LOCKED;
            return;
        }

        if (p == null) {
            queueStatus = STATUS_NO_LINK;
            return;
        }

        // Planning needs the full job's crafts to be covered, not just one craft.
        var plan = p.plan(variants, job.crafts());
        if (!plan.ok()) {
            queueStatus = STATUS_WAITING;
            return;
        }

        var drawn = new LinkedHashMap<StackKey, Long>();
        boolean ok = true;
        for (var req : plan.extract().entrySet()) {
            // Extraction is real (not simulated) and stops at the first short entry; whatever was
            // already drawn is kept.
            long got = FabricationStock.extract(frequency, req.getKey().stack(), req.getValue(), false);
            if (got > 0) {
                drawn.put(req.getKey(), got);
            }

            if (got < req.getValue()) {
                ok = false;
                break;
            }
        }

        // Partly drawn stock is moved to pending rather than back into the frequency directly,
        // which also blocks further starts until it is delivered.
        if (!ok) {
            drawn.forEach((item, count) -> pending.merge(item, count, Long::sum));
            queueStatus = STATUS_WAITING;
            return;
        }

        // The base is frozen here so later overclock changes rescale from the same numbers even if
        // recipes change.
        var cost = FabricationCost.of(plan.base(), job.overclock());
        baseTicks = plan.base().ticks();
        baseEnergyPerTick = plan.base().energyPerTick();
        queue.remove(0);
        current = job;
        reserve = drawn;
        outputs = new LinkedHashMap<>(plan.output());
        progress = 0;
        totalTicks = cost.ticks();
        energyPerTick = cost.energyPerTick();
        setChanged();
        syncToClient();
    }

    /** Craft finished: the outputs join the pending delivery. */
    private void complete() {
        outputs.forEach((item, count) -> pending.merge(item, count, Long::sum));
        outputs = new LinkedHashMap<>();
        reserve = new LinkedHashMap<>();
        current = null;
        progress = 0;
        totalTicks = 0;
        energyPerTick = 0;
        baseTicks = 0;
        baseEnergyPerTick = 0;
        syncToClient();
    }

    /** Pushes pending stock back into the frequency; whatever does not fit stays pending. */
    private void deliver() {
        if (frequency == null) {
            return;
        }

        var it = pending.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            long stored = FabricationStock.insert(frequency, e.getKey().stack(), e.getValue(), false);
            if (stored >= e.getValue()) {
                it.remove();
            } else {
                e.setValue(e.getValue() - stored);
            }
        }

        setChanged();
    }

    /**
     * Status priority: an active job reports stopped, no energy or running; otherwise pending
     * stock reports no link or blocked; otherwise a queue reports queueStatus or stopped;
     * otherwise idle.
     */
    public void serverTick() {
        tick++;
        if (tick % 20 == 0) {
            refreshFrequency();
        }

        // Pending stock is retried every few ticks until the frequency has room.
        if (!pending.isEmpty() && tick % 5 == 0) {
            deliver();
        }

        // Redstone gates only the craft itself, not the job start.
        boolean gate = redstoneMode.allows(level, worldPosition);
        if (current == null && pending.isEmpty() && !queue.isEmpty() && tick % 10 == 0) {
            tryStart();
        }

        boolean was = running;
        int newStatus;
        boolean nowRunning = false;
        if (current != null) {
            if (!gate) {
                newStatus = STATUS_STOPPED;
            } else if (energy.getEnergyStored() < energyPerTick) {
                newStatus = STATUS_NO_ENERGY;
            } else {
                energy.consume(energyPerTick);
                newStatus = STATUS_RUNNING;
                nowRunning = true;
                // The completing tick still consumes energy and counts as running.
                if (++progress >= totalTicks) {
                    complete();
                }

                setChanged();
            }
        } else if (!pending.isEmpty()) {
            // Waiting for pending stock to fit into the frequency.
            newStatus = frequency == null ? STATUS_NO_LINK : STATUS_BLOCKED;
        } else if (!queue.isEmpty()) {
            newStatus = gate ? queueStatus : STATUS_STOPPED;
        } else {
            newStatus = STATUS_IDLE;
        }

        status = newStatus;
        // Only a flip of the running flag triggers a sync; between flips the client advances
        // progress on its own in clientTick.
        if (nowRunning != was) {
            running = nowRunning;
            syncToClient();
        }
    }

    /**
     * Client-side tick: always runs, so fans and arms blend in and out across start/pause/finish too.
     */
    public void clientTick() {
        prevBlend = blend;
        if (running) {
            // Running sound, restarted once per period.
            if (animTime % RUNNING_SOUND_PERIOD == 0 && FMLEnvironment.dist == Dist.CLIENT) {
                com.galtafen.mod.client.FabricationUnitSound.play(this);
            }

            // Arm 0 plays at pitch 0.95 and arm 1 at 1.05, at phases 0 and 30 of its motion cycle.
            for (int arm = 0; arm < 2; arm++) {
                switch (ArmMotion.phase(arm, animTime)) {
                    case 0 -> playLocal(ModSounds.FABRICATION_UNIT_ARM_MOVE.get(), 0.35f, 0.95f + arm * 0.1f);
                    case 30 -> playLocal(ModSounds.FABRICATION_UNIT_ARM_PLACE.get(), 0.35f, 0.95f + arm * 0.1f);
                    default -> {
                    }
                }
            }

            animTime++;
            // Step 0.08 per tick takes 13 ticks to go from 0 to 1 and the same to fade back.
            blend = Math.min(1f, blend + 0.08f);
            if (progress < totalTicks) {
                progress++;
            }
        } else {
            blend = Math.max(0f, blend - 0.08f);
        }
    }

    private void playLocal(SoundEvent sound, float volume, float pitch) {
        level.playLocalSound(worldPosition.getX() + 0.5, worldPosition.getY() + 1.0, worldPosition.getZ() + 0.5, sound, SoundSource.BLOCKS, volume, pitch, false);
    }

    /**
     * Block broken: reserved and undelivered stock goes back to the frequency where possible, the rest drops as items.
     */
    public void onRemoved() {
        cancelCurrent();
        if (frequency != null) {
            deliver();
        }

        // Remaining stock drops in stacks no larger than the item's max size; 150 of a 64-stack
        // item drops as 64, 64 and 22.
        for (var e : pending.entrySet()) {
            long remaining = e.getValue();
            int max = e.getKey().stack().getMaxStackSize();
            while (remaining > 0) {
                int n = (int) Math.min(max, remaining);
                var drop = new net.minecraft.world.entity.item.ItemEntity(level, worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5, e
                        .getKey().stack().copyWithCount(n));
                level.addFreshEntity(drop);
                remaining -= n;
            }
        }

        pending.clear();
    }

    /**
     * No-op on the client or before the level is set; the block update makes the server send
     * getUpdatePacket.
     */
    private void syncToClient() {
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.put("energy", energy.serializeNBT(provider));
        if (owner != null) {
            tag.putUUID("owner", owner);
        }

        if (redstoneMode != RedstoneMode.IGNORED) {
            tag.putString("redstone", redstoneMode.name());
        }

        if (frequencyName != null) {
            tag.putString("frequency", frequencyName);
            tag.putInt("frequency_mode", frequencyMode.ordinal());
            if (frequencyOwner != null) {
                tag.putUUID("frequency_owner", frequencyOwner);
            }
        }

        if (current != null) {
            tag.put("current", current.save());
            tag.putInt("progress", progress);
            tag.putInt("total_ticks", totalTicks);
            tag.putInt("energy_per_tick", energyPerTick);
            tag.putLong("base_ticks", baseTicks);
            tag.putLong("base_energy_per_tick", baseEnergyPerTick);
        }

        var list = new ListTag();
        queue.forEach(job -> list.add(job.save()));
        tag.put("queue", list);
        tag.put("reserve", StackKey.save(reserve, provider));
        tag.put("outputs", StackKey.save(outputs, provider));
        tag.put("pending", StackKey.save(pending, provider));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        if (tag.contains("energy")) {
            energy.deserializeNBT(provider, tag.get("energy"));
        }

        owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        redstoneMode = RedstoneMode.IGNORED;
        for (var mode : RedstoneMode.values()) {
            if (mode.name().equals(tag.getString("redstone"))) {
                redstoneMode = mode;
            }
        }

        frequencyName = tag.contains("frequency") ? tag.getString("frequency") : null;
        // The stored ordinal is clamped into the enum's range so a bad value cannot index outside
        // it.
        frequencyMode = mekanism.api.security.SecurityMode.values()[java.lang.Math.max(0, java.lang.Math.min(mekanism.api.security.SecurityMode.values().length - 1, tag.getInt("frequency_mode")))];
        frequencyOwner = tag.hasUUID("frequency_owner") ? tag.getUUID("frequency_owner") : null;
        current = tag.contains("current") ? Job.load(tag.getCompound("current")) : null;
        progress = tag.getInt("progress");
        totalTicks = tag.getInt("total_ticks");
        energyPerTick = tag.getInt("energy_per_tick");
        baseTicks = tag.getLong("base_ticks");
        baseEnergyPerTick = tag.getLong("base_energy_per_tick");
        queue.clear();
        // The queue is cleared before refilling so a reload does not append to existing jobs.
        for (Tag entry : tag.getList("queue", Tag.TAG_COMPOUND)) {
            queue.add(Job.load((CompoundTag) entry));
        }

        reserve = StackKey.load(tag.getList("reserve", Tag.TAG_COMPOUND), provider);
        outputs = StackKey.load(tag.getList("outputs", Tag.TAG_COMPOUND), provider);
        pending = StackKey.load(tag.getList("pending", Tag.TAG_COMPOUND), provider);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // Only display state is synced; stock maps stay on the server.
        var tag = new CompoundTag();
        tag.putBoolean("running", running);
        tag.putInt("progress", progress);
        tag.putInt("total_ticks", totalTicks);
        if (current != null) {
            tag.put("current", current.save());
        }

        var list = new ListTag();
        queue.forEach(job -> list.add(job.save()));
        tag.put("queue", list);
        // The name is sent only while the frequency resolves, so the client shows no link when it
        // is lost.
        if (frequencyName != null && frequency != null) {
            tag.putString("frequency", frequencyName);
            tag.putInt("frequency_mode", frequencyMode.ordinal());
        }

        return tag;
    }

    /**
     * Replaces the client's display state wholesale; frequencyMode falls back to the first mode
     * when the tag omits it.
     */
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider provider) {
        boolean wasRunning = running;
        running = tag.getBoolean("running");
        progress = tag.getInt("progress");
        totalTicks = tag.getInt("total_ticks");
        current = tag.contains("current") ? Job.load(tag.getCompound("current")) : null;
        queue.clear();
        for (Tag entry : tag.getList("queue", Tag.TAG_COMPOUND)) {
            queue.add(Job.load((CompoundTag) entry));
        }

        frequencyName = tag.contains("frequency") ? tag.getString("frequency") : null;
        frequencyMode = mekanism.api.security.SecurityMode.values()[java.lang.Math.max(0, java.lang.Math.min(mekanism.api.security.SecurityMode.values().length - 1, tag.getInt("frequency_mode")))];

        // One-shot sound on running-state changes for this machine instance; the first sync after joining only seeds the state.
        if (level != null && level.isClientSide && clientSynced && wasRunning != running) {
            // Starting plays the start sound; stopping with no job left plays finish; stopping
            // with a job still set plays the power-loss sound.
            playLocal(
                    running ? ModSounds.FABRICATION_UNIT_START.get()
                            : current == null ? ModSounds.FABRICATION_UNIT_FINISH.get()
                            : ModSounds.FABRICATION_UNIT_POWER_LOSS.get(),
                    0.8f,
                    1f);
        }

        clientSynced = true;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider provider) {
        // An empty tag is ignored rather than wiping the client state.
        if (!packet.getTag().isEmpty()) {
            handleUpdateTag(packet.getTag(), provider);
        }
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FabricationUnitMenu(containerId, inventory, this, data);
    }

    private class Battery extends EnergyStorage {
        Battery() {
            // Receive is capped at MAX_RECEIVE per call and extraction is 0.
            super(CAPACITY, MAX_RECEIVE, 0);
        }

        /**
         * Only real, non-zero receipts mark the block entity changed so the energy gets saved.
         */
        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            int received = super.receiveEnergy(toReceive, simulate);
            if (received > 0 && !simulate) {
                setChanged();
            }

            return received;
        }

        /**
         * Floors at zero; serverTick only calls this after checking enough energy is stored.
         */
        void consume(int amount) {
            energy = Math.max(0, energy - amount);
        }
    }
}
