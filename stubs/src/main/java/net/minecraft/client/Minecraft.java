// Stand-in for Minecraft: Minecraft, the client singleton holding the open level, player, screen and client services.
package net.minecraft.client;

import java.util.concurrent.Executor;
import java.util.function.Function;

import javax.annotation.Nullable;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft implements Executor {
	public static final boolean ON_OSX = System.getProperty("os.name", "").toLowerCase().contains("mac");
	private static Minecraft instance;

	@Nullable
	public ClientLevel level;
	@Nullable
	public LocalPlayer player;
	@Nullable
	public Screen screen;
	@Nullable
	public MultiPlayerGameMode gameMode;
	@Nullable
	public HitResult hitResult;
	public final Font font = new Font();
	public final Gui gui = new Gui();
	public final Options options = new Options();
	public final GameRenderer gameRenderer = new GameRenderer();
	public final ParticleEngine particleEngine = new ParticleEngine();
	public final KeyboardHandler keyboardHandler = new KeyboardHandler();
	private final Window window = new Window(0L, 854, 480);
	private final RenderTarget mainRenderTarget = new TextureTarget(854, 480, true, ON_OSX);
	private final DeltaTracker timer = new DeltaTracker.Timer();
	private final SoundManager soundManager = new SoundManager();
	private final ModelManager modelManager = new ModelManager();
	private final TextureManager textureManager = new TextureManager();
	private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);
	private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
	private final RenderBuffers renderBuffers = new RenderBuffers();
	private final EntityModelSet entityModels = new EntityModelSet();
	private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
	private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
	private final ToastComponent toasts = new ToastComponent(this);
	private final ResourceManager resourceManager;

	public Minecraft(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	// Opens a screen (null closes it) after the NeoForge opening event, which may swap or cancel it.
	public void setScreen(@Nullable Screen next) {
		// Minecraft swaps a null screen for the title screen when no level is loaded, and for the
		// death screen when the player is dead. Here null always just closes the open screen.
		ScreenEvent.Opening event = new ScreenEvent.Opening(screen, next);
		if (next != null && NeoForge.EVENT_BUS.post(event).isCanceled()) {
			return;
		}
		next = next == null ? null : event.getNewScreen();
		if (screen != null) {
			screen.removed();
		}
		screen = next;
		if (next != null) {
			next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
		}
	}

	// Work handed to the client thread; there is no separate client thread here, so it runs at once.
	@Override
	public void execute(Runnable task) {
		task.run();
	}

	public Window getWindow() {
		return window;
	}

	public RenderTarget getMainRenderTarget() {
		return mainRenderTarget;
	}

	public DeltaTracker getTimer() {
		return timer;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public ModelManager getModelManager() {
		return modelManager;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
		return textureManager.getAtlas(atlas);
	}

	public BlockRenderDispatcher getBlockRenderer() {
		return blockRenderer;
	}

	public ItemRenderer getItemRenderer() {
		return itemRenderer;
	}

	public RenderBuffers renderBuffers() {
		return renderBuffers;
	}

	public EntityModelSet getEntityModels() {
		return entityModels;
	}

	public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
		return blockEntityRenderDispatcher;
	}

	public EntityRenderDispatcher getEntityRenderDispatcher() {
		return entityRenderDispatcher;
	}

	public ToastComponent getToasts() {
		return toasts;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public boolean isPaused() {
		// Minecraft pauses only in single player with an unpublished local server. Here any open
		// pause screen counts, in multiplayer too.
		return screen != null && screen.isPauseScreen();
	}

	// No window exists here that could lose focus.
	public boolean isWindowActive() {
		return true;
	}
}
