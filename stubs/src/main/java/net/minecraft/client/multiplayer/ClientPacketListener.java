// Stand-in for the Minecraft client (not served here): the client's connection to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    /** Host: the server side of this connection. */
    public final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    public void sendCommand(String command) {
        // Runs the command through the server player's queue instead of sending a packet.
        player.queue(() -> player.level().getServer().runCommand(player.createCommandSourceStack(), command));
    }
}
