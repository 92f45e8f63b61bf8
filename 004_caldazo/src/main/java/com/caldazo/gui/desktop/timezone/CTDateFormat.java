package com.caldazo.gui.desktop.timezone;

public class CTDateFormat {
}
