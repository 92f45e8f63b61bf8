package com.caldazo.gui.wizard;

public class CTWizardDialog extends com.caldazo.gui.dialog.CTDialog {
}
