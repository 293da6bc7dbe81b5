// Stand-in for Minecraft (not served here): a player name, resolved among the players the server has seen.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;

public class GameProfileArgument implements ArgumentType<String> {
    public static GameProfileArgument gameProfile() {
        return new GameProfileArgument();
    }

    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String wanted = context.getArgument(name, String.class);
        GameProfile profile = context.getSource().getServer().getPlayerList().getSeenProfile(wanted);
        if (profile == null) throw new CommandSyntaxException("Unknown player: " + wanted);
        return List.of(profile);
    }

    @Override
    public String parse(String word) {
        // The word is taken as one exact name, whereas Minecraft also accepts entity selectors,
        // which can give several profiles.
        return word;
    }
}
