// Stand-in for the Minecraft server (not served here): online players and their files in <world>/playerdata.
package net.minecraft.server.players;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final Path dir;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<String, GameProfile> seen = new HashMap<>();

    public PlayerList(MinecraftServer server, Path dir) {
        this.server = server;
        this.dir = dir;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }

    /**
     * Writes the player's persistent attachments with their codecs. Protected in the game; the mod's
     * class tweaker opens it.
     */
    public void save(ServerPlayer player) {
        if (server.isHalted()) return;
        // Only persistent attachments are written, as JSON; the game saves the whole player as NBT
        // in a .dat file.
        JsonObject json = new JsonObject();
        player.getAttachments().forEach((type, value) -> {
            if (type.persistenceCodec() != null) json.add(type.identifier().toString(), encode(type, value));
        });
        try {
            Files.createDirectories(dir);
            Files.writeString(file(player.getUUID()), json.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Host: an offline-mode player joins, with their saved attachments; the client, if given, plays them. */
    public ServerPlayer join(String name, Minecraft client) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server.overworld(), new GameProfile(uuid, name));
        try {
            if (Files.exists(file(uuid))) {
                JsonParser.parseString(Files.readString(file(uuid))).getAsJsonObject().entrySet().forEach(e -> {
                    AttachmentType<?> type = AttachmentRegistry.getPersistent(e.getKey());
                    if (type != null) attach(player, type, e.getValue());
                });
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (client != null) client.connect(player);
        players.add(player);
        seen.put(name.toLowerCase(Locale.ROOT), player.getGameProfile());
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
        return player;
    }

    /** Host: the player leaves: the connection drops, LEAVE fires and the player is saved. */
    public void remove(ServerPlayer player) {
        player.disconnect();
        ServerPlayerEvents.LEAVE.invoker().onLeave(player);
        save(player);
        players.remove(player);
    }

    /** Host: a profile of a player who joined this server, by name in any case. */
    public GameProfile getSeenProfile(String name) {
        return seen.get(name.toLowerCase(Locale.ROOT));
    }

    private Path file(UUID uuid) {
        return dir.resolve(uuid + ".json");
    }

    private static <A> void attach(ServerPlayer player, AttachmentType<A> type, JsonElement json) {
        player.setAttached(type, type.persistenceCodec().fromJson(json));
    }

    @SuppressWarnings("unchecked")
    private static <A> JsonElement encode(AttachmentType<A> type, Object value) {
        return type.persistenceCodec().toJson((A) value);
    }
}
