package com.caldazo.gui.application.view;

public abstract class CTAsyncDetailView extends com.caldazo.gui.application.view.CTDetailView {
}
