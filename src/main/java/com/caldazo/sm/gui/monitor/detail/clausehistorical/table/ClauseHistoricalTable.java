/*
 * Shows clause historical entities in a sortable table and keeps its row selection in step with a
 * chart. When a mouse button or key is released, the entity in the first selected row goes to
 * every registered ClauseHistoricalListener. selectEntity scrolls to a given entity and selects it
 * without notifying those listeners. The constructors run initialise, which stores the Context
 * before preferenceChanged reads it and then wires the listeners. preferenceChanged loads the four
 * severity colours into one shared SLORenderer and installs it for Severity columns only for
 * non-contracted models.
 */
package com.caldazo.sm.gui.monitor.detail.clausehistorical.table;

import com.caldazo.sm.gui.monitor.detail.clausehistorical.ClauseHistoricalEntitySelectable;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.ClauseHistoricalListener;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.entity.ClauseHistoricalEntity;
import com.caldazo.sm.gui.monitor.detail.context.Context;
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

public final class ClauseHistoricalTable extends MonitorTable implements MouseListener, KeyListener,
        ClauseHistoricalEntitySelectable {

    /**
     * Registered listeners in the order they were added, with no equal duplicates; null until
     * initialise creates it.
     */
    private List clauseHistoricalListenerList = null;
    private Context context = null;

    /**
     * Created on the first preferenceChanged call and reused after that, so each later call only
     * recolours it.
     */
    private SLORenderer renderer = null;

    public ClauseHistoricalTable(Context ctx, ClauseHistoricalTableModel md, Class application) {
        super(md, application);
        initialise(ctx);
    }

    public ClauseHistoricalTable(Context ctx, ClauseHistoricalTableModel md) {
        super(md);
        initialise(ctx);
    }

    private void initialise(Context ctx) {
        context = ctx;
        // The table itself handles selection notification on release;
        // ClauseHistoricalTableListener adds the right-click menu.
        addMouseListener(this);
        addMouseListener(new ClauseHistoricalTableListener(this));
        preferenceChanged();
        addKeyListener(this);
        clauseHistoricalListenerList = new ArrayList();
    }

    public void preferenceChanged() {
        super.preferenceChanged();
        if (renderer == null) {
            renderer = new SLORenderer();
            tableThemeUsers.add(renderer);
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

        // context is null until initialise assigns it. The Severity renderer is set only when
        // CONTRACTED_MODEL is present and false, so a missing flag leaves the default renderer in
        // place.
        if (context != null) {
            Boolean tmp = (Boolean) context.getContext(Context.CONTRACTED_MODEL);
            if (tmp != null && !(tmp.booleanValue())) {
                setDefaultRenderer(Severity.class, renderer);
            }
        }

    }

    public void initialize(ClauseHistoricalEntity[] entities) {
        MonitorTableModel md = (MonitorTableModel) getModel();
        md.addTableEntities(entities);
    }

    public void addClauseHistoricalListener(ClauseHistoricalListener listener) {
        Iterator iter = clauseHistoricalListenerList.iterator();
        while (iter.hasNext()) {
            // Equality, not identity, decides duplicates: a listener equal to one already
            // registered is ignored.
            if (((ClauseHistoricalListener) iter.next()).equals(listener)) {
                return;
            }
        }

        clauseHistoricalListenerList.add(listener);
    }

    public void selectTableEntity(ClauseHistoricalEntity entity) {
        MonitorTableModel md = (MonitorTableModel) getModel();
        int idx = md.indexOf(entity);
        // An index outside 0 to row count minus one leaves scrolling and selection unchanged.
        // Setting the selection here fires no ClauseHistoricalListener, because those are notified
        // only from mouseReleased and keyReleased.
        if ((idx >= 0) && (idx < this.getRowCount())) {
            Rectangle rect = getCellRect(idx, 0, true);
            scrollRectToVisible(rect);
            setRowSelectionInterval(idx, idx);
        }

    }

    public void mouseReleased(MouseEvent event) {
        selectChartEntity();
    }

    private void selectChartEntity() {
        // getSelectedRow gives the lowest selected index, or -1 with no selection. With rows 3 to
        // 5 selected, only row 3's entity is reported.
        int idx = getSelectedRow();
        if ((idx >= 0) && (idx < getRowCount())) {
            MonitorTableModel md = (MonitorTableModel) getModel();
            ClauseHistoricalEntity entity = (ClauseHistoricalEntity) md.getTableEntityAt(idx);
            Iterator iter = clauseHistoricalListenerList.iterator();
            while (iter.hasNext()) {
                ClauseHistoricalListener listener = (ClauseHistoricalListener) iter.next();
                listener.selectChartEntity(entity);
            }
        }
    }

    protected Context getContext() {
        return context;
    }

    public void reset() {
        MonitorTableModel md = (MonitorTableModel) getModel();
        md.removeAll();
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void keyPressed(KeyEvent event) {
    }

    /**
     * Covers arrow-key moves, so keyboard selection reaches the listeners just as mouse selection
     * does.
     */
    public void keyReleased(KeyEvent event) {
        selectChartEntity();
    }

    public void keyTyped(KeyEvent event) {
    }

    public void selectEntity(ClauseHistoricalEntity entity) {
        selectTableEntity(entity);
    }
}
