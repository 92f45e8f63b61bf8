package com.caldazo.gui.command;

public abstract class GenericCommand implements com.caldazo.gui.command.Command {
}
