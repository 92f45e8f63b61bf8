package com.caldazo.gui.dialog.async;

public class AsyncProgressDialog extends com.caldazo.gui.dialog.CTDialog {
}
