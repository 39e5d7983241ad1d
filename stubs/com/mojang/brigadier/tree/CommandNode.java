// Stand-in for Brigadier's CommandNode: the root, or an argument node that reads a value.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {

    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final ArgumentType<?> type;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final CommandNode<S> redirect;

    public CommandNode(String name, ArgumentType<?> type, Command<S> command,
                       Predicate<S> requirement, CommandNode<S> redirect) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
        this.redirect = redirect;
    }

    public String getName() { return name; }

    public Command<S> getCommand() { return command; }

    public CommandNode<S> getRedirect() { return redirect; }

    public boolean canUse(S source) { return requirement.test(source); }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public CommandNode<S> getChild(String name) { return children.get(name); }

    /**
     * A same-named child replaces the old one whole, where Brigadier merges them, keeping the old
     * children and taking the new command.
     */
    public void addChild(CommandNode<S> node) { children.put(node.getName(), node); }

    /** Reads this node's argument; null for a literal, which has no value. */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        return type.parse(reader);
    }
}
