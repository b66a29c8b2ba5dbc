/*
 * Renders a space suit armor mesh loaded from a JSON resource in three places: as worn armor, as
 * the first-person sleeve, and as the item icon. Each resource reload parses the JSON into a tree
 * of Nodes keyed by top-level bone name, and gathers a bounding box for each armor slot for the
 * item view. For worn armor, getGenericArmorModel stores the vanilla humanoid model, the slot and
 * the stack's colors on the one shared instance, and renderToBuffer then hangs each bone on the
 * vanilla part of the same name and draws only that slot's pieces. Solid and translucent quads are
 * drawn in separate passes, and the static cull flag, set just before each draw, decides whether
 * faces turned away from the camera are dropped.
 */
package com.galtafen.mod.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galtafen.mod.GaltafenMod;
import com.galtafen.mod.suit.SpaceSuitItem;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.Reader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "galtafen", value = Dist.CLIENT)
public final class SpaceSuitModel extends Model implements ResourceManagerReloadListener, IClientItemExtensions {

    /**
     * The only instance; per-draw state lives in its fields, so getGenericArmorModel must run
     * before renderToBuffer, and the values from the most recent call are the ones used.
     */
    public static final SpaceSuitModel INSTANCE = new SpaceSuitModel();
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("galtafen", "textures/models/armor/space_suit.png");
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("galtafen", "models/armor/space_suit.json");
    /**
     * Minimum block light for glowing quads, 15 being the highest block light level a packed light
     * value holds.
     */
    private static final int GLOW_LIGHT = 15;

    // piece groups of the baked mesh, selected by the armor slot
    private static final Map<String, EquipmentSlot> PIECES = Map.of(
        "helmet", EquipmentSlot.HEAD,
        "torso", EquipmentSlot.CHEST,
        "leggings", EquipmentSlot.LEGS,
        "boots", EquipmentSlot.FEET
    );

    /**
     * Top-level bones by name in file order; empty until a reload succeeds, which makes
     * getGenericArmorModel fall back to the vanilla model.
     */
    private Map<String, Node> bones = Map.of();
    // true when the mesh carries translucent faces, routing them through the blend layer
    private boolean hasGlass;
    /**
     * Vanilla model from the last getGenericArmorModel call; renderToBuffer draws nothing while it
     * is null.
     */
    private HumanoidModel<?> original;
    private EquipmentSlot slot = EquipmentSlot.HEAD;
    /**
     * Default ARGB colors, replaced from each stack in getGenericArmorModel.
     */
    private int body = 0xFFF0F4F8;
    private int accent = 0xFFD9772B;
    /**
     * Per-slot box as {minX, minY, minZ, maxX, maxY, maxZ} in mesh pixels (1/16 block), rebuilt on
     * reload and read by renderItem.
     */
    private final java.util.Map<EquipmentSlot, float[]> bounds = new java.util.EnumMap<>(EquipmentSlot.class);
    private BlockEntityWithoutLevelRenderer itemRenderer;
    /**
     * Static, so every Node draw reads it; each entry point sets it before drawing.
     */
    private static boolean cull; // true while drawing under a perspective projection

    private SpaceSuitModel() {
        super(RenderType::armorCutoutNoCull);
    }

    /**
     * Each vertex array holds x, y, z in pixels followed by u and v texture coordinates at indices
     * 3 and 4.
     */
    private record Quad(float[] normal, float[][] vertices, boolean translucent, boolean glow) {
    }

    /**
     * Offset is the pivot relative to the parent in pixels; rotation holds radians, applied in Z,
     * Y, X order during rendering.
     */
    private record Node(float[] offset, float[] rotation, List<Quad> quads, Map<String, Node> children) {
        /**
         * Grows box to include every vertex of this node and its descendants, where x, y, z is the
         * summed offset of this node; rotations are ignored, so the box covers the unrotated mesh.
         * A vertex at (1, 2, 3) with offset (4, 0, 0) reaches x = 5.
         */
        void extend(float[] box, float x, float y, float z) {
            for (Quad quad : this.quads) {
                for (float[] v : quad.vertices) {
                    box[0] = Math.min(box[0], x + v[0]);
                    box[1] = Math.min(box[1], y + v[1]);
                    box[2] = Math.min(box[2], z + v[2]);
                    box[3] = Math.max(box[3], x + v[0]);
                    box[4] = Math.max(box[4], y + v[1]);
                    box[5] = Math.max(box[5], z + v[2]);
                }
            }
            this.children.forEach((name, child) -> child.extend(box, x + child.offset[0], y + child.offset[1], z + child.offset[2]));
        }

