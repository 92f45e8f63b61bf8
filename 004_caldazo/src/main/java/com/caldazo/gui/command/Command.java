package com.caldazo.gui.command;

public interface Command {
}
