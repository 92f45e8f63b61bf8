package com.caldazo.gui.control.text;

public class CTNumericDocument extends com.caldazo.gui.control.text.CTSizeDocument {
}