        /**
         * Draws this node's quads for the current pass, then each child under its own pushed
         * offset and rotation; bone is true only for a top-level node.
         */
        void renderContents(PoseStack poseStack, VertexConsumer consumer, int light, int overlay,
                            int body, int accent, EquipmentSlot slot, boolean bone, boolean glass) {
            PoseStack.Pose pose = poseStack.last();
            Vector3f position = new Vector3f();
            Vector3f normal = new Vector3f();
            for (Quad quad : this.quads) {
                // Each pass keeps only quads whose translucent flag matches, so across both passes
                // every quad is drawn once.
                if (quad.translucent != glass) {
                    continue;
                }
                pose.transformNormal(quad.normal[0], quad.normal[1], quad.normal[2], normal);
                if (cull && (glass || slot != EquipmentSlot.HEAD)) {
                    // drop faces pointing away from the camera, judged by a vertex's view vector;
                    // solid helmet faces are always kept
                    float[] first = quad.vertices[0];
                    // The dot product of the transformed normal with this first vertex's
                    // transformed position decides the cull: normal (0, 0, 1) at position (0, 0,
                    // -2) gives -2 and the face is kept.
                    pose.pose().transformPosition(first[0] / 16.0F, first[1] / 16.0F, first[2] / 16.0F, position);
                    if (normal.dot(position) > 0.0F) {
                        continue;
                    }
                }
                // Glowing quads take the accent color, translucent ones opaque white so the
                // texture alone colors them, the rest the body color.
                int color = quad.glow ? accent : (quad.translucent ? 0xFFFFFFFF : body);
                // Only block light is raised; a packed light of block 4, sky 10 becomes block 15,
                // sky 10.
                int quadLight = quad.glow
                    ? LightTexture.pack(Math.max(LightTexture.block(light), GLOW_LIGHT), LightTexture.sky(light))
                    : light;
                for (float[] v : quad.vertices) {
                    // Positions are divided by 16 to turn mesh pixels into block units.
                    pose.pose().transformPosition(v[0] / 16.0F, v[1] / 16.0F, v[2] / 16.0F, position);
                    consumer.addVertex(position.x(), position.y(), position.z(),
                        color, v[3], v[4], overlay, quadLight, normal.x(), normal.y(), normal.z());
                }
            }
            this.children.forEach((name, child) -> {
                // only the pieces directly under a bone are filtered by the slot
                if (bone && !visibleFor(name, slot)) {
                    return;
                }
                // Pushing per child lets grandchildren inherit its transform; popPose restores the
                // parent's pose for the next sibling.
                poseStack.pushPose();
                poseStack.translate(child.offset[0] / 16.0F, child.offset[1] / 16.0F, child.offset[2] / 16.0F);
                // Zero angles are skipped; the others apply as Z, then Y, then X.
                if (child.rotation[2] != 0.0F) poseStack.mulPose(Axis.ZP.rotation(child.rotation[2]));
                if (child.rotation[1] != 0.0F) poseStack.mulPose(Axis.YP.rotation(child.rotation[1]));
                if (child.rotation[0] != 0.0F) poseStack.mulPose(Axis.XP.rotation(child.rotation[0]));
                // Passing false leaves deeper descendants unfiltered by slot.
                child.renderContents(poseStack, consumer, light, overlay, body, accent, slot, false, glass);
                poseStack.popPose();
            });
        }
    }

    /**
     * The first PIECES prefix the name starts with decides; a name matching no prefix is shown for
     * every slot, so "helmet_visor" shows only for HEAD while an unprefixed "strap" always shows.
     */
    private static boolean visibleFor(String name, EquipmentSlot slot) {
        for (var piece : PIECES.entrySet()) {
            if (name.startsWith(piece.getKey())) {
                return piece.getValue() == slot;
            }
        }
        return true;
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // Cleared first so that if reading or parsing throws, no mesh remains and the vanilla
        // model is used.
        this.bones = Map.of();
        try (Reader reader = manager.openAsReader(MODEL)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            Map<String, Node> loaded = new LinkedHashMap<>();
            for (JsonElement element : json.getAsJsonArray("parts")) {
                JsonObject bone = element.getAsJsonObject();
                loaded.put(bone.get("name").getAsString(), build(bone));
            }
            // Bones are published only after every part has been built.
            this.bones = loaded;
            this.bounds.clear();
            // Each piece directly under a top-level bone whose name starts with a PIECES prefix
            // widens that slot's box, starting from the sum of the bone and piece offsets; the
            // MAX_VALUE start lets the first vertex set both ends.
            loaded.forEach((name, bone) -> bone.children.forEach((piece, node) -> {
                for (var entry : PIECES.entrySet()) {
                    if (piece.startsWith(entry.getKey())) {
                        float[] box = this.bounds.computeIfAbsent(entry.getValue(),
                            slot -> new float[] {
                                Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                                -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE});
                        node.extend(box, bone.offset[0] + node.offset[0], bone.offset[1] + node.offset[1], bone.offset[2] + node.offset[2]);
                    }
                }
            }));
            // True only when the serialized JSON contains this exact text; it gates every
            // translucent pass.
            this.hasGlass = json.toString().contains("\"translucent\":true");
        } catch (Exception e) {
            GaltafenMod.LOGGER.error("Failed to load space suit model", e);
        }
    }

