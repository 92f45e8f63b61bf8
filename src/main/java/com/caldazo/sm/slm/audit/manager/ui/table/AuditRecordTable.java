/*
 * Single-selection table of audit records that ties together its model, renderers, popup menu,
 * header sorting and property handling. The constructor creates an AuditRecordTableModel,
 * registers it under "All" with the shared AuditRecordTableHandler together with this table, and
 * finalize unregisters it. Selecting a row passes that row's entity to AuditPropertyHandler and
 * revalidates the "AUDITUI" contextual toolbars, while displayProperties runs an
 * AuditPropertiesCommand for the selected row. Sort column and direction live in fields read and
 * written through the CTSortTable accessors.
 */
package com.caldazo.sm.slm.audit.manager.ui.table;

import com.caldazo.gui.control.CTTable;
import com.caldazo.gui.control.table.CTSortHeaderRenderer;
import com.caldazo.gui.control.table.CTSortTable;
import com.caldazo.sm.slm.audit.manager.ui.application.AuditPropertyHandler;
import com.caldazo.sm.slm.audit.manager.ui.commands.AuditPropertiesCommand;
import com.caldazo.sm.slm.audit.manager.ui.menu.AuditTablePopupMenu;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;
import com.caldazo.sm.slm.ui.control.table.DateCellRenderer;
import com.caldazo.sm.slm.ui.control.table.GenericHeaderSortListener;
import com.caldazo.sm.slm.ui.control.table.ObjectCellRenderer;
import com.caldazo.sm.slm.ui.control.toolbar.ContextualToolbarFactory;
import com.caldazo.sm.slm.ui.menu.ContextualMenuFactory;
import com.caldazo.sm.slm.ui.property.TablePropertiesGenerator;
import com.caldazo.sm.slm.ui.property.TablePropertiesHandler;

import java.awt.Rectangle;
import java.util.Date;

import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class AuditRecordTable extends CTTable implements CTSortTable, TablePropertiesGenerator {
    // resources for sorting
    protected boolean sortedColumnAscending = false;
    /**
     * Index -1 means no column is sorted yet; the direction starts as descending.
     */
    protected int sortedColumnIndex = -1;
    /**
     * Kept so addSorterListener can remove an earlier header listener before adding a new one,
     * leaving at most one sort listener per call sequence.
     */
    protected GenericHeaderSortListener listener = null;
    public AuditRecordTable() {
        super();
        super.setBorder(new EmptyBorder(0,0,0,0));
        super.setRowHeight(20);
        super.getTableHeader().setReorderingAllowed(false);
        // With single selection, the selection handler below only needs the minimum selection
        // index.
        super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // set up the table model.
        AuditRecordTableModel tableModel = new AuditRecordTableModel();
        super.setModel(tableModel);
        // JTable picks renderers by column class, so Date columns use DateCellRenderer and all
        // other columns ObjectCellRenderer.
        super.setDefaultRenderer(Object.class, new ObjectCellRenderer());
        super.setDefaultRenderer(Date.class, new DateCellRenderer());

        // register the model with the audit record table handler
        AuditRecordTableHandler ti = AuditRecordTableHandler.getAuditRecordTableHandler();
        // The handler gets the same model instance the table displays; finalize unregisters that
        // instance.
        ti.register(tableModel, "All");
        ti.setAuditRecordTable(this);

        addTablePopupMenu();
        addSorterListener();
        super.addMouseListener(new TablePropertiesHandler(this));
    }
    protected void addTablePopupMenu() {
        ContextualMenuFactory factory = ContextualMenuFactory.getContextualMenuFactory();
        // The factory is asked for AuditTablePopupMenu.class and the result is cast, so it must
        // return that type; the popup then gets the table, its mouse events and its selection
        // changes.
        AuditTablePopupMenu p = (AuditTablePopupMenu)factory.makeContextualMenu(AuditTablePopupMenu.class);
        p.setTable(this);
        super.add(p);
        super.addMouseListener(p);
        ListSelectionModel lsm = super.getSelectionModel();
        lsm.addListSelectionListener(p);
    }
    public void displayProperties() {
        int selectedRow = this.getSelectedRow();
        // -1 means no row is selected, and nothing happens.
        if(selectedRow == -1)
            return;
        AuditRecordTableModel model = (AuditRecordTableModel)this.getModel();
        // Row entities are cast to UIActivationNode, as AuditRecordTableEntity implements it.
        UIActivationNode ac = (UIActivationNode)model.getTableEntityAt(selectedRow);
        AuditPropertiesCommand command = new AuditPropertiesCommand(ac);
        command.execute();
    }
    public void makeRowVisible(int selectedRow) {
        // Scrolls the row's first cell into view, then selects just that row; -1 is ignored.
        if(selectedRow == -1)
            return;
        Rectangle r = super.getCellRect(selectedRow, 0, true);
        super.scrollRectToVisible(r);
        ListSelectionModel lsm = super.getSelectionModel();
        lsm.setSelectionInterval(selectedRow, selectedRow);
    }
    public boolean isSortedColumnAscending() {
        return sortedColumnAscending;
    }
    public void setSortedColumnAscending(boolean sortedColumnAscending) {
        this.sortedColumnAscending = sortedColumnAscending;
    }
    public int getSortedColumnIndex() {
        return sortedColumnIndex;
    }
    public void setSortedColumnIndex(int sortedColumnIndex) {
        this.sortedColumnIndex = sortedColumnIndex;
    }
    protected void addSorterListener() {
        // get a reference to the header from the table
        JTableHeader header = getTableHeader();
        // render the header
        CTSortHeaderRenderer r = new CTSortHeaderRenderer(this);
        // The renderer is built on this table, so header sort indicators follow the state kept in
        // the fields above.
        header.setDefaultRenderer(r);
        // replace any previous sort listener on the header
        if (listener != null) {
            header.removeMouseListener(listener);
        }
        listener = new GenericHeaderSortListener(r, this, this);
        header.addMouseListener(listener);
    }
    protected void finalize() throws Throwable {
        // Any exception while unregistering is swallowed so super.finalize still runs.
        try {
            AuditRecordTableHandler b = AuditRecordTableHandler.getAuditRecordTableHandler();
            // unregister the table model
            b.unregister((AuditRecordTableModel)super.getModel());
        } catch(Exception e) {
        }
        super.finalize();
    }
    public void valueChanged(ListSelectionEvent e) {
        // JTable's own handling runs first so its selection repaint still happens.
        super.valueChanged(e);
        TableModel model = super.getModel();
        // Only an AuditRecordTableModel is handled; a null or other model stops here after the
        // base handling.
        if(model == null || (!(model instanceof AuditRecordTableModel)))
            return;
        AuditRecordTableModel tableModel = (AuditRecordTableModel)model;
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        int selectedRow = lsm.getMinSelectionIndex();
        // -1 means the selection was cleared, so neither the property handler nor the toolbars are
        // updated.
        if(selectedRow == -1)
            return;
        UIActivationNode ac = (UIActivationNode)tableModel.getTableEntityAt(selectedRow);
        // let the audit property handler know which row in the table has been selected.
        AuditPropertyHandler refreshHandler = AuditPropertyHandler.getAuditPropertyHandler();
        refreshHandler.accept(ac, tableModel);
        // validate contextual toolbars for the selected row
        ContextualToolbarFactory toolbars = ContextualToolbarFactory.getContextualToolbarFactory();
        toolbars.validateContextualToolbars(ac, "AUDITUI");
    }
}
