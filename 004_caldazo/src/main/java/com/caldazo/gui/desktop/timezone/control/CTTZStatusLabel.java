package com.caldazo.gui.desktop.timezone.control;

public class CTTZStatusLabel extends com.caldazo.gui.control.CTLabel {
}
