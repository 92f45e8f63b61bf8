package com.caldazo.sm.gui.monitor.detail.historical.menu;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.menu.date.CustomIntervalDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class to build menu item about personalized start/end date menu item.<br>
 */
class CustomMenuItem
    extends CTMenuItem
    implements ActionListener {

	private Context context = null;
	private final boolean adaptiveBoolean;
	
	/**
	 * Create a custom menu item with the given text, and a context containing reference
	 * on the detail objects.<br>
	 * @param text the text to display
	 * @param context a context
	 * @param adaptiveBoolean true to open the clause historical panel
	 */
	protected CustomMenuItem(String text, Context context, boolean adaptiveBoolean) {
		super(text);
		this.context = context;
		this.adaptiveBoolean = adaptiveBoolean;

		// Unlike ContextMenuItem, this item is always enabled, because the date range is chosen in
		// the dialog.
		addActionListener(this);
	}

	/**
	 * {@inheritDoc}
	 * This implementation creates a dialog that permit to select start/end dates.<br>
	 * @param event event to proceed
	 */
	public void actionPerformed(ActionEvent event) {
		// A new dialog is made on each click and shares this context, so its choices are written
		// into the same context.
		CustomIntervalDialog dialog = new CustomIntervalDialog(context, adaptiveBoolean);
		dialog.show();

	}
}
