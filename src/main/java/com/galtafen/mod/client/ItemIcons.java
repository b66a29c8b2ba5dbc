package com.galtafen.mod.client;

import com.galtafen.mod.suit.SpaceSuitItem;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * Caches GUI icons of this mod's heavy item models: the model is rendered once
 * into an offscreen target and {@link #draw} blits one textured quad instead of
 * re-running the item-model render every frame. Anything not cached falls
 * through to a plain render.
 */
@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class ItemIcons {

  /** Custom-rendered items marked with this keep rendering live. */
  public interface Animated {}

  /** Quad count from which a baked model is cached as a texture. */
  private static final int MIN_QUADS = 100;

  /** Cache size beyond which all entries are dropped. */
  private static final int MAX_ENTRIES = 128;

  /**
   * variant is 0 for anything but a space suit.
   */
  private record Key(BakedModel model, long variant) {}

  private static final class Entry {
    final BakedModel model;
    /** Only heavy models get baked; the rest render live. */
    final boolean heavy;
    /**
     * Non-null marks a bake pending for the next frame.
     */
    @Nullable ItemStack stack; // set until baked
    @Nullable TextureTarget target;
    /**
     * Side length in pixels that the target was or will be baked at.
     */
    int size;

    Entry(BakedModel model, boolean heavy) {
      this.model = model;
      this.heavy = heavy;
    }
  }

  /**
   * Keyed by model and appearance variant, so each space suit colouring has
   * its own cached texture.
   */
  private static final Map<Key, Entry> ENTRIES = new HashMap<>();

  private ItemIcons() {}

  /**
   * Draws a cached icon at (x, y) if one is available and reports whether it
   * did; on false the caller renders the item live.
   */
  public static boolean draw(GuiGraphics graphics, @Nullable LivingEntity entity,
      @Nullable Level level, ItemStack stack, int x, int y, int seed, int guiOffset) {
    // Glint and empty stacks always render live.
    if (stack.isEmpty() || stack.hasFoil()) {
      return false;
    }
    Item item = stack.getItem();
    ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
    // Only this mod's items are ever cached.
    if (!"galtafen".equals(id.getNamespace())) {
      return false;
    }
    Minecraft mc = Minecraft.getInstance();
    BakedModel model = mc.getItemRenderer().getModel(stack, level, entity, seed);
    // Body colour fills the high 32 bits and accent the low. The mask stops a negative accent from
    // sign-extending over the body bits.
    long variant = item instanceof SpaceSuitItem
        ? (long) SpaceSuitItem.bodyColor(stack) << 32 | SpaceSuitItem.accentColor(stack) & 0xFFFFFFFFL
        : 0L;
    // Heaviness is decided once per entry: custom renderers are baked unless
    // animated, other models once they reach MIN_QUADS.
    Entry entry = ENTRIES.computeIfAbsent(
        new Key(model, variant), k -> new Entry(model, model.isCustomRenderer()
            ? !(IClientItemExtensions.of(stack).getCustomRenderer() instanceof Animated)
            : quads(model) >= MIN_QUADS));
    if (!entry.heavy) {
      return false;
    }
    // For example, GUI scale 3 gives a 48-pixel target. A scale change triggers a re-bake.
    int size = (int) Math.round(16 * mc.getWindow().getGuiScale());
    if (entry.target == null || entry.size != size) {
      // No texture at this size yet: render live now and bake on the next frame.
      entry.stack = stack.copyWithCount(1);
      entry.size = size;
      return false;
    }
    // Flushes queued GUI draws so they land beneath this quad in order.
    graphics.flush();
    PoseStack pose = graphics.pose();
    pose.pushPose();
    pose.translate(x, y, 150 + (model.isGui3d() ? guiOffset : 0));
    Matrix4f m = pose.last().pose();
    RenderSystem.setShaderTexture(0, entry.target.getColorTextureId());
    RenderSystem.setShader(GameRenderer::getPositionTexShader);
    RenderSystem.enableBlend();
    RenderSystem.defaultBlendFunc();
    BufferBuilder b = Tesselator.getInstance().begin(
        VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
    // V is flipped because the texture's rows start at the bottom, as in any GL framebuffer.
    b.addVertex(m, 0, 0, 0).setUv(0, 1);
    b.addVertex(m, 0, 16, 0).setUv(0, 0);
    b.addVertex(m, 16, 16, 0).setUv(1, 0);
    b.addVertex(m, 16, 0, 0).setUv(1, 1);
    BufferUploader.drawWithShader(b.buildOrThrow());
    RenderSystem.disableBlend();
    pose.popPose();
    return true;
  }

  @SubscribeEvent
  public static void onRenderFrame(RenderFrameEvent.Pre event) {
    // Drop the whole cache once it grows past MAX_ENTRIES, then bake every
    // pending entry.
    if (ENTRIES.size() > MAX_ENTRIES) {
      // Frees every entry's buffers. Dropped models are re-created and baked again on their next
      // draw.
      ENTRIES.values().forEach(ItemIcons::release);
      ENTRIES.clear();
      // Rebinds the main target so the rest of the frame draws to the screen.
      Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
    }
    // Baking runs before the frame renders, so switching targets never lands mid-draw.
    for (Entry entry : ENTRIES.values()) {
      if (entry.stack != null) {
        bake(entry);
      }
    }
  }

  private static void bake(Entry entry) {
    Minecraft mc = Minecraft.getInstance();
    // The old target, from an earlier GUI scale, is freed before its replacement is made.
    if (entry.target != null) {
      entry.target.destroyBuffers();
    }
    // Render the item into a transparent offscreen target with a 16x16 GUI
    // projection.
    TextureTarget target = new TextureTarget(entry.size, entry.size, true, Minecraft.ON_OSX);
    // A transparent clear keeps pixels outside the item at alpha 0 when blitted.
    target.setClearColor(0, 0, 0, 0);
    target.clear(Minecraft.ON_OSX);
    target.bindWrite(true);
    RenderSystem.backupProjectionMatrix();
    RenderSystem.setProjectionMatrix(
        new Matrix4f().setOrtho(0, 16, 16, 0, -1000, 1000), VertexSorting.ORTHOGRAPHIC_Z);
    Matrix4fStack view = RenderSystem.getModelViewStack();
    view.pushMatrix();
    // Identity, so no camera transform reaches the item.
    view.identity();
    RenderSystem.applyModelViewMatrix();
    if (entry.model.usesBlockLight()) {
      Lighting.setupFor3DItems();
    } else {
      Lighting.setupForFlatItems();
    }
    PoseStack pose = new PoseStack();
    pose.translate(8, 8, 0);
    // Centres the model and flips y, since model space points up. A unit cube from -0.5 to 0.5
    // fills 0 to 16.
    pose.scale(16, -16, 16);
    MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
    mc.getItemRenderer().render(entry.stack, ItemDisplayContext.GUI, false, pose,
        buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, entry.model);
    // Flushes while the offscreen target is bound. Otherwise the geometry would be drawn into
    // whatever target is bound later.
    buffers.endBatch();
    view.popMatrix();
    RenderSystem.applyModelViewMatrix();
    RenderSystem.restoreProjectionMatrix();
    mc.getMainRenderTarget().bindWrite(true);
    entry.target = target;
    entry.stack = null;
  }

  private static void release(Entry entry) {
    if (entry.target != null) {
      entry.target.destroyBuffers();
    }
    entry.target = null;
    entry.stack = null;
  }

  /** Total quads of the model, unculled plus every face direction. */
  private static int quads(BakedModel model) {
    // A fixed seed makes a model with random variants count the same every time.
    RandomSource random = RandomSource.create(42);
    int n = model.getQuads(null, null, random).size();
    for (Direction d : Direction.values()) {
      n += model.getQuads(null, d, random).size();
    }
    return n;
  }
}
