package com.caldazo.gui.control.text;

public class CTFilterDocument extends com.caldazo.gui.control.text.CTSizeDocument {
}
