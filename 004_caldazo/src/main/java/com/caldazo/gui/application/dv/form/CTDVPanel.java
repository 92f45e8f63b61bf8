package com.caldazo.gui.application.dv.form;

public class CTDVPanel extends com.caldazo.gui.form.CTPanel {
}
