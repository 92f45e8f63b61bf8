package com.caldazo.gui.desktop.timezone.control;

public class CTTimeZonePoliciesItem extends com.caldazo.gui.control.CTMenu {
}
