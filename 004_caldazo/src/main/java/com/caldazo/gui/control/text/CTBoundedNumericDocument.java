package com.caldazo.gui.control.text;

public class CTBoundedNumericDocument extends com.caldazo.gui.control.text.CTSizeDocument {
}
