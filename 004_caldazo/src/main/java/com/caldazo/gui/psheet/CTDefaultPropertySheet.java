package com.caldazo.gui.psheet;

public class CTDefaultPropertySheet extends com.caldazo.gui.form.CTPanel implements com.caldazo.gui.psheet.spi.CTPropertySheet {
}
