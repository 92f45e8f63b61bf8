package com.caldazo.prefs.ui.event;

public class PreferenceEvent extends java.util.EventObject {
}
