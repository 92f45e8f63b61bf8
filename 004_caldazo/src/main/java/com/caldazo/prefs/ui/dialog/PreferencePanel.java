package com.caldazo.prefs.ui.dialog;

public abstract class PreferencePanel extends com.caldazo.gui.form.CTPanel {
}
