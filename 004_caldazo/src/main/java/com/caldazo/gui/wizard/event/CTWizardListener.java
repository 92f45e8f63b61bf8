package com.caldazo.gui.wizard.event;

public interface CTWizardListener extends java.util.EventListener {
}