    /**
     * Recursively turns a JSON part into a Node; the quads, children, offset and rotation arrays
     * must be present, while a missing translucent or glow flag reads as false.
     */
    private static Node build(JsonObject json) {
        List<Quad> quads = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray("quads")) {
            JsonObject quad = element.getAsJsonObject();
            JsonArray vertices = quad.getAsJsonArray("vertices");
            float[][] points = new float[vertices.size()][];
            for (int i = 0; i < points.length; i++) {
                points[i] = floats(vertices.get(i).getAsJsonArray());
            }
            quads.add(new Quad(floats(quad.getAsJsonArray("normal")), points,
                quad.has("translucent") && quad.get("translucent").getAsBoolean(),
                quad.has("glow") && quad.get("glow").getAsBoolean()));
        }
        Map<String, Node> children = new LinkedHashMap<>();
        for (JsonElement element : json.getAsJsonArray("children")) {
            JsonObject child = element.getAsJsonObject();
            children.put(child.get("name").getAsString(), build(child));
        }
        return new Node(floats(json.getAsJsonArray("offset")), floats(json.getAsJsonArray("rotation")), quads, children);
    }

    private static float[] floats(JsonArray array) {
        float[] values = new float[array.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.get(i).getAsFloat();
        }
        return values;
    }

    /**
     * Maps a bone name to its vanilla part; any other name falls through to the left leg.
     */
    private static ModelPart part(HumanoidModel<?> model, String bone) {
        return switch (bone) {
            case "head" -> model.head;
            case "body" -> model.body;
            case "right_arm" -> model.rightArm;
            case "left_arm" -> model.leftArm;
            case "right_leg" -> model.rightLeg;
            default -> model.leftLeg;
        };
    }

    /**
     * Colors come from the body and accent fields set by getGenericArmorModel, not from the color
     * argument.
     */
    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        if (this.original == null) {
            return;
        }
        // an orthographic projection (m33 == 1) marks inventory and GUI renders, which are not culled
        cull = RenderSystem.getProjectionMatrix().m33() != 1.0F;
        renderBones(poseStack, consumer, light, overlay, false);
        if (this.hasGlass) {
            // translucent faces go through a separate blended buffer after the solid pass
            var source = Minecraft.getInstance().renderBuffers().bufferSource();
            // The translucent pass writes to the client's main buffer source with a blended render
            // type instead of the caller's consumer.
            renderBones(poseStack, source.getBuffer(RenderType.entityTranslucent(TEXTURE)), light, overlay, true);
        }
    }

    /**
     * Each bone is drawn in the space of the vanilla part of the same name, so it follows that
     * part's animation; a bone whose vanilla part is hidden is skipped.
     */
    private void renderBones(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, boolean glass) {
        this.bones.forEach((name, node) -> {
            ModelPart vanilla = part(this.original, name);
            if (!vanilla.visible) {
                return;
            }
            poseStack.pushPose();
            vanilla.translateAndRotate(poseStack);
            node.renderContents(poseStack, consumer, light, overlay, this.body, this.accent, this.slot, true, glass);
            poseStack.popPose();
        });
    }

    /**
     * Built on the first call and reused afterwards.
     */
    @Override
    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
        if (this.itemRenderer == null) {
            Minecraft minecraft = Minecraft.getInstance();
            this.itemRenderer = new BlockEntityWithoutLevelRenderer(
                minecraft.getBlockEntityRenderDispatcher(), minecraft.getEntityModels()) {
                @Override
                public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                                         MultiBufferSource buffers, int light, int overlay) {
                    SpaceSuitModel.this.renderItem(stack, poseStack, buffers, light, overlay);
                }
            };
        }
        return this.itemRenderer;
    }

    // draws the item's suit piece centred in the item space, its largest side scaled to 0.9 of it
    private void renderItem(ItemStack stack, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
        if (!(stack.getItem() instanceof ArmorItem armor)) {
            return;
        }
        EquipmentSlot piece = armor.getEquipmentSlot();
        float[] box = this.bounds.get(piece);
        if (box == null) {
            return;
        }
        // Size is the longest box side in pixels; a box 8 wide, 12 tall and 4 deep gives 12, so
        // scale = 0.9 * 16 / 12 = 1.2 and the 0.75-block piece becomes 0.9 blocks.
        float size = Math.max(box[3] - box[0], Math.max(box[4] - box[1], box[5] - box[2]));
        float scale = 0.9F * 16.0F / size;
        // Item renders never cull.
        cull = false;
        poseStack.pushPose();
        poseStack.translate(0.5F, 0.5F, 0.5F);
        poseStack.scale(scale, scale, scale);
        // A 180-degree turn about X flips the Y and Z axes.
        poseStack.mulPose(Axis.XP.rotationDegrees(180.0F));
        // Moves the box centre to the origin before the scale and turn apply; (min + max) / 2 / 16
        // is (min + max) / 32, so x from 0 to 8 shifts by -0.25.
        poseStack.translate(-(box[0] + box[3]) / 32.0F, -(box[1] + box[4]) / 32.0F, -(box[2] + box[5]) / 32.0F);
        // Passing the item's slot keeps only that piece's parts.
        renderStill(poseStack, buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), light, overlay, stack, piece, false);
        if (this.hasGlass) {
            renderStill(poseStack, buffers.getBuffer(RenderType.entityTranslucent(TEXTURE)), light, overlay, stack, piece, true);
        }
        poseStack.popPose();
    }

    // first person: a suit chestplate puts its sleeve on the player's arm
    @SubscribeEvent
    public static void onRenderArm(RenderArmEvent event) {
        ItemStack chest = event.getPlayer().getItemBySlot(EquipmentSlot.CHEST);
        if (!(chest.getItem() instanceof SpaceSuitItem)
                || !(Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(event.getPlayer()) instanceof PlayerRenderer renderer)) {
            return;
        }
        boolean right = event.getArm() == HumanoidArm.RIGHT;
        // the skin arm is drawn first, which also poses the arm part the sleeve follows
        if (right) {
            renderer.renderRightHand(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(), event.getPlayer());
        } else {
            renderer.renderLeftHand(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(), event.getPlayer());
        }
        PlayerModel<?> model = renderer.getModel();
        INSTANCE.renderArm(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(), chest,
            right ? model.rightArm : model.leftArm, right);
        event.setCanceled(true);
    }

    // renders the baked suit arm onto an arm's own bone, dyed from the chestplate's colors
    public boolean renderArm(PoseStack poseStack, MultiBufferSource buffers, int light,
                             ItemStack chest, ModelPart arm, boolean right) {
        Node node = this.bones.get(right ? "right_arm" : "left_arm");
        if (node == null) {
            return false;
        }
        // cull only under a perspective projection
        cull = RenderSystem.getProjectionMatrix().m33() != 1.0F;
        int bodyColor = SpaceSuitItem.bodyColor(chest);
        int accentColor = SpaceSuitItem.accentColor(chest);
        poseStack.pushPose();
        arm.translateAndRotate(poseStack);
        node.renderContents(poseStack, buffers.getBuffer(RenderType.armorCutoutNoCull(TEXTURE)), light,
            OverlayTexture.NO_OVERLAY, bodyColor, accentColor, EquipmentSlot.CHEST, true, false);
        if (this.hasGlass) {
            node.renderContents(poseStack, buffers.getBuffer(RenderType.entityTranslucent(TEXTURE)), light,
                OverlayTexture.NO_OVERLAY, bodyColor, accentColor, EquipmentSlot.CHEST, true, true);
        }
        poseStack.popPose();
        return true;
    }

    /**
     * Unlike renderBones, each bone is only moved by its own offset with no vanilla pose, giving a
     * still layout; colors are read from the stack.
     */
    private void renderStill(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, ItemStack stack, EquipmentSlot piece, boolean glass) {
        this.bones.forEach((name, node) -> {
            poseStack.pushPose();
            poseStack.translate(node.offset[0] / 16.0F, node.offset[1] / 16.0F, node.offset[2] / 16.0F);
            node.renderContents(poseStack, consumer, light, overlay, SpaceSuitItem.bodyColor(stack), SpaceSuitItem.accentColor(stack), piece, true, glass);
            poseStack.popPose();
        });
    }

    /**
     * Falls back to the vanilla model while no mesh is loaded; otherwise records this call's state
     * for the next renderToBuffer.
     */
    @Override
    public Model getGenericArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> original) {
        if (this.bones.isEmpty()) {
            return original;
        }
        this.original = original;
        this.slot = slot;
        this.body = SpaceSuitItem.bodyColor(stack);
        this.accent = SpaceSuitItem.accentColor(stack);
        return this;
    }
}
