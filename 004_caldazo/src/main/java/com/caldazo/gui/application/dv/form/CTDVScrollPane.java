package com.caldazo.gui.application.dv.form;

public class CTDVScrollPane extends com.caldazo.gui.form.CTScrollPane {
}
