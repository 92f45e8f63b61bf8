package com.caldazo.prefs.ui;

public class PreferenceUIBundle extends com.caldazo.gui.util.CTUILocalResource {
}
