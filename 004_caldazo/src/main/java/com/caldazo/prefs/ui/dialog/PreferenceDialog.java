package com.caldazo.prefs.ui.dialog;

public class PreferenceDialog extends com.caldazo.gui.dialog.CTDialog {
}
