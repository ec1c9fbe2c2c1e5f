/* Stand-in for Brigadier's CommandDispatcher (not served here): walks the registered literal and
 * argument builders word by word, hiding nodes whose requirement fails, and runs the last one. */
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        while (reader.canRead()) {
            if (node != null) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Unknown or incomplete command");
                reader.skip();
            }
            ArgumentBuilder<S, ?> match = null;
            // Children are tried in registration order and the first that parses wins; Brigadier
            // tries each usable child and prefers a literal that matches.
            for (ArgumentBuilder<S, ?> child : children) {
                if (!child.getRequirement().test(source)) continue;
                int start = reader.getCursor();
                if (child.parse(reader, context)) { match = child; break; }
                reader.setCursor(start);
            }
            if (match == null) throw new CommandSyntaxException("Unknown or incomplete command");
            node = match;
            children = match.getArguments();
        }
        if (node == null || node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(context);
    }
}
