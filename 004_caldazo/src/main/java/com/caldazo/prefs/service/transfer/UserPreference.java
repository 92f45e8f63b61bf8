package com.caldazo.prefs.service.transfer;

public class UserPreference implements com.caldazo.prefs.service.spi.transfer.Preference {
}
