// Stand-in for the Minecraft client (not served here): the player this client plays.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    /** Host: the sounds played, by id. */
    public final List<String> sounds = new ArrayList<>();
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ServerPlayer serverPlayer) {
        super(null, serverPlayer.getGameProfile());
        this.minecraft = minecraft;
        this.connection = new ClientPacketListener(serverPlayer);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Records only the sound's path; volume and pitch are ignored and nothing plays.
        sounds.add(sound.location().path());
    }

    /** Closes here, then tells the server. */
    @Override
    public void closeContainer() {
        clientSideCloseContainer();
        connection.player.queue(connection.player::doCloseContainer);
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
