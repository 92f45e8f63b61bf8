package com.caldazo.gui.help.webhelp;

public class CTWhHelpManager {
}
