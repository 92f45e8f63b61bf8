package com.caldazo.gui.application.view;

public class CTDetailView extends com.caldazo.gui.form.CTPanel {
}
