package com.galtafen.mod.client;

import com.galtafen.mod.network.LaserShotPacket;
import com.galtafen.mod.weapon.LaserFireMode;
import com.galtafen.mod.weapon.LaserHeat;
import com.galtafen.mod.weapon.LaserRifleItem;
import com.galtafen.mod.weapon.PlasmaGrenadeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side laser rifle integration: world-bound beam FX, the first-person
 * viewmodel transform, ADS camera polish and the heat/charge HUD.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class LaserRifleClient {
    private static final int EQUIP_TICKS = 8;
    private static final float ADS_SPEED = 0.25F;
    private static final float ADS_FOV = 0.3F;
    private static final float ADS_SENSITIVITY = 0.4F;
    private static final float SCOPE_VIEW = 0.95F;

    // Viewmodel transform.
    private static final float FP_SCALE = 0.45F;
    private static final float HIP_X = 0.50F;
    private static final float HIP_Y = -0.40F;
    private static final float HIP_Z = -0.93F;
    // ADS target: screen-centered, z puts the emitter near the crosshair plane.
    private static final float ADS_X = 0.0F;
    private static final float ADS_Y = -0.2461F;
    private static final float ADS_Z = -0.60F;
    // Recoil amplitudes.
    private static final float KICK = 0.07F;
    private static final float SHAKE = 0.0035F;
    private static final float ROLL = 0.6F;
    // Recoil is halved while aiming so the sights stay on target through shots.
    private static final float ADS_RECOIL = 0.5F;

    /**
     * Starting far in the past makes the first render count as a gap, so shownAt is set then.
     */
    private static long lastRendered = -100L;
    private static long shownAt;
    private static float ads;
    private static float adsOld;

    /** Actual camera vertical FOVs, captured by the viewport event. Their
     *  ratio converts hand-space offsets, which are projected with the hand
     *  fov, into world-space offsets. */
    private static double worldFov = 70.0;
    private static double handFov = 70.0;

    /** The living entity whose model is being drawn right now, tracked via
     *  RenderLivingEvent Pre/Post. */
    @Nullable
    private static LivingEntity rendering;

    private LaserRifleClient() {}

    /**
     * Smoothstep maps 0..1 onto 0..1 with zero slope at both ends; 0.25 maps to 0.15625 and 0.5
     * stays 0.5.
     */
    private static float smooth(float x) {
        return x * x * (3 - 2 * x);
    }

    /** Eased ADS progress: the curve the viewmodel transform is driven by. */
    private static float aim(float partialTicks) {
        return smooth(Mth.lerp(partialTicks, adsOld, ads));
    }

    /** Scoped view: past SCOPE_VIEW of the eased ADS progress the HUD
     *  crosshair is hidden. */
    static boolean scopeView(float partialTicks) {
        // Compared against the eased curve, so the crosshair hides only in the last stretch of the
        // transition.
        return aim(partialTicks) > SCOPE_VIEW;
    }

    /** @return the entity whose model is currently rendering, or null outside
     *  entity rendering. */
    @Nullable
    static LivingEntity rendering() {
        return rendering;
    }

    private static boolean aiming(Minecraft mc) {
        LocalPlayer player = mc.player;
        // Aiming requires first person, no open screen, sneaking, and a scoped rifle in the main
        // hand.
        if (player == null || mc.screen != null || !mc.options.getCameraType().isFirstPerson() || !player.isShiftKeyDown()) {
            return false;
        }
        ItemStack stack = player.getMainHandItem();
        return stack.getItem() instanceof LaserRifleItem && LaserRifleItem.hasScope(stack);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // The previous value is kept before the step so aim() can interpolate within the tick;
        // without it partial ticks would jump.
        adsOld = ads;
        // At 0.25 per tick, a full transition in or out of ADS takes 4 ticks.
        ads = Mth.approach(ads, aiming(Minecraft.getInstance()) ? 1.0F : 0.0F, ADS_SPEED);
        LaserRifleAnim.tick();
    }

    @SubscribeEvent
    public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        rendering = event.getEntity();
    }

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        // Identity-guarded clear: a nested renderer overwriting, then the
        // inner Post firing, must not erase the still-active outer entity.
        if (rendering == event.getEntity()) {
            // Cleared only if the Post belongs to the entity currently recorded.
            rendering = null;
        }
    }

    @SubscribeEvent
    public static void onRenderGuiLayer(RenderGuiLayerEvent.Pre event) {
        // The scope view hides the flat HUD crosshair.
        if (event.getName().equals(VanillaGuiLayers.CROSSHAIR)
                && scopeView(event.getPartialTick().getGameTimeDeltaPartialTick(false))) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onComputeFov(ComputeFovModifierEvent event) {
        // Outside ADS the modifier is left untouched; at full ADS it is multiplied by 0.3.
        if (ads > 0.0F) {
            event.setNewFovModifier(event.getNewFovModifier() * Mth.lerp(smooth(ads), 1.0F, ADS_FOV));
        }
    }

    /**
     * Lowest priority runs after other handlers, so the captured fov is the final one.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onFov(ViewportEvent.ComputeFov event) {
        // The world camera pass uses the configured fov and the hand pass does not; each pass
        // updates only its own field.
        if (event.usedConfiguredFov()) {
            worldFov = event.getFOV(); // the world camera's vertical fov
        } else {
            handFov = event.getFOV(); // the hand (and ours) projection fov
        }
    }

    @SubscribeEvent
    public static void onPlayerTurn(CalculatePlayerTurnEvent event) {
        // This reads raw ads rather than the eased value, so the sensitivity cut switches on
        // partway through the transition.
        if (ads > 0.5F) {
            event.setMouseSensitivity(event.getMouseSensitivity() * ADS_SENSITIVITY);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static void shot(LaserShotPacket p) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) {
            return;
        }
        RandomSource r = level.random;
        LaserFireMode mode = p.mode();
        // This may be null when the shooter is not loaded on this client; the identity check below
        // is then false.
        Entity shooter = level.getEntity(p.shooter());

        LaserRifleAnim.shot(shooter, p.mainHand(), mode, p.power());
        LaserRifleSounds.shot(p);

        // Own first-person view: spawn beams at the rifle's visual muzzle so
        // they start at the model.
        Vec3 muzzle = p.muzzle();
        // Other shooters and third person keep the packet's muzzle position.
        if (shooter == mc.player && mc.options.getCameraType().isFirstPerson()) {
            muzzle = firstPersonMuzzle(mc.player, p.mainHand(), mode, mc.getTimer().getGameTimeDeltaPartialTick(false));
        }

        long gameTime = level.getGameTime();
        for (List<Vec3> path : p.paths()) {
            LaserBeams.add(muzzle, path, mode, p.power(), gameTime);
            if (mode == LaserFireMode.BEAM) {
                // Hot beam: local flame, spark and smoke particles along the
                // path points.
                for (Vec3 at : path) {
                    // Each path point rolls independently: flame at 50%, spark at 50%, smoke at
                    // 20%.
                    if (r.nextFloat() < 0.5F) {
                        level.addParticle(ParticleTypes.SMALL_FLAME, at.x, at.y, at.z, 0.0, 0.01, 0.0);
                    }
                    if (r.nextFloat() < 0.5F) {
                        level.addParticle(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z,
                                spread(r, 0.3), spread(r, 0.3), spread(r, 0.3));
                    }
                    if (r.nextFloat() < 0.2F) {
                        level.addParticle(ParticleTypes.SMOKE, at.x, at.y, at.z, 0.0, 0.03, 0.0);
                    }
                }
            } else {
                for (Vec3 at : path) {
                    // SCATTER gets 2 sparks per point; the other non-BEAM modes get 4.
                    impact(level, r, at, mode == LaserFireMode.SCATTER ? 2 : 4);
                }
                // Charged impact: a bright bloom at the last path point.
                if (mode == LaserFireMode.CHARGED && !path.isEmpty()) {
                    Vec3 hit = path.get(path.size() - 1);
                    level.addParticle(ParticleTypes.FLASH, hit.x, hit.y, hit.z, 0.0, 0.0, 0.0);
                }
            }
        }
        // This is emitted once per shot at the muzzle, however many paths there are.
        if (mode == LaserFireMode.GRENADE) {
            // Launch puff.
            for (int i = 0; i < 4; i++) {
                level.addParticle(ParticleTypes.SMOKE, muzzle.x, muzzle.y, muzzle.z,
                        spread(r, 0.05), 0.03, spread(r, 0.05));
            }
        }
        if (p.overheated()) {
            for (int i = 0; i < 10; i++) {
                // Clouds rise at 0.05 to 0.1 per tick.
                level.addParticle(ParticleTypes.CLOUD, muzzle.x, muzzle.y, muzzle.z,
                        spread(r, 0.08), 0.05 + r.nextDouble() * 0.05, spread(r, 0.08));
            }
        }
    }

    /**
     * World position of the rifle's muzzle as seen in first person, derived
     * from the nominal viewmodel transform (hip/ADS interpolation, no recoil)
     * and the mode-dependent emitter position.
     */
    private static Vec3 firstPersonMuzzle(LocalPlayer player, boolean mainHand, LaserFireMode mode,
                                          float partialTicks) {
        HumanoidArm arm = mainHand ? player.getMainArm() : player.getMainArm().getOpposite();
        // The off hand never aims, which matches the viewmodel transform, where only the main arm
        // follows aim().
        float a = mainHand ? aim(partialTicks) : 0.0F;
        int sgn = arm == HumanoidArm.RIGHT ? 1 : -1;
        // BEAM mode moves the emitter a further 0.265625 model units along -z, so its muzzle sits
        // farther forward.
        float emitter = -0.875F - (mode == LaserFireMode.BEAM ? 0.265625F : 0.0F);
        // Pose (x, y) times the world/hand projection ratio gives camera
        // metres; z runs forward along the view vector.
        double dx = sgn * Mth.lerp(a, HIP_X, ADS_X);
        // At hip fire: -0.40 + 0.45 × 0.15625 ≈ -0.330 below the eye, before the ratio is applied.
        double dy = Mth.lerp(a, HIP_Y, ADS_Y) + FP_SCALE * 0.15625;
        // Negative z is forward, which is why the return uses -dz. At hip fire outside BEAM mode:
        // -0.93 + 0.45 × (-0.875 - 0.5) ≈ -1.549, so the muzzle sits about 1.55 m ahead of the
        // eye.
        double dz = Mth.lerp(a, HIP_Z, ADS_Z) + FP_SCALE * (emitter - 0.5);
        Vec3 fwd = player.getViewVector(partialTicks);
        Vec3 up = player.getUpVector(partialTicks);
        // Crossing view by up gives the camera's right; normalizing keeps dx in metres.
        Vec3 side = fwd.cross(up).normalize();
        // The hand is projected with its own (hand) fov, not the world one;
        // the ratio is 1 when both match.
        double ratio = Math.tan(Math.toRadians(worldFov) / 2.0) / Math.tan(Math.toRadians(handFov) / 2.0);
        return player.getEyePosition(partialTicks)
                .add(side.scale(dx * ratio))
                .add(up.scale(dy * ratio))
                .add(fwd.scale(-dz));
    }

    private static void impact(ClientLevel level, RandomSource r, Vec3 at, int count) {
        for (int i = 0; i < count; i++) {
            level.addParticle(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z,
                    spread(r, 0.4), spread(r, 0.4), spread(r, 0.4));
        }
        level.addParticle(ParticleTypes.SMOKE, at.x, at.y, at.z, 0.0, 0.02, 0.0);
    }

    private static double spread(RandomSource r, double range) {
        // Gives a uniform value in [-range/2, range/2).
        return (r.nextDouble() - 0.5) * range;
    }

    /**
     * HUD overlay: a coil-temperature bar while the heat is shown, a charge
     * bar while drawing a CHARGED shot.
     */
    public static void renderHud(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.options.hideGui || mc.level == null) {
            return;
        }
        // When both hands hold a rifle, the main hand wins.
        ItemStack stack = player.getMainHandItem().getItem() instanceof LaserRifleItem
                ? player.getMainHandItem()
                : player.getOffhandItem().getItem() instanceof LaserRifleItem
                ? player.getOffhandItem() : ItemStack.EMPTY;
        if (stack.isEmpty()) {
            return;
        }
        long now = mc.level.getGameTime();
        LaserHeat h = LaserRifleItem.heat(stack);
        float heat = h.at(now, LaserRifleItem.cooling(stack));

        // The 31-pixel bar runs from 15 left to 16 right of screen centre.
        int x = g.guiWidth() / 2 - 15;
        int y = g.guiHeight() / 2 + 9; // just under the crosshair
        if (h.shownAt(now, LaserRifleItem.cooling(stack))) {
            boolean locked = h.lockedAt(now, LaserRifleItem.cooling(stack));
            // Hue shifts from yellow toward red with heat; locked blinks
            // white so the lockout reads as a state, not a color.
            int color = locked && (now / 4) % 2 == 0 ? 0xFFFFFFFF
                    : (0xFF << 24) | Mth.hsvToRgb((1.0F - heat / LaserHeat.MAX) * 0.14F, 0.9F, 1.0F);
            g.fill(x, y, x + 31, y + 3, 0x80000000);
            // The fill is 29 pixels at heat 100; heat 50 gives round(14.5) = 15.
            g.fill(x + 1, y + 1, x + 1 + Math.round(29.0F * heat / LaserHeat.MAX), y + 2, color);
        }
        // Charge bar while this stack is being used in CHARGED mode, full
        // after 30 ticks.
        if (player.isUsingItem() && player.getUseItem() == stack
                && ((LaserRifleItem) stack.getItem()).getMode(stack) == LaserFireMode.CHARGED) {
            // Charge is clamped at 30 ticks, so 15 ticks gives 0.5 and a 15-pixel fill; a full bar
            // turns white.
            float charge = Math.min(player.getTicksUsingItem(), LaserRifleItem.FULL_CHARGE) / (float) LaserRifleItem.FULL_CHARGE;
            // Sits one pixel below the heat bar's 3-pixel height.
            int cy = y + 4;
            g.fill(x, cy, x + 31, cy + 3, 0x80000000);
            g.fill(x + 1, cy + 1, x + 1 + Math.round(29.0F * charge), cy + 2,
                    charge >= 1.0F ? 0xFFFFFFFF : 0xFF45BDE0);
        }
    }

    public static final IClientItemExtensions EXTENSIONS = new IClientItemExtensions() {
        private LaserRifleRenderer renderer;

        public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
            // The crossbow carry taken for a gun: both arms up, aiming
            // down the sights.
            return HumanoidModel.ArmPose.CROSSBOW_HOLD;
        }

        public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm,
                                               ItemStack itemInHand, float partialTick, float equipProcess, float swingProcess) {
            // First-person only; this is the whole transform.
            long now = player.level().getGameTime();
            // Equip only after an unrendered gap (switching away/back), not
            // on our own skipped render frames.
            if (now - lastRendered > 2) {
                shownAt = now;
            }
            lastRendered = now;
            // equipProcess is applied only during the first 8 ticks after a fresh equip; after
            // that the rifle stays at its resting height.
            float drop = now - shownAt < EQUIP_TICKS ? equipProcess : 0.0F;
            // ADS pulls the main-hand rifle toward the screen center.
            float at = arm == player.getMainArm() ? aim(partialTick) : 0.0F;
            int sgn = arm == HumanoidArm.RIGHT ? 1 : -1;
            LaserRifleAnim anim = LaserRifleAnim.of(player, arm, itemInHand);
            // At full ADS the shake, kick and roll are scaled by 1 - 0.5 = 0.5.
            float damp = 1.0F - ADS_RECOIL * at;
            // The equip drop is applied only to the hip pose, so it fades as aiming approaches
            // ADS_Y.
            poseStack.translate(sgn * (Mth.lerp(at, HIP_X, ADS_X) + anim.jx(partialTick) * SHAKE * damp),
                    Mth.lerp(at, HIP_Y - drop * 0.6F, ADS_Y) + anim.jy(partialTick) * SHAKE * damp,
                    Mth.lerp(at, HIP_Z, ADS_Z) + anim.kick(partialTick) * KICK * damp);
            poseStack.mulPose(Axis.ZP.rotationDegrees(sgn * anim.jr(partialTick) * ROLL * damp));
            return true; // halt vanilla arm/item transforms
        }

        @Override
        public BlockEntityWithoutLevelRenderer getCustomRenderer() {
            // Built on the first request and reused afterwards.
            if (renderer == null) {
                renderer = new LaserRifleRenderer();
            }
            return renderer;
        }
    };

    static {
        // Runs once at class initialization and points common-side hooks at client effects.
        PlasmaGrenadeEntity.clientFx = new PlasmaGrenadeEntity.Fx() {
            @Override
            public void trail(Vec3 from, Vec3 to, long gameTime) {
                LaserBeams.trail(from, to, gameTime);
            }

            @Override
            public void burst(Vec3 at, long gameTime) {
                LaserBeams.burst(at, gameTime);
            }
        };
        LaserRifleItem.clientTime = () -> {
            ClientLevel level = Minecraft.getInstance().level;
            // With no level loaded, the clock reads 0.
            return level == null ? 0L : level.getGameTime();
        };
    }
}
