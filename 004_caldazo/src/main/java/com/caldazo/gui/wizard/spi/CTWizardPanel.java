package com.caldazo.gui.wizard.spi;

public abstract class CTWizardPanel extends com.caldazo.gui.form.CTPanel {
}
