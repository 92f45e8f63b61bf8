package com.caldazo.gui.application.form;

public class CTNoDetailPanel extends com.caldazo.gui.form.CTPanel {
}
