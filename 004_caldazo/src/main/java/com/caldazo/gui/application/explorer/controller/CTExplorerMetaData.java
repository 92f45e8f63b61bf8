package com.caldazo.gui.application.explorer.controller;

public class CTExplorerMetaData {
}
