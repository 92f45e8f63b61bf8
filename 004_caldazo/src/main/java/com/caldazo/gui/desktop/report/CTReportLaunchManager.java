package com.caldazo.gui.desktop.report;

public class CTReportLaunchManager {
}
