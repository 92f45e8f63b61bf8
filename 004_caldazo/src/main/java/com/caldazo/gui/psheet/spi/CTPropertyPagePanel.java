package com.caldazo.gui.psheet.spi;

public abstract class CTPropertyPagePanel extends com.caldazo.gui.form.CTPanel {
}
