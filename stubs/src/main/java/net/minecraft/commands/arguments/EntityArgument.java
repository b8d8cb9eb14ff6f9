// Stand-in for Minecraft's entity argument, for one player given by name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String player = context.getArgument(name, String.class);
        ServerPlayer found = context.getSource().getServer().getPlayerList().getPlayerByName(player);
        if (found == null) throw new CommandSyntaxException("No player was found");
        return found;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only a bare player name is read; Minecraft's entity argument also takes selectors such
        // as @p.
        return reader.readUnquotedString();
    }
}
