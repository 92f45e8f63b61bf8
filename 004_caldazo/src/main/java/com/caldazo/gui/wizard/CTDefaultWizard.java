package com.caldazo.gui.wizard;

public class CTDefaultWizard implements com.caldazo.gui.wizard.spi.CTWizard {
}
