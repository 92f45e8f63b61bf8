package com.caldazo.gui.application.dv.form;

public class CTDVTabbedPane extends com.caldazo.gui.form.CTTabbedPane {
}
