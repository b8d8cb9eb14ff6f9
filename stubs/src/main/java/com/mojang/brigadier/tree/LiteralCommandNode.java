// Stand-in for Brigadier's literal node.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    /**
     * Unlike Brigadier's, this takes requirement before command, and no redirect, redirect
     * modifier or fork flag.
     */
    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command) {
        super(literal, null, requirement, command);
    }

    public String getLiteral() {
        return getName();
    }
}
