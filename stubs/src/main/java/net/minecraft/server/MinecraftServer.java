// Stand-in for the Minecraft server (not served here): one world, its players, commands and ticks.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    /** Host: the lines sent to the console. */
    public final List<String> console = new ArrayList<>();
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Set<UUID> ops = new HashSet<>();
    private boolean halted;

    /** Host: starts a server over this world folder; mods add their commands now. */
    public MinecraftServer(Path worldDir) {
        overworld = new ServerLevel(this, worldDir.resolve("data"));
        playerList = new PlayerList(this, worldDir.resolve("playerdata"));
        CommandRegistrationCallback.EVENT.invoker().register(commands, new CommandBuildContext() {},
                Commands.CommandSelection.DEDICATED);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** The stand-in has one thread, so tasks run at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null);
    }

    public boolean isOp(ServerPlayer player) {
        return ops.contains(player.getUUID());
    }

    /** Host: makes the player an operator. */
    public void op(ServerPlayer player) {
        ops.add(player.getUUID());
    }

    /** Host: true after a crash; a crashed server writes nothing more. */
    public boolean isHalted() {
        return halted;
    }

    /** Host: runs a command line; a failure reaches the source as a message and gives 0. */
    public int runCommand(CommandSourceStack source, String command) {
        try {
            return commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /** Host: one tick: what players sent is handled, menus are checked and mirrored, then END_SERVER_TICK fires. */
    public void tick() {
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) player.handleInbound();
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) player.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Host: every player leaves, then dirty saved data is written. */
    public void stop() {
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        overworld.getDataStorage().save();
    }

    /** Host: the process dies: connections drop and nothing is saved or announced. */
    public void crash() {
        halted = true;
        playerList.getPlayers().forEach(ServerPlayer::disconnect);
    }
}
