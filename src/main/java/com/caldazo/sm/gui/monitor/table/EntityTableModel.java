package com.caldazo.sm.gui.monitor.table;

import com.caldazo.gui.control.table.CTSortTableModel;

import java.util.AbstractList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for CSM4000 which contain data table entity (<code>TableEntity</code> component).
 * 
 * @see TableEntity
 */
@SuppressWarnings("unchecked")
public abstract class EntityTableModel extends AbstractTableModel implements CTSortTableModel {
    /**
     * Only getValueAt tolerates a null container. Every other method dereferences it and needs it
     * set first.
     */
    protected AbstractList container = null;

    /**
     * Default Constructor
     */
    public EntityTableModel() {
        super();
    }

    /**
     * Constructor with previously created inner container.
     * 
     * @param container
     *            the inner store container.
     */
    public EntityTableModel(AbstractList container) {
        super();
        this.container = container;
    }

    /**
     * Implementation of <code>CTSortTableModel</code> interface.
     * 
     * @see com.caldazo.gui.control.table.CTSortTableModel#isSortable(int)
     */
    @Override
    public boolean isSortable(int col) {
        return true;
    }

    /** return the <code>TableEntity</code> entity of specified row position. Return null if row position is invalid.
     * 
     * @param the
     *            row index
     */
    public Object getTableEntityAt(int row) {
        // Both bounds are checked, so -1 or size() yields null instead of an exception.
        if (row > -1 && row < container.size())
            return container.get(row);
        return null;
    }

    // --------------------------------------------------------------------------------------------
    // Table Model implementation
    // --------------------------------------------------------------------------------------------

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int row, int column) {
        if (this.container != null) {
            // No bounds check here: row must lie in [0, size()).
            TableEntity entity = (TableEntity) container.get(row);
            if (entity != null)
                return entity.getValueAt(column);
        }
        return null;
    }

    // --------------------------------------------------------------------------------------------
    // Entity Table Model implementation
    // --------------------------------------------------------------------------------------------
    /**
     * Add an list of <code>TableEntity</code> in the entity list. Refresh the table model.
     * 
     * @param entities
     *            list of the entity.
     */
    public void addTableEntities(TableEntity[] entities) {
        TableEntity entity = null;
        int arraySize = entities.length;
        // The size is captured before the loop so one insertion event covers every new row. With 4
        // rows and 3 accepted entities, rows 4 to 6 are reported.
        int initialContainerSize = this.container.size();
        for (int index = 0; index < arraySize; index++) {
            entity = entities[index];
            // Nulls are skipped. Entities already in the list, or repeated in the array, are added
            // once, as decided by equals.
            if (entity != null && !this.container.contains(entity)) {
                // - Add the entity
                this.container.add(entity);
            }
        }
        // No event is fired when nothing was added.
        if (container.size() > initialContainerSize)
            this.fireTableRowsInserted(initialContainerSize, container.size() - 1);
    }

    /**
     * Add an entity in the entity list. Refresh the table model.
     * 
     * @param entity
     *            to add.
     */
    public void addTableEntity(TableEntity entity) {
        // Duplicates by equals are ignored. A new entity is always appended, so the event covers
        // only the last row.
        if (!this.container.contains(entity)) {
            this.container.add(entity);
            this.fireTableRowsInserted(container.size() - 1, container.size() - 1);
        }
    }

    /**
     * remove the row at parameters.
     */
    public void removeRowAt(int row) {
        // Only the upper bound is checked, so row must not be negative.
        if (row < container.size()) {
            container.remove(row);
            fireTableRowsDeleted(row, row);
        }
    }

    /**
     * Remove an array of <code>TableEntity</code> from the entity list. Refresh the table model.
     * 
     * @param entities
     *            to remove.
     */
    public void removeTableEntities(TableEntity[] entities) {
        TableEntity entity = null;
        for (int index = 0; index < entities.length; index++) {
            entity = entities[index];
            if (entity != null) {
                // - Remove the entity
                int rowIndex = this.container.indexOf(entity);
                // indexOf returns the first match. It is looked up after earlier removals, so the
                // index reflects rows already shifted.
                if (rowIndex >= 0)
                    removeRowAt(rowIndex);
            }
        }
    }

    /**
     * Remove an entity from the entity list. Refresh the table model.
     * 
     * @param entity
     *            to remove.
     */
    public void removeTableEntity(TableEntity entity) {
        if (entity != null) {
            // - Remove the entity
            int rowIndex = this.container.indexOf(entity);
            if (rowIndex >= 0)
                removeRowAt(rowIndex);
        }
    }

    /**
     * Implementation of <code>CTSortTableModel</code> interface.
     * 
     * @see com.caldazo.gui.control.table.CTSortTableModel#sortColumn(int, boolean)
     */
    @Override
    public void sortColumn(int col, boolean ascending) {
        // Sorts the shared list in place. Any row may move, so a full data-changed event is fired.
        Collections.sort(container, new EntityComparator(col, ascending));
        this.fireTableDataChanged();

    }

}
