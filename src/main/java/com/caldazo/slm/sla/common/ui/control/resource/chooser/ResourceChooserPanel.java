package com.caldazo.slm.sla.common.ui.control.resource.chooser;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.EventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;
import ca.odell.glazedlists.swing.TextFilterList;

import com.caldazo.gui.application.dv.form.CTDVScrollPane;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTable;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.control.text.CTSizeDocument;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.ComboFilterList;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.TypeComboFilter;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.table.select.SelectResourceTable;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.table.select.SelectResourceTableFormat;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.table.selected.SelectedResourceTable;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.table.selected.SelectedResourceTableFormat;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Two-table chooser: the left table lists resources to pick from, the right table holds those
 * already picked. Subclasses wire the define, undefine and add buttons, which all start disabled.
 */
class ResourceChooserPanel extends CTPanel
{
// ---------------------------- Constants

    /** Maximum length of a resource name */
    public static final int RESOURCE_NAME_MAX_LENGTH = 128;

// ---------------------------- Variables
    
    /** Combobox with all filter of select table */
    private CTComboBox filterBox = null;

    /** TextField for Find purpose */
    protected JTextField findTextField = null;
    
    /** Add manual resource button */
    protected CTButton addResourceButton = null;

    /** Manual resource textfield */
    protected CTTextField addResourceTextField = null;

    /** Define Resource button */
    protected CTButton defineButton = null;

    /** Undefine Resource button */
    protected CTButton undefineButton = null;
    
    /** Table containing resources to be selected */
    private CTTable selectTable = null;    

    /** Resources list associated with above table */
    protected EventList selectEventList = null;

    /** Selection model for select resources table */
    protected EventSelectionModel selectEventModel = null;
    
    /** Associated Table Model */
    private EventTableModel selectTableModel = null;

    /** Combo selection */
    protected TypeComboFilter resourceTypeFilterList = null;
    
    /** Table containing resources selected */
    private CTTable selectedTable = null;    

    /** Selected resources list associated with above table (used to get result) */
    protected EventList selectedEventList = null;
    
    /** Selection model for selected resources table */
    protected EventSelectionModel selectedEventModel = null;
    
    /** Associated Table Model */
    private EventTableModel selectedTableModel = null;

// ---------------------------- Methods
    
    /**
     * Constructor
     */
    protected ResourceChooserPanel()
    {
        // The event lists must exist before init() runs, because init() builds the sorted and
        // filtered views on top of them.
        super(new BorderLayout());
        selectEventList = new BasicEventList();
        selectedEventList = new BasicEventList();
        init();
    }

    /**
     * Method to retrieve selected resource list
     *
     * @return The selected list
     */
    protected EventList getSelectedList()
    {
        return selectedEventList;
    }
	
    /**
     * Method to add resource to select list
     * 
     * @param list the resources to add
     */
    protected void addToSelectList(List list)
    {
        // selectTableModel is only set inside init(), so this guard skips the add if init() has
        // not yet built the table.
        if (selectTableModel != null)
        { 
            selectEventList.addAll(list);
        }
    }

