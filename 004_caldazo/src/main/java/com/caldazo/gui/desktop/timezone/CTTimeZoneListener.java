package com.caldazo.gui.desktop.timezone;

public interface CTTimeZoneListener {
}
