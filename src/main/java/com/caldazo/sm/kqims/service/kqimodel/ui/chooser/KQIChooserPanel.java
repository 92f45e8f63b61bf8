/*
 * Builds the chooser's content: a category filter combo, a sortable two-column table and a find
 * field, all of them views of one base event list. Rows flow from eventList through a SortedList,
 * then through a TextFilterList driven by the find field, then through the KQIComboFilterList
 * driven by the combo. The table model and its selection model both read that last list, so table
 * row indexes are indexes into it. Clicking a column header reorders the sorted list through
 * TableComparatorChooser, and every filter change rebuilds the table view without changing
 * eventList.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui.chooser;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.EventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;
import ca.odell.glazedlists.swing.TableFormat;
import ca.odell.glazedlists.swing.TextFilterList;

import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTable;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.filter.KQIFilter;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

class KQIChooserPanel extends CTPanel
{
    private CTComboBox filterBox = null;
    protected JTextField filterTextField = null;
    protected CTTable kqiTable = null;
    /**
     * The unsorted and unfiltered source of every loaded row: addRows appends to it and
     * findKQIListEntity searches it.
     */
    protected BasicEventList eventList = null;
    protected EventSelectionModel selectionModel = null;
    private EventTableModel model = null;

    /**
     * The last stage of the list chain. The table, the selection model and setSelectedKQI all
     * index into it.
     */
    private KQIComboFilterList comboFilterList;

    protected KQIChooserPanel()
    {
        super(new BorderLayout());

        init();
    }

    // Build the main content
    public void init()
    {
        CellConstraints cc = new CellConstraints();

        eventList = new BasicEventList();
        TextFilterList filteredList;
        SortedList sortedList;

        sortedList = new SortedList(eventList);
        // The text filter wraps the sorted list, so sorting comes first and filtering keeps that
        // order. The matching uses each entity's getFilterStrings.
        filteredList = new TextFilterList(sortedList);
        this.filterTextField = filteredList.getFilterEdit();
        // We need a combo list interface to the textFilterList
        this.comboFilterList = new KQIComboFilterList(filteredList);

        filterBox = comboFilterList.getComboBox();

        filterBox.setPreferredSize(new Dimension(200, 20));
        filterBox.setRenderer(new KQIFilterComboBoxRenderer());

        // With the columns 2px, pref, 5px, pref, the label sits in column 2 and the combo in
        // column 4, and the 2px and 5px columns act as gaps.
        CTPanel comboPanel = new CTPanel(new FormLayout("2px, pref, 5px, pref", "pref, 5px"));
        comboPanel.add(new CTLabel(KQIChooserBundle.getString("chooser.label.filter.text")), cc.xy(2, 1));
        comboPanel.add(filterBox, cc.xy(4, 1));

        CTPanel mainPane = new CTPanel(new BorderLayout());

        mainPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 4, 0, 4)), KQIChooserBundle.getString("chooser.border.text")));

        // Now the main table content
        model = new EventTableModel(comboFilterList, new KQITableFormat());

        kqiTable = new CTTable(model)
            {
                // Override this so that it ignores invalid range selections
                public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
                {
                    // For example, with 3 rows a request for row 5 leaves the selection as it was,
                    // and so does any request while the table is empty.
                    int count = getRowCount();
                    try
                    {
                        if (count > 0)
                        {
                            // The column index is checked against the column count.
                            if (rowIndex >= 0 && rowIndex < count && columnIndex >= 0 && columnIndex < getColumnCount())
                            {
                                super.changeSelection(rowIndex, columnIndex, toggle, extend);
                            }
                        }
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                        // Ignore
                    }
                }
            };
        // Column 0 values are the entities themselves, so this renderer receives the whole
        // KQIListEntity rather than a string.
        kqiTable.getColumnModel().getColumn(0).setCellRenderer(new KQINameCellRenderer());
        // Disable cell and column selection
        kqiTable.setColumnSelectionAllowed(false);
        kqiTable.setCellSelectionEnabled(false);
        kqiTable.setRowSelectionAllowed(true);

        // Disable reordering
        kqiTable.getTableHeader().setReorderingAllowed(false);
        // Sorting applies to sortedList, which lies before both filters, so a header click
        // reorders what every filter shows.
        TableComparatorChooser tableSorter = new TableComparatorChooser(kqiTable, sortedList, true);
        // This is built on comboFilterList like the table model, so selected indexes line up with
        // table rows. That only holds while the table uses this model's selection, which the next
        // line installs.
        selectionModel = new EventSelectionModel(comboFilterList);
        kqiTable.setSelectionModel(selectionModel.getListSelectionModel());
        // Single selection is the default; KQIChooser's two-argument constructor can replace it
        // after construction.
        kqiTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // BEGIN: Add components to the main pane
        CTScrollPane mainScrollPane = new CTScrollPane(kqiTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        mainScrollPane.getViewport().setBackground(Color.white);

        // FindBar
        CTPanel mainInput = new CTPanel();
        mainInput.setLayout(new FormLayout("0px, pref, 4px, pref:grow", "4px, 25px"));
        mainInput.add(new CTLabel(KQIChooserBundle.getString("chooser.label.find.text")), cc.xy(2, 2));
        // getFilterEdit returns the same field that is stored in filterTextField; typing in it
        // filters the table again.
        mainInput.add(filteredList.getFilterEdit(), cc.xy(4, 2));

        mainPane.setMinimumSize(new Dimension(200, 100));
        mainPane.add(mainScrollPane, "Center");
        mainPane.add(mainInput, "South");

        mainScrollPane.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        kqiTable.setBorder(BorderFactory.createEmptyBorder());
        // END: Main pane

        add(comboPanel, "North");

        add(mainPane, "Center");
    }

    public CTTable getKQITable()
    {
        return kqiTable;
    }

    public void addRows(KQIListEntity[] kle)
    {
        // New rows go onto the end of the base list, and the sorted and filtered views update from
        // it.
        eventList.addAll(java.util.Arrays.asList(kle));
    }

    public void setSelectedKQI(String kqiName)
    {
        // The row counts after both filters; a model filtered out or not loaded yet selects nothing.
        int row = comboFilterList.indexOf(findKQIListEntity(kqiName));

        // The row is selected through the table's selection model and then scrolled into view.
        // With no match, the current selection stays as it is.
        if (row > -1)
        {
            kqiTable.getSelectionModel().setSelectionInterval(row, row);
            scrollToSelectedRow();
        }
    }

    private void scrollToSelectedRow()
    {
        int selectedRow = kqiTable.getSelectedRow();

        if (selectedRow > -1)
            kqiTable.scrollRectToVisible(kqiTable.getCellRect(selectedRow, 0, true));
    }

    private KQIListEntity findKQIListEntity(String kqiName)
    {
        // This is a linear search over the base list in insertion order. The first entity whose
        // model name equals kqiName wins, and null means there was no match.
        KQIListEntity kle = null;
        int numRows = eventList.size();

        for (int i = 0; i < numRows; i++)
        {
            kle = (KQIListEntity)eventList.get(i);

            if (kle.getModelName().equals(kqiName))
            {
                return kle;
            }
        }

        return null;
    }

    public void addKQIFilter(KQIFilter kf)
    {
        comboFilterList.addFilterEntry(kf);
    }

    public void setFilterComboEnabled(boolean enabled)
    {
        // KQIChooser disables the combo while the worker loads and enables it again in
        // stopProgress.
        comboFilterList.getComboBox().setEnabled(enabled);
    }

    /**
     * Column 0 returns the entity so its renderer can use the icon and the name, and column 1
     * returns the description. Column indexes other than 0 and 1 give null, and so does a null
     * row.
     */
    class KQITableFormat implements TableFormat
    {
        public int getColumnCount()
        {
            return 2;
        }

        public String getColumnName(int index)
        {
            switch (index)
            {
                case 0:
                    return "Name";
                case 1:
                    return "Description";
            }

            return null;
        }

        public Object getColumnValue(Object resource, int column)
        {
            if (resource == null)
            {
                return null;
            }

            KQIListEntity entity = (KQIListEntity)resource;

            switch (column)
            {
                case 0:
                    return entity;
                case 1:
                    return entity.getDescription();
            }

            return null;
        }
    }
}
