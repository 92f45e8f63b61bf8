package com.caldazo.prefs.ui.service;

public class PreferenceService extends com.caldazo.gui.service.GenericService {
}
