package com.caldazo.gui.wizard;

public class CTDefaultWizardDataModel implements com.caldazo.gui.wizard.spi.CTWizardDataModel {
}
