package com.caldazo.sm.gui.monitor.detail.historical.table;

import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalEntitySelectable;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalListener;
import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;
import com.caldazo.sm.gui.monitor.preference.TablePreference;
import com.caldazo.sm.gui.monitor.table.MonitorTable;
import com.caldazo.sm.gui.monitor.table.MonitorTableModel;
import com.caldazo.sm.gui.monitor.table.SLORenderer;
import com.caldazo.sm.gui.monitor.table.Severity;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of ServiceModel Historical table.
 */
public final class HistoricalTable extends MonitorTable implements MouseListener, KeyListener, HistoricalEntitySelectable {

	/** List of the historical listeners. */
	private List historicalListenerList = null;

	/** Context. */
	private Context context = null;

	/** Renderer. */
	private SLORenderer renderer = null;
	
	/**
	 * Constructor.
	 *
	 * @param context     Context.
	 * @param model       Model.
	 * @param application Application class.
	 */
	public HistoricalTable(Context context, HistoricalTableModel model, Class application) {
		super(model, application);
		initialise(context);
	}

	/**
	 * Constructor.
	 *
	 * @param context Context.
	 * @param model   Model.
	 */
	public HistoricalTable(Context context, HistoricalTableModel model) {
		super(model);
		initialise(context);
	}

	/**
	 * Method that initialise the table.
	 *
	 * @param context Context.
	 */
	private void initialise(Context context) {
		this.context = context;
		this.addMouseListener(this);
		// Right-clicks are handled by a separate listener that builds the popup menu; this table's
		// own mouse handling only reports releases.
		this.addMouseListener(new HistoricalTableListener(this));
		// Runs before the listener list below is created, so preferenceChanged must not touch the
		// listeners; it needs the context stored above.
		preferenceChanged();
		this.addKeyListener(this);
		// Created last; a release or key event before this point would fail in selectChartEntity.
		historicalListenerList = new ArrayList();
	}

	/**
	 * Refresh the table.
	 */
	public void preferenceChanged() {
		// Called again once the colours are set, so the superclass refresh sees the updated
		// renderer.
		super.preferenceChanged();
		
		// initialize severity renderer
		if (this.renderer == null) {
			this.renderer = new SLORenderer();
			this.tableThemeUsers.add(this.renderer);
		}
		TablePreference p = TablePreference.get();
        Color color = p.getColor("ClearColor");
        renderer.setClearColor(color);
        color = p.getColor("IndeterminateColor");
        renderer.setIndeterminateColor(color);
        color = p.getColor("WarningColor");
        renderer.setWarningColor(color);
        color = p.getColor("ViolationColor");
        renderer.setViolationColor(color);
        super.preferenceChanged();
		
        // The context is null while the superclass constructor runs, so the renderer is bound only
        // on calls made after initialise.
        if (this.context != null) {
			Boolean tmp = (Boolean) this.context.getContext("contractedModel");
			// The severity renderer is installed only when the context explicitly says the model
			// is not contracted; a missing flag leaves the default renderer.
			if ((tmp != null) && !tmp.booleanValue()) {
				this.setDefaultRenderer(Severity.class, renderer);
			}
		}
	}

	/**
	 * Method to initialize the table.
	 *
	 * @param hEntities Table entities.
	 */
	public void initialize(HistoricalEntity[] hEntities) {
		MonitorTableModel model = (MonitorTableModel) getModel();
		model.addTableEntities(hEntities);
	}

	/**
	 * Registers a listener to be notified when a table entity is selected.
	 *
	 * @param listener Listener to register.
	 */
	public void addHistoricalListener(HistoricalListener listener) {
		// Listeners are kept unique by equals, so registering the same listener twice notifies it
		// only once.
		boolean isContain = false;

		Iterator iter = this.historicalListenerList.iterator();
		while (iter.hasNext()) {
			HistoricalListener tmp = (HistoricalListener) iter.next();
			if (tmp.equals(listener)) {
				isContain = true;
				break;
			}
		}

		if (!isContain) {
			this.historicalListenerList.add(listener);
		}
	}
	
	/**
	 * Method that select the selected object into the table.
	 *
	 * @param hEntity Selected entity.
	 */
	public void selectTableEntity(HistoricalEntity hEntity) {
		MonitorTableModel model = (MonitorTableModel) getModel();
		int index = model.indexOf(hEntity);
		// The index is -1 when the entity is not in the model; the row-count bound also skips
		// indexes past the visible rows.
		if ((index >= 0) && (index < getRowCount())) {
			// Scrolling first brings the row into view before it is selected.
			Rectangle rect = this.getCellRect(index, 0, true);
			this.scrollRectToVisible(rect);
			this.setRowSelectionInterval(index, index);
		}
	}
	
	/**
	 * On mouse release notify the historical listeners.
	 *
	 * @param event Mouse event.
	 */
	public void mouseReleased(MouseEvent event) {
		selectChartEntity();
	}

	/**
	 * Method that notify all historical listeners.
	 */
	private void selectChartEntity() {

		// Only the first selected row is reported, even when several rows are selected.
		int index = getSelectedRow();
		if ((index >= 0) && (index < getRowCount())) {
			MonitorTableModel model = (MonitorTableModel) getModel();
			HistoricalEntity entity = (HistoricalEntity) model.getTableEntityAt(index);

			Iterator iter = this.historicalListenerList.iterator();
			while (iter.hasNext()) {
				HistoricalListener listener = (HistoricalListener) iter.next();
				// Each listener receives the entity; a listener that calls back into selectEntity
				// reselects the same row.
				listener.selectChartEntity(entity);
			}
		}
	}

	/**
	 * Get the context.
	 *
	 * @return Context
	 */
	protected Context getContext() {
		return this.context;
	}

	/**
	 * Method that remove all entities.
	 */
	public void reset() {
		MonitorTableModel model = (MonitorTableModel) getModel();
		model.removeAll();
	}

	/**
	 * On key released notify the historical listeners.
	 *
	 * @param event Key event.
	 */
	public void keyReleased(KeyEvent event) {
		selectChartEntity();
	}

	// ///////////////////////////////////////////
	// MouseListener and KeyListener methods
	// ///////////////////////////////////////////
	/** Not used. */
	public void mousePressed(MouseEvent event) {
	}

	/** Not used. */
	public void mouseClicked(MouseEvent event) {
	}

	/** Not used. */
	public void mouseExited(MouseEvent event) {
	}

	/** Not used. */
	public void mouseEntered(MouseEvent event) {
	}

	/** Not used. */
	public void keyPressed(KeyEvent event) {
	}

	/** Not used. */
	public void keyTyped(KeyEvent event) {
	}

	/**
	 * Selection coming from outside only moves the table selection and does not notify the
	 * historical listeners.
	 */
	public void selectEntity(HistoricalEntity entity) {
		selectTableEntity(entity);
	}	
}
