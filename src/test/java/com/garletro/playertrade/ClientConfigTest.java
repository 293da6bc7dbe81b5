/*
 * Checks that the client takes its settings from a hand-written properties file, then that the
 * recent-traders list holds at most ten entries, moves a repeated trader to the front and writes
 * the result back to the same file. The test writes the file before anyone joins. It then opens
 * the picker with K to compare row heights, triggers an incoming request to read the badge
 * position and the sound list, and finally calls addRecentTrader directly.
 */
package com.garletro.playertrade;

import static com.garletro.playertrade.TestGame.MC;
import static com.garletro.playertrade.TestGame.point;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletro.playertrade.client.ClientConfig;
import com.garletro.playertrade.net.payload.TradeRequestPayload;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 11: preferences read from a hand-edited config/playertrade.properties, and the recent traders ring. */
class ClientConfigTest {
    /**
     * Gives the same UUID every time for a given name, so the ids written into the file can match
     * players who join later under those names; the ordering check below depends on that match.
     */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void aHandEditedFileSetsCornerSoundsRecentsAndFavoritesAndTheRingKeepsTen() throws Exception {
        MinecraftServer server = TestGame.newServer();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("playertrade.properties");
        // The file has a comment line, spaces around '=', an upper-case FALSE and a malformed UUID
        // in the recent list, and the assertions below expect every valid setting to still take
        // effect.
        Files.writeString(file, "# edited by hand\nbadgeCorner = TOP_RIGHT\nsoundsEnabled=FALSE\n"
                + "recent=" + uuid("Rec") + ",not-a-uuid\nfavorites=" + uuid("Fav") + "\n");
        ServerPlayer me = MC.join(server, "Me");
        for (String name : new String[] {"Other", "Rec", "Fav"}) TestGame.join(server, name);
        MC.pressKey(GLFW.GLFW_KEY_K);
        TestGame.tick(server);
        server.tick();
        // A smaller y means higher on screen, so favorites come first, then recents, then everyone
        // else.
        assertTrue(point("Fav", 0)[1] < point("Rec", 0)[1] && point("Rec", 0)[1] < point("Other", 0)[1]);
        MC.setScreen(null);
        TestGame.join(server, "Asker").send(new TradeRequestPayload(me.getUUID()));
        TestGame.tick(server);
        // {482, 12} is where the badge sits for TOP_RIGHT, which shows the badgeCorner line was
        // read.
        assertArrayEquals(new int[] {482, 12}, point("Trade Request", 0));
        // soundsEnabled=FALSE silenced the request sound.
        assertTrue(MC.player.sounds.isEmpty());

        // Eleven distinct traders, T0 to T10, push the oldest out of the ten-slot ring; re-adding
        // T5, which is still in the list, follows.
        for (int i = 0; i < 11; i++) ClientConfig.addRecentTrader(uuid("T" + i));
        ClientConfig.addRecentTrader(uuid("T5"));
        assertEquals(10, ClientConfig.recentTraders().size());
        // T5 moves to the front instead of appearing twice, and T10, the newest before it, becomes
        // second.
        assertEquals(uuid("T5"), ClientConfig.recentTraders().get(0));
        assertEquals(uuid("T10"), ClientConfig.recentTraders().get(1));
        // Each change rewrites the file with the list in newest-first order.
        assertTrue(Files.readString(file).contains("recent=" + uuid("T5") + "," + uuid("T10") + ","));
    }
}
