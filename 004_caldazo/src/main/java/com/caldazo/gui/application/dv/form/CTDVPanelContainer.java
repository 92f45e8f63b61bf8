package com.caldazo.gui.application.dv.form;

public class CTDVPanelContainer extends com.caldazo.gui.form.CTPanel {
}
