package com.caldazo.gui.wizard.spi;

public interface CTWizard {
}
