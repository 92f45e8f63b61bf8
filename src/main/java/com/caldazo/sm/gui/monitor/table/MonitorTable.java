/*
 * Base table for the monitor views. It installs a renderer for each cell type, keeps those
 * renderers in step with the user's table preferences, and repaints on refresh ticks. The
 * constructor registers the table with the refresh manager and the table and contract preference
 * registries. It then calls preferenceChanged to apply the stored row height, grid, theme and
 * severity settings, and later preference updates arrive through the same method. The theme
 * setters pass a color on to each renderer in tableThemeUsers. The two-argument constructor also
 * ties date rendering to an application's time-zone manager, and cleanup undoes the registrations.
 */
package com.caldazo.sm.gui.monitor.table;

import com.caldazo.gui.control.CTTable;
import com.caldazo.gui.control.table.CTClipboardTableTool;
import com.caldazo.gui.control.table.CTSortTableManager;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTApplicationManager;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.desktop.timezone.CTTZDisplayPolicy;
import com.caldazo.gui.desktop.timezone.CTTimeZoneListener;
import com.caldazo.gui.desktop.timezone.CTTimeZoneManager;
import com.caldazo.gui.desktop.timezone.CTUIApplicationTZManager;
import com.caldazo.sm.gui.monitor.preference.ContractPreference;
import com.caldazo.sm.gui.monitor.preference.PreferenceListener;
import com.caldazo.sm.gui.monitor.preference.TablePreference;
import com.caldazo.sm.gui.monitor.refresh.RefreshListener;
import com.caldazo.sm.gui.monitor.refresh.RefreshManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JLabel;

