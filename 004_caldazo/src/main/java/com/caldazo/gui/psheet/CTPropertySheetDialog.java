package com.caldazo.gui.psheet;

public class CTPropertySheetDialog extends com.caldazo.gui.dialog.CTDialog {
}
