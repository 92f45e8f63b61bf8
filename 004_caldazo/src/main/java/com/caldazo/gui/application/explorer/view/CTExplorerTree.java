package com.caldazo.gui.application.explorer.view;

public class CTExplorerTree extends com.caldazo.gui.control.CTTree {
}