public abstract class MonitorTable extends CTTable implements TableTheme,
		RefreshListener, PreferenceListener, CTTimeZoneListener {
	/**
	 * Holds the renderers that receive theme color changes. A renderer added after
	 * preferenceChanged has run gets the stored colors only at the next preference change.
	 */
	protected ArrayList tableThemeUsers = new ArrayList(5);

	protected BooleanRenderer booleanRenderer = null;

	protected ObjectTableRenderer objectRenderer = null;

	protected ObjectTableRenderer stringRenderer = null;

	protected SeverityColorRenderer colorRenderer = null;

	protected DateTableRenderer dateRenderer = null;

	protected SeverityIconRenderer iconRenderer = null;

	protected CTTimeZoneManager tzManager = null;

	/**
	 * Only the two-argument constructor sets this field, and it stays null otherwise, which
	 * cleanup checks.
	 */
	private CTUIApplicationTZManager appTZManager = null;

	public MonitorTable(final MonitorTableModel model) {
		super();
		booleanRenderer = new BooleanRenderer();
		objectRenderer = new ObjectTableRenderer();
		stringRenderer = new ObjectTableRenderer(JLabel.LEFT);
		colorRenderer = new SeverityColorRenderer();
		iconRenderer = new SeverityIconRenderer();
		tzManager = CTDesktopToolkit.getDesktopToolkit()
				.getTimeZoneManager();
		// The table picks renderers by column class. Severity starts with the color renderer, and
		// preferenceChanged may swap it for the icon renderer.
		setDefaultRenderer(Object.class, objectRenderer);
		setDefaultRenderer(Severity.class, colorRenderer);
		setDefaultRenderer(String.class, stringRenderer);
		setDefaultRenderer(Float.class, objectRenderer);
		setDefaultRenderer(Double.class, objectRenderer);
		setDefaultRenderer(Boolean.class, booleanRenderer);

		tableThemeUsers.add(objectRenderer);
		tableThemeUsers.add(colorRenderer);
		tableThemeUsers.add(iconRenderer);
		tableThemeUsers.add(stringRenderer);

		getTableHeader().setReorderingAllowed(false);
		RefreshManager.getInstance().register(this);
		CTClipboardTableTool.addClipboardSupport(this);
		setModel(model);
		new CTSortTableManager(this, model);
		TablePreference.get().register(this);
		ContractPreference.get().register(this);
		RefreshManager.getInstance().register(this);
		// This call comes last because it pushes colors and settings into the renderers and theme
		// list created above.
		preferenceChanged();

	}

	public MonitorTable(final MonitorTableModel model,
			final Class applicationClass) {
		this(model);
		CTApplicationManager appManager = CTDesktopToolkit
				.getDesktopToolkit().getApplicationManager();

		CTUIApplication appl = appManager.lookupApplication(applicationClass);

		// Listens for time-zone changes on the given application. cleanup removes the listener.
		appTZManager = appl.getTimeZoneManager();

		appTZManager.addTimeZoneListener(this);
		CTTZDisplayPolicy displayPolicy = appTZManager.getCurrentPolicy();
		displayPolicy.getPolicy();
		// Date columns get their own renderer built for the application class, in place of the
		// Object renderer.
		dateRenderer = new DateTableRenderer(applicationClass);
		setDefaultRenderer(Date.class, dateRenderer);
		tableThemeUsers.add(dateRenderer);
	}

	public void setTableTheme1(final Color theme) {
		// A null color is skipped, and each renderer keeps its current stripe.
		if (theme != null) {
			Iterator themeUsers = tableThemeUsers.iterator();
			TableTheme user = null;
			while (themeUsers.hasNext()) {
				user = (TableTheme) themeUsers.next();
				user.setTableTheme1(theme);
			}
		}
	}

	public void setTableTheme2(final Color theme) {
		if (theme != null && theme != null) {
			Iterator themeUsers = tableThemeUsers.iterator();
			TableTheme user = null;
			while (themeUsers.hasNext()) {
				user = (TableTheme) themeUsers.next();
				user.setTableTheme2(theme);
			}
		}
	}

	/**
	 * Reverses the constructors' registrations with the shared managers, which otherwise keep
	 * calling this table after it is discarded.
	 */
	public void cleanup() {
		TablePreference.get().unregister(this);
		ContractPreference.get().unregister(this);
		RefreshManager.getInstance().unregister(this);
		if (appTZManager != null) {
			appTZManager.removeTimeZoneListener(this);
		}
	}

	public void preferenceChanged() {
		TablePreference p = TablePreference.get();
		Color color = null;

		// Every call re-applies the full set of table preferences, not only the one that changed.
		setRowHeight(p.getInteger("GridHeight"));
		setShowHorizontalLines(p.getBoolean("HorizontalGrid"));
		setShowVerticalLines(p.getBoolean("VerticalGrid"));
		color = p.getColor("TableTheme1");
		setTableTheme1(color);
		color = p.getColor("TableTheme2");
		setTableTheme2(color);
		int severityType = p.getInteger("SeverityRepresentation");
		// 0 selects the color renderer, anything else the icon renderer
		if (severityType == 0) {
			setDefaultRenderer(Severity.class, colorRenderer);
		} else {
			setDefaultRenderer(Severity.class, iconRenderer);
		}
		// The four severity colors are passed only to the color renderer.
		color = p.getColor("GridColor");
		setGridColor(color);
		color = p.getColor("ClearColor");
		colorRenderer.setClearColor(color);
		color = p.getColor("IndeterminateColor");
		colorRenderer.setIndeterminateColor(color);
		color = p.getColor("WarningColor");
		colorRenderer.setWarningColor(color);
		color = p.getColor("ViolationColor");
		colorRenderer.setViolationColor(color);
	}

	/**
	 * Empty, so changes to time-zone display need no action in this table.
	 */
	public void displayPolicyChanged(final boolean abbrevOffset,
			final CTTZDisplayPolicy displayPolicy) {

	}

	/**
	 * A refresh tick only repaints, so the renderers re-read the current model values.
	 */
	public void refresh() {
		repaint();
	}
}
