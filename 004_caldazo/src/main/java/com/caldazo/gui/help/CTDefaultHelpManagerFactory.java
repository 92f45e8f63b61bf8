package com.caldazo.gui.help;

public class CTDefaultHelpManagerFactory {
}
