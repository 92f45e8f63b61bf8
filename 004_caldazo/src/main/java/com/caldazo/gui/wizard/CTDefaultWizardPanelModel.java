package com.caldazo.gui.wizard;

public class CTDefaultWizardPanelModel {
}