    /**
     *  initialize panel
     */
    public void init()
    {
        CTUILocalResource bundle = ResourceChooserBundle.getUILocalResource();
        CellConstraints cc = new CellConstraints();

        //  Select List look-up
        SortedList selectSortedList = new SortedList(selectEventList);
        // Chain order is source, then sort, then type combo filter, then text filter. The table
        // and its selection model both read the last view, so row indexes refer to the filtered
        // rows, not to selectEventList.
        ComboFilterList comboFilterList = new ComboFilterList(selectSortedList);
        TextFilterList textFilterList = new TextFilterList(comboFilterList);

        //  Selected List look-up (used to filter on type)
        SortedList sortedSelectedList = new SortedList(selectedEventList);
        // The right table shows this type-filtered view, not selectedEventList, so its row indexes
        // are only valid within the current type filter.
        resourceTypeFilterList = new TypeComboFilter(sortedSelectedList);
        
        CTPanel comboPanel = new CTPanel(new FormLayout("2px, pref, 5px, pref",
                                                     "pref, 5px, pref, 5px"));
        comboPanel.add(new CTLabel(bundle.loadString("slac.resource.combobox.type.label")), cc.xy(2, 1));
        comboPanel.add(resourceTypeFilterList.getComboBox(), cc.xy(4, 1));
        
         // Create the combo box
         filterBox = comboFilterList.getComboBox();
         // Fixed size of 200x22 keeps the combo from resizing as its label text changes.
         filterBox.setPreferredSize(new Dimension(200, 22));
         
         comboPanel.add(new CTLabel(bundle.loadString("slac.resource.filter.show.label")), cc.xy(2, 3));
         comboPanel.add(filterBox, cc.xy(4, 3));

        //  left pane  
        CTPanel leftPane = new CTPanel(new BorderLayout());
        leftPane.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createCompoundBorder(
                    BorderFactory.createEtchedBorder(),
                    BorderFactory.createEmptyBorder(0, 4, 2, 4)), // inset
                    bundle.loadString("slac.resource.selection.border.title")));


        //  Resource Select table displaying available Resources, Groups, ...
        selectTableModel = new EventTableModel(textFilterList, new SelectResourceTableFormat());
        // The sorter below is attached to selectSortedList, which sits under both filters, so
        // clicking a header re-sorts the rows and the filters keep applying on top.
        selectTable = new SelectResourceTable(selectTableModel);

        //  sort table when clicking on header
        new TableComparatorChooser(selectTable, selectSortedList, true);
        
        //  manage selection
        selectEventModel = new EventSelectionModel(textFilterList);
        // The selection model must wrap the same list the table model shows, otherwise selected
        // rows map to the wrong elements.
        selectTable.setSelectionModel(selectEventModel.getListSelectionModel());
        
        //  scrollpane for left table
        CTScrollPane leftScrollPane = new CTDVScrollPane(selectTable);
        leftScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        //  text input pane
        CTPanel leftInput = new CTPanel();
        leftInput.setLayout(new FormLayout("0px, pref, 4px, pref:grow",
                                           "4px, 25px"));       

        leftInput.add(new CTLabel(bundle.loadString("slac.resource.filter.find.label")), cc.xy(2 , 2));
        //  We use the filtertextfield to change the Event List when writing
        findTextField = textFilterList.getFilterEdit();
        leftInput.add(findTextField, cc.xy(4, 2));

        //  assemble
        leftPane.setMinimumSize(new Dimension(200, 100));
        leftPane.add(leftScrollPane, BorderLayout.CENTER);
        leftPane.add(leftInput, BorderLayout.SOUTH);
       
        
        //  center component containing only buttons at the moment
        CTPanel controlPanel = new CTPanel(new FormLayout("4px, center:pref, 4px",
                                                          "pref:grow, pref, 5px, pref, pref:grow"));
        
        //  define buttons
        defineButton = new CTButton();
        defineButton.setEnabled(false);
        defineButton.loadResources("slm/sla/common/ui/control/resource/ResourceChooser", "slac.resource.define");
        defineButton.setPreferredSize(new Dimension(30,30));
        controlPanel.add(defineButton, cc.xy(2, 2));
        
        undefineButton = new CTButton();
        undefineButton.setEnabled(false);
        undefineButton.loadResources("slm/sla/common/ui/control/resource/ResourceChooser", "slac.resource.undefine");
        undefineButton.setPreferredSize(new Dimension(30,30));
        controlPanel.add(undefineButton, cc.xy(2, 4));

        
        //  right pane 
        CTPanel rightTablePanel = new CTPanel(new BorderLayout());
        rightTablePanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createCompoundBorder(
                    BorderFactory.createEtchedBorder(),
                    BorderFactory.createEmptyBorder(0, 4, 2, 4)), // inset
                    bundle.loadString("slac.resource.selected.border.title")));

        //  right table containing selected resources, groups, ...
        selectedTableModel = new EventTableModel(resourceTypeFilterList, new SelectedResourceTableFormat());


        selectedTable = new SelectedResourceTable(selectedTableModel);
        
        //  manage selection
        selectedEventModel = new EventSelectionModel(resourceTypeFilterList);
        // This uses the same list as selectedTableModel, so selection indexes line up with the
        // displayed rows.
        selectedTable.setSelectionModel(selectedEventModel.getListSelectionModel());

        //  scrollpane for right table
        CTScrollPane rightScrollPane = new CTDVScrollPane(selectedTable);
        rightScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        //  sort table when clicking on header
        new TableComparatorChooser(selectedTable, sortedSelectedList, true);

        //  text input pane
        CTPanel rightInput = new CTPanel();
        rightInput.setLayout(new FormLayout("0px, pref:grow, 4px, pref",
                                           "4px, 25px"));       

        //  text input for manually added resources
        CTSizeDocument resourceAddDoc = new CTSizeDocument(); 
        // Input beyond RESOURCE_NAME_MAX_LENGTH (128) characters is limited by the document, so
        // manual names cannot exceed that length.
        resourceAddDoc.setSizeConstraint(RESOURCE_NAME_MAX_LENGTH);
        
        addResourceTextField = new CTTextField(resourceAddDoc, "", 0);
        addResourceTextField.setEnabled(false);
        rightInput.add(addResourceTextField, cc.xy(2, 2));

        addResourceButton = new CTButton(bundle.loadString("slac.resource.selected.button.add"));
        addResourceButton.setEnabled(false);
        rightInput.add(addResourceButton, cc.xy(4, 2));

        
        rightTablePanel.add(rightInput, BorderLayout.SOUTH);
        rightTablePanel.add(rightScrollPane, BorderLayout.CENTER);
        
        //  assemble center and right components
        CTPanel rightPane = new CTPanel(new BorderLayout());
        rightPane.add(controlPanel, BorderLayout.WEST);
        rightPane.add(rightTablePanel, BorderLayout.CENTER);
        // Only the preferred width of 360 matters in the EAST position; the left pane in CENTER
        // takes the remaining width.
        rightPane.setPreferredSize(new Dimension(360, 100));

        //  set other properties of graphics
        leftScrollPane.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        selectTable.setBorder(BorderFactory.createEmptyBorder());

        rightScrollPane.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        selectedTable.setBorder(BorderFactory.createEmptyBorder());

        
        //
        //  Setup Panel
        //
        
        add(comboPanel, BorderLayout.NORTH);
        add(leftPane, BorderLayout.CENTER);
        add(rightPane, BorderLayout.EAST);

    }
    
    /**
     * Get table used for selection
     * 
     * @return the table used for resource selection
     */
    public CTTable getResourceSelectTable()
    {
        return selectTable;
    }

    /**
     * Get table used to display resources which are already selected
     * 
     * @return the table used to display selected resources
     */
    public CTTable getResourceSelectedTable()
    {
        return selectedTable;
    }
    
    public void cleanUp()
    {
    }
}
