// Stand-in for Brigadier's dispatcher: registered literal trees; execute walks the input word by
// word (literals match exactly, arguments parse) and runs the command of the node it ends at.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace at " + reader.getCursor());
                reader.skip();
            }
            node = next(node.getChildren(), reader, source, arguments);
        }
        if (node == root || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> next(List<CommandNode<S>> children, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        for (CommandNode<S> child : children) {
            if (child.getType() == null && child.getName().equals(word) && child.canUse(source)) return child;
        }
        // Only the first usable argument child is tried, and on just the one word, so a failed
        // parse throws and no argument can span spaces; Brigadier tries each argument child on the
        // live reader.
        for (CommandNode<S> child : children) {
            if (child.getType() == null || !child.canUse(source)) continue;
            StringReader argument = new StringReader(reader.getString().substring(start, reader.getCursor()));
            arguments.put(child.getName(), child.getType().parse(argument));
            return child;
        }
        throw new CommandSyntaxException("Unknown or incomplete command at " + start + ": " + word);
    }
}
