// Stand-in for Minecraft (not served here): a world, on the server or the client.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public abstract class Level {
    public abstract boolean isClientSide();

    public MinecraftServer getServer() {
        return null;
    }
}
