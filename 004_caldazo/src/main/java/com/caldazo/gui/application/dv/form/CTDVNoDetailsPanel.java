package com.caldazo.gui.application.dv.form;

public class CTDVNoDetailsPanel extends com.caldazo.gui.application.dv.form.CTDVPanel {
}
