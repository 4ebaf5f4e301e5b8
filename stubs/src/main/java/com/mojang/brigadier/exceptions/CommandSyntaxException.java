// Stand-in for brigadier's CommandSyntaxException: a command that can't be run, with a plain message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
