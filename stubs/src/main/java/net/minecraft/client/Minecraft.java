// Stand-in for Minecraft's client: its window, keyboard, sounds, the local player and the
// integrated server of the singleplayer game. Work handed to it runs on the next client tick.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft implements Executor {
    private static final Minecraft INSTANCE = new Minecraft();

    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final Options options = new Options();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final Window window = new Window(1L);
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ReloadableResourceManager resourceManager = new ReloadableResourceManager(PackType.CLIENT_RESOURCES);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private MinecraftServer singleplayerServer;
    private ClientPacketListener connection;
    private boolean paused;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ReloadableResourceManager getResourceManager() {
        return resourceManager;
    }

    /** Rereads the client resources of every loaded mod and reloads the listeners, at once. */
    public CompletableFuture<Void> reloadResourcePacks() {
        resourceManager.createReload();
        return CompletableFuture.completedFuture(null);
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public void pauseGame() {
        paused = true;
    }

    /** Starts the integrated server and logs the local player in; returns that player's server side. */
    public ServerPlayer startSingleplayer(String worldName, String playerName) {
        singleplayerServer = new MinecraftServer(worldName);
        singleplayerServer.startServer();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(playerName.getBytes()), playerName);
        level = new ClientLevel();
        player = new LocalPlayer(level, profile);
        connection = new ClientPacketListener();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
        ServerPlayer serverPlayer = new ServerPlayer(singleplayerServer, singleplayerServer.overworld(), profile);
        singleplayerServer.getPlayerList().placeNewPlayer(serverPlayer);
        return serverPlayer;
    }

    /** Stops the integrated server (the local player logs out) and clears the client world. */
    public void leaveSingleplayer() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        singleplayerServer.stopServer();
        singleplayerServer = null;
        player = null;
        level = null;
        connection = null;
    }

    /** One client tick: the work queued since the last one runs, then the tick events. */
    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }
}
