package com.caldazo.gui.application.explorer.tree.spi;

public class CTExplorerNodeBaseSet {
}
