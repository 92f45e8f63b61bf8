package com.caldazo.sm.gui.monitor.detail.historical.menu;

import com.caldazo.gui.control.CTMenu;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Class to build the menu for the historical detail view.<br>
 */
public final class HistoricalMenu
    extends CTMenu {

	private static final String TEXT = HistoricalMenuBundle.getString("menuitem.historical");
	private Context context = null;
	private boolean adaptiveBoolean = false;
	private final static String PREFIX = "menuitem.predefined.";
	private final static String POST_TEXT = ".text";
	private final static String POST_OFFSET = ".offset";
	private final static String POST_MONTH = "_MONTH";
	private final static String POST_MILLIS = "_MILLIS";

	/**
	 * Create a context menu.<br>
	 * @param context a context containing a reference on the detail objects
	 * @param adaptiveBoolean true to open the clause historical panel
	 */
	public HistoricalMenu(Context context, boolean adaptiveBoolean) {
		super(TEXT);
		this.context = context;
		this.adaptiveBoolean = adaptiveBoolean;
		initialize();
	}

	/**
	 * {@inheritDoc}
	 * This implementation creates all menuitem (including custom one) needed for the historical detail view.<br>
	 */
	protected void initialize() {
		long kqiStartTime = 0;
		long kqiEndTime = 0;

		// A missing start or end time in the context falls back to now, so the offsets below are
		// measured from the present.
		Object temp = context.getContext("kqiStartTime");
		if (temp != null)
			kqiStartTime = ((Date) temp).getTime();
		else {
			kqiStartTime = System.currentTimeMillis();
		}

		temp = context.getContext("kqiEndTime");
		if (temp != null)
			kqiEndTime = ((Date) temp).getTime();
		else {
			kqiEndTime = System.currentTimeMillis();
		}

		int idx;

		// read maximum range for historical values
		String offset = HistoricalUtil.getMaxPeriod();

		// parse for month e.g. _MONTH
		idx = offset.indexOf(POST_MONTH);
		// Only a "_MONTH" maximum sets the min/max dates; any other format leaves
		// "histor_min_date" unset, and building a ContextMenuItem then fails.
		if (idx != -1) {

			// The prefix must be a plain integer, or NumberFormatException is thrown; for example,
			// "6_MONTH" gives 6.
			int nbMonth = Integer.
					parseInt(offset.substring(0, idx));
			
			// oldest date available for the historical values
			Calendar calendar = Calendar.getInstance();
			// The oldest date is counted back from now, not from kqiStartTime.
			calendar.add(Calendar.MONTH, -nbMonth);
			context.setContext("histor_min_date", calendar.getTime());
			context.setContext("histor_max_date", new Date(System.currentTimeMillis()));
		} 
		List keys = HistoricalMenuBundle.getStrings("menuitem.predefined.list");
		for( int i=0; i<keys.size(); i++ ) {
			String key = (String)keys.get(i);
			String text = HistoricalMenuBundle.getString(PREFIX+key+POST_TEXT);
			String tmp = HistoricalMenuBundle.getString(PREFIX+key+POST_OFFSET);
			// Retrieve the offset based on starting date
			long start = 0;
			idx = tmp.indexOf(POST_MONTH);
			// parse for month 
			if (idx != -1) {
				int nbMonth = Integer.parseInt(tmp.substring(0, idx));
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(kqiStartTime);
				calendar.add(Calendar.MONTH, -nbMonth);
				// For example, "3_MONTH" with a start on the 31st becomes the last valid day of
				// that earlier month, through Calendar rollover.
				start = calendar.getTime().getTime();
			} else {
				idx = tmp.indexOf(POST_MILLIS);
				if (idx != -1) {
					// For example, "3600000_MILLIS" starts the period one hour before
					// kqiStartTime.
					start = kqiStartTime -
							Long.parseLong(tmp.
							substring(0, tmp.indexOf(POST_MILLIS))
							);
				}
			}
			
			// An offset that is neither months nor millis leaves start at 0, which is before the
			// minimum date, so the item is disabled.
			add(new ContextMenuItem(text, start, kqiEndTime, context, adaptiveBoolean));
		}
		
		String customText = HistoricalMenuBundle.getString("menuitem.custom");
		addSeparator();
		add(new CustomMenuItem(customText, context, adaptiveBoolean));
	}
}
