/*
 * Edits the details of a combined KQI model in a wizard page: unit, violation condition, threshold
 * and warning level, primary resource type, an optional breakdown (regionalized) resource, and
 * either an instant calculation or a periodic one with window type, periodicity and window size,
 * plus a constituent timeout. display() loads the model held as the wizard data model's user
 * object into the controls. Listeners then keep the enabled state and field formats consistent
 * while the user edits. validate() checks and normalizes each field and compares it with the
 * model, then writes back only when something changed, replacing the computation when the
 * resource, breakdown or calculation method changes. One shared instance from getDefault() carries
 * a modify flag that locks the unit, resource and breakdown controls.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.wizard;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.control.text.CTBoundedNumericDocument;
import com.caldazo.gui.control.text.CTNumericDocument;
import com.caldazo.gui.control.text.CTSizeDocument;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.wizard.CTDefaultWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiPeriodicityUnits;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiType;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.provisioning.cache.SourceTypeCache;
import com.caldazo.sm.provisioning.editor.ResourceTypeSelection;
import com.caldazo.sm.provisioning.kqimodeleditor.DirectionCellRenderer;
import com.caldazo.sm.provisioning.ui.text.DoubleDocument;
import com.caldazo.sm.provisioning.ui.text.PercentageDocument;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * The wizard calls display() when this page is shown and one of the validate methods when leaving
 * it. All UI state lives in the fields below and persists between calls, because getDefault()
 * always hands out the same instance.
 */
public class DetailsWizardPanel extends CTWizardPanel {

	/**
	 * Shared preferred size for the left-hand labels and the check boxes, so every BorderLayout
	 * row gets the same 180-pixel label column and the input controls line up.
	 */
	private final Dimension LABEL_DIMENSION = new Dimension(180, 17);

	/**
	 * Returned by getInfoLabel(); the embedded line breaks are part of the text handed to the
	 * wizard.
	 */
	private static final String infoLabelText = "Provide TMF KQI specification details: unit, periodicity and \n" +
	"resource mapping. (Periodicity and resource mapping impose particular constraints \n" +
	"on the computation)";

	/**
	 * Logger for this class. display() reports load failures through it with numeric codes 101 to
	 * 107, and validate() writes a debug trace of each stored value.
	 */
	protected CTLogger category = null;
	/**
	 * Set by validate() when any form value differs from the model. It is cleared at the start of
	 * display() and after a full write, so a later validate() with no edits returns early without
	 * touching the model.
	 */
	boolean dirty = false;
	/**
	 * Set by getDefault(); true when an existing model is being edited. In that mode display()
	 * locks the unit, resource type and regionalization controls, and validate() neither resolves
	 * nor stores the primary resource type.
	 */
	boolean modify = false;

	private CTDefaultWizardDataModel dataModel = null;

	private CTComboBox operatorCombi;
	private CTCheckBox periodicityCheckBox;
	private CTLabel operatorLabel;
	private CTLabel warningLabel;
	private CTLabel windowLabel;
	private CTLabel timeoutLabel;
	private CTLabel timeoutUnitsLabel;
	private CTLabel violationLabel;
	private CTLabel periodicityLabel;
	private CTComboBox unitCombi;
	private CTComboBox windowTypeCombi;
	private CTLabel windowTypeLabel;
	private CTTextField windowTextField;
	private CTTextField timeoutTextField;

	private CTTextField resourceTextField;
	private CTButton resourceSelectButton;
	private CTLabel unitLabel;
	private CTComboBox periodicityUnitCombi;
	private CTTextField violationTextField;
	private CTTextField warningTextField;
	private CTTextField periodicityTextField;
	private CTLabel resourceLabel;

	private CTPanel regionWindowPanel;
	private CTCheckBox regionCheckBox;
	private CTLabel regionLabel;
	private CTTextField regionTextField;
	private CTTextField regionResNameField;
	private CTLabel regionResNameLabel;
	private CTButton regionResNameButton;

	/**
	 * Swapped into violationTextField by the unit combo listener: percentageDoc when the unit is
	 * PERCENT, doubleDoc otherwise. They are created once and reused, so each may still hold text
	 * from its last use when it is swapped back in.
	 */
	private CTSizeDocument percentageDoc; 
	private CTSizeDocument doubleDoc;
	private CTButton regionButton;

	/**
	 * Lazily created panel shared by every wizard run, so the same controls are reused; this is
	 * why display() clears and refills every list on each call.
	 */
	public static DetailsWizardPanel singleton = null;
	
	/**
	 * Creates the panel on first use and overwrites its modify flag on every call; the new flag
	 * takes effect the next time display() runs.
	 */
	public static DetailsWizardPanel getDefault(boolean modify) {
		if (singleton == null) singleton = new DetailsWizardPanel();
		singleton.modify=modify;
		return singleton;
	}

	/**
	 * The renderer is set after initComponent() because operatorCombi is only created there.
	 */
	public DetailsWizardPanel() {
		category = LoggingManager.getLogger(getClass());
		initComponent();
		operatorCombi.setRenderer(new DirectionCellRenderer());
	}

	/**
	 * Creates every control first, then assembles them. A vertical box holds the unit, resource,
	 * timeout, regionalization and periodic-behaviour rows on top, with the violation form below.
	 * The listeners wired here call the state handlers further down.
	 */
	private void initComponent() {

		CTPanel mainPanel = new CTPanel();
		CTPanel detailsPanel = new CTPanel();
		CTPanel miscDetailsPanel = new CTPanel();
		CTPanel PeriodicityWindowPanel = new CTPanel();      
		CTPanel periodicPanel = new CTPanel();
		CTPanel windowTypePanel = new CTPanel();
		CTPanel unitPanel = new CTPanel();
		CTPanel behaviourPanel = new CTPanel();
		unitLabel = new CTLabel();
		unitCombi = new CTComboBox();

		// Both violation documents get the same size constraint, so swapping between them does not
		// change the limit on the field.
		percentageDoc = new PercentageDocument();
		doubleDoc = new DoubleDocument();
		percentageDoc.setSizeConstraint(50);
		doubleDoc.setSizeConstraint(50);

		
		regionWindowPanel = new CTPanel();
		regionCheckBox = new CTCheckBox();
		regionLabel = new CTLabel();
		regionTextField = new CTTextField();
		regionButton = new CTButton();


		regionResNameLabel=new CTLabel();
		regionResNameField = new CTTextField();
		regionResNameButton = new CTButton();


		CTPanel resourcePanel = new CTPanel();
		resourceLabel = new CTLabel();
		resourceTextField = new CTTextField();
		resourceSelectButton = new CTButton();
		CTPanel periodicityPanel = new CTPanel();
		periodicityUnitCombi = new CTComboBox();
		periodicityTextField = new CTTextField();
		periodicityCheckBox = new CTCheckBox();
		periodicityLabel = new CTLabel();
		CTPanel windowPanel = new CTPanel();
		CTPanel timeoutPanel = new CTPanel();
		windowLabel = new CTLabel();
		windowTextField = new CTTextField();
		windowTypeCombi = new CTComboBox();
		windowTypeLabel = new CTLabel();
		timeoutLabel = new CTLabel();
		timeoutTextField = new CTTextField();
		timeoutUnitsLabel= new CTLabel();
		operatorLabel = new CTLabel();
		operatorCombi = new CTComboBox();
		violationLabel = new CTLabel();
		violationTextField = new CTTextField();
		warningLabel = new CTLabel();
		warningTextField = new CTTextField();

		setLayout(new java.awt.BorderLayout(0, 4));
		// Main Panel
		mainPanel.setLayout(new java.awt.BorderLayout(0, 8));
		mainPanel.setBorder(new javax.swing.border.EmptyBorder(new Insets(5, 5, 5, 5)));

		detailsPanel.setLayout(new java.awt.BorderLayout(0,5));
		detailsPanel.setBorder(new javax.swing.border.EmptyBorder(new Insets(10, 10, 1, 10)));

		miscDetailsPanel.setLayout(new BoxLayout(miscDetailsPanel, BoxLayout.Y_AXIS ));
		miscDetailsPanel.setBorder(new javax.swing.border.CompoundBorder(
				new javax.swing.border.EtchedBorder(),
				new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 10, 10, 10))));

		// Periodicity and Window
		PeriodicityWindowPanel.setLayout(new java.awt.BorderLayout(0, 0));
		PeriodicityWindowPanel.setBorder(new javax.swing.border.CompoundBorder(
				new javax.swing.border.EtchedBorder(),
				new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 10, 10, 10))));

		unitPanel.setLayout(new java.awt.BorderLayout(4, 0));
		unitPanel.setBorder(new EmptyBorder(new java.awt.Insets(1, 1, 5, 1)));
		unitLabel.setText("KQI Unit:");
		unitLabel.setPreferredSize(LABEL_DIMENSION);
		unitLabel.setDisplayedMnemonic(KeyEvent.VK_U);
		unitLabel.setLabelFor(unitCombi);

		unitPanel.add(unitLabel, BorderLayout.WEST);
		unitCombi.setPreferredSize(new Dimension(135, 21));
		unitCombi.setMinimumSize(new Dimension(135, 21));
		unitCombi.setMaximumSize(new Dimension(135, 21));

		// Keeps the violation text in the format of the chosen unit. The text is read before
		// setDocument, because the swapped-in document brings its own content, and then written
		// back. For example, '5' becomes '5%' when PERCENT is picked, and '5%' becomes '5' for any
		// other unit. The null check covers the moments when display() empties and refills the
		// list.
		unitCombi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object o = unitCombi.getSelectedItem();
				if(o != null && o.equals(KqiUnitTypes.PERCENT)) {
					String t = violationTextField.getText();
					violationTextField.setDocument(percentageDoc);
					// Empty text stays empty, and text that already ends in '%' does not get a
					// second sign.
					if ((t.length() > 0) && !t.endsWith("%")) {
						violationTextField.setText(t+"%");				
					} else  {
						violationTextField.setText(t);
					}
				} else {
					String t = violationTextField.getText();
					violationTextField.setDocument(doubleDoc);
					violationTextField.setText(t.replaceAll("%", ""));
				}
			}
		});
		unitPanel.add(unitCombi, BorderLayout.CENTER);
		miscDetailsPanel.add(unitPanel);

		resourcePanel.setLayout(new java.awt.BorderLayout(4, 0));
		resourcePanel.setBorder(new EmptyBorder(new java.awt.Insets(1, 1, 10, 1)));
		resourceLabel.setText("Resource Type:");
		resourceLabel.setPreferredSize(LABEL_DIMENSION);
		resourceLabel.setDisplayedMnemonic(KeyEvent.VK_R);
		resourceLabel.setLabelFor(resourceTextField);
		resourcePanel.add(resourceLabel, BorderLayout.WEST);

		resourceTextField.setPreferredSize(new Dimension(110, 21));
		resourceTextField.setMinimumSize(new Dimension(110, 21));
		resourceTextField.setMaximumSize(new Dimension(110, 21));
		// Not editable, so the name changes only through the '...' selection dialog or when
		// display() fills it in.
		resourceTextField.setEditable(false);
		resourcePanel.add(resourceTextField, BorderLayout.CENTER);

		resourceSelectButton.setText("...");
		resourceSelectButton.setPreferredSize(new Dimension(21, 21));
		resourceSelectButton.setMinimumSize(new Dimension(21, 21));
		resourceSelectButton.setMaximumSize(new Dimension(21, 21));
		resourceSelectButton.setMargin(new Insets(2, 2, 2, 2));
		resourceSelectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chooseResource();
			}
		});
		resourcePanel.add(resourceSelectButton, BorderLayout.EAST);
		miscDetailsPanel.add(resourcePanel);

		periodicityPanel.setLayout(new java.awt.BorderLayout(4, 0));
		periodicityPanel.setBorder(new javax.swing.border.EmptyBorder(new Insets(2, 2, 2, 2)));
		windowTypeLabel.setText("Window Type:");
		windowTypeLabel.setDisplayedMnemonic(119);
		windowTypeLabel.setPreferredSize(LABEL_DIMENSION);
		windowTypeLabel.setLabelFor(windowTypeCombi);

		windowTypeCombi.setPreferredSize(new Dimension(110, 21));
		windowTypeCombi.setMinimumSize(new Dimension(110, 21));
		windowTypeCombi.setMaximumSize(new Dimension(110, 21));
		// Only SELECTED events are handled, so a change of window type runs one update rather than
		// a deselect followed by a select. Filling this combo in display() also selects an item
		// and fires the listener, which is why display() writes the stored periodicity and window
		// values after filling it.
		windowTypeCombi.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					WindowType it = (WindowType)event.getItem();
					if (it != null)
						updateWindowingOptions(it);
				}
			}
		});

		windowTypePanel.setLayout(new java.awt.BorderLayout(4, 0));
		windowTypePanel.setBorder(new javax.swing.border.EmptyBorder(new Insets(2, 2, 2, 2)));
		windowTypePanel.add(windowTypeLabel, BorderLayout.WEST);
		windowTypePanel.add(windowTypeCombi, BorderLayout.CENTER);

		periodicityLabel.setText("Periodicity (# units):");
		periodicityLabel.setPreferredSize(LABEL_DIMENSION);
		periodicityLabel.setDisplayedMnemonic(KeyEvent.VK_U);
		periodicityLabel.setLabelFor(periodicityUnitCombi);
		periodicityPanel.add(periodicityLabel, BorderLayout.WEST);

		periodicityUnitCombi.setPreferredSize(new Dimension(110, 21));
		periodicityUnitCombi.setMinimumSize(new Dimension(110, 21));
		periodicityUnitCombi.setMaximumSize(new Dimension(110, 21));
		periodicityPanel.add(periodicityUnitCombi, BorderLayout.EAST);

		// Each numeric field gets its own document instance. A Swing document holds the text of
		// the component using it, so sharing one would make the fields show the same text.
		CTNumericDocument periodDoc = new CTNumericDocument(0);
		periodDoc.setSizeConstraint(10);
		periodicityTextField.setDocument(periodDoc);
		periodicityTextField.setHorizontalAlignment(CTTextField.RIGHT);
		periodicityTextField.setPreferredSize(new Dimension(70, 21));
		periodicityTextField.setMinimumSize(new Dimension(70, 21));
		periodicityTextField.setMaximumSize(new Dimension(70, 21));
		periodicityPanel.add(periodicityTextField, BorderLayout.CENTER);

		// Starts checked. display() later sets it from the model's calculation method, which fires
		// the item listener and enables or disables the periodic controls whenever the state
		// changes.
		periodicityCheckBox.setMnemonic('P');
		periodicityCheckBox.setSelected(true);
		periodicityCheckBox.setText("Is this model periodic?");
		periodicityCheckBox.setPreferredSize(LABEL_DIMENSION);
		periodicityCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				periodicityCheckBoxItemStateChanged(evt);
			}
		});
		periodicityCheckBox.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				periodicityCheckBoxPropertyChange(evt);
			}
		});

		windowPanel.setLayout(new java.awt.BorderLayout(4, 0));
		windowPanel.setBorder(new javax.swing.border.EmptyBorder(new Insets(2, 2, 2, 2)));

		windowLabel.setText("Window (# of periods):");
		windowLabel.setDisplayedMnemonic(105);
		windowLabel.setPreferredSize(LABEL_DIMENSION);
		windowLabel.setLabelFor(windowTextField);
		windowPanel.add(windowLabel, BorderLayout.WEST);

		CTNumericDocument windowDoc = new CTNumericDocument(0);
		windowDoc.setSizeConstraint(10);
		windowTextField.setDocument(windowDoc);
		windowTextField.setHorizontalAlignment(CTTextField.RIGHT);
		windowTextField.setPreferredSize(new Dimension(70, 21));
		windowTextField.setMinimumSize(new Dimension(70, 21));
		windowTextField.setMaximumSize(new Dimension(70, 21));

		windowPanel.add(windowTextField, BorderLayout.CENTER);


		timeoutLabel.setText("Constituent timeout:");
		timeoutLabel.setDisplayedMnemonic(116);
		timeoutLabel.setPreferredSize(LABEL_DIMENSION);
		timeoutLabel.setLabelFor(timeoutTextField);

		timeoutPanel.setLayout(new java.awt.BorderLayout(4, 0));
		timeoutPanel.setBorder(new EmptyBorder(new java.awt.Insets(1, 1, 5, 1)));
		timeoutPanel.add(timeoutLabel, BorderLayout.WEST);

		CTNumericDocument timeoutDoc = new CTNumericDocument(0);
		timeoutDoc.setSizeConstraint(10);
		timeoutTextField.setDocument(timeoutDoc);
		timeoutTextField.setHorizontalAlignment(CTTextField.RIGHT);
		timeoutTextField.setPreferredSize(new Dimension(70, 21));
		timeoutTextField.setMinimumSize(new Dimension(70, 21));
		timeoutTextField.setMaximumSize(new Dimension(70, 21));

		timeoutPanel.add(timeoutTextField, BorderLayout.CENTER);

		timeoutUnitsLabel.setText("Hours");
		timeoutUnitsLabel.setPreferredSize(LABEL_DIMENSION);
		timeoutPanel.add(timeoutUnitsLabel, BorderLayout.EAST);
		miscDetailsPanel.add(timeoutPanel);


		miscDetailsPanel.add(regionWindowPanel);

		regionWindowPanel.setLayout(new BorderLayout());
		regionWindowPanel.setBorder(new CompoundBorder(
				new javax.swing.border.EtchedBorder(),
				new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 10, 10, 10))));


		// Hidden until display() runs; display() makes it visible for every model.
		regionWindowPanel.setVisible(false);

		regionCheckBox.setSelected(false);
		regionCheckBox.setText("Is this model regionalized?");
		regionCheckBox.setPreferredSize(LABEL_DIMENSION);
		// Toggling regionalization enables or clears the breakdown controls and renames the
		// resource label; see regionCheckBoxItemStateChanged.
		regionCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				regionCheckBoxItemStateChanged(evt);
			}
		});
		regionCheckBox.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				regionCheckBoxPropertyChange(evt);
			}
		});
		regionWindowPanel.add(regionCheckBox, BorderLayout.NORTH);

		regionLabel.setLabelFor(resourceTextField);


		regionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chooseBreakdownResourceType();
			}
		});

		// The breakdown rows go below the check box. This panel was added to miscDetailsPanel
		// earlier, before its contents were built, which works because Swing lays it out later.
		regionWindowPanel.add(getRegionPanel(), BorderLayout.SOUTH);



		// Stacks the window type, periodicity and window rows. The group sits under the periodic
		// check box, whose handler enables or disables these rows as a whole.
		CTPanel periodicDetailsPanel = new CTPanel();
		periodicDetailsPanel.setLayout(new java.awt.BorderLayout(4, 0));

		periodicDetailsPanel.setBorder(new javax.swing.border.EmptyBorder(new Insets(2, 2, 2, 2)));

		periodicDetailsPanel.add(windowTypePanel, BorderLayout.NORTH);
		periodicDetailsPanel.add(periodicityPanel,BorderLayout.CENTER);
		periodicDetailsPanel.add(windowPanel,BorderLayout.SOUTH);

		periodicPanel.setLayout(new java.awt.BorderLayout());  
		periodicPanel.add(periodicityCheckBox, java.awt.BorderLayout.NORTH);
		periodicPanel.add(periodicDetailsPanel, java.awt.BorderLayout.SOUTH);	

		behaviourPanel.setLayout(new java.awt.BorderLayout());
		behaviourPanel.setBorder(new javax.swing.border.CompoundBorder(
				new javax.swing.border.EtchedBorder(),new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 10, 10, 10))));
		behaviourPanel.add(periodicPanel, java.awt.BorderLayout.NORTH);

		miscDetailsPanel.add(behaviourPanel);

		detailsPanel.add(miscDetailsPanel , java.awt.BorderLayout.NORTH);
		detailsPanel.add(getViolationPanel(), java.awt.BorderLayout.CENTER);
		mainPanel.add(detailsPanel, java.awt.BorderLayout.CENTER);

		add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Lays out the violation condition, threshold and warning level in a three-row form. Labels go
	 * in the 200px column 2 and inputs in the 220px column 4, with 5px gap rows between them.
	 */
	private CTPanel getViolationPanel() {

		operatorLabel.setDisplayedMnemonic(KeyEvent.VK_I);
		operatorLabel.setLabelFor(operatorCombi);

		violationLabel.setDisplayedMnemonic(KeyEvent.VK_O);
		violationLabel.setLabelFor(violationTextField);
		violationTextField.setHorizontalAlignment(CTTextField.TRAILING);

		warningLabel.setDisplayedMnemonic(KeyEvent.VK_W);
		warningLabel.setLabelFor(warningTextField);
		warningTextField.setText("10");

		Integer min = new Integer(0);
		Integer max = new Integer(100);
		// The warning document is built with bounds 0 and 100, the warning being a percentage of
		// the violation threshold; validate() reads it with Integer.parseInt.
		CTBoundedNumericDocument warningDoc = new CTBoundedNumericDocument(min, max);
		warningTextField.setDocument(warningDoc);
		warningTextField.setHorizontalAlignment(CTTextField.TRAILING);

		operatorLabel.setText("Violation Condition:");
		violationLabel.setText("Service Objective Violation:");
		warningLabel.setText("Warning Level (% of Violation):");

		FormLayout layout = new FormLayout(
				"10px, 200px, 5px, 220px, 5px",		//columns
		"10px, pref, 5px, pref, 5px,pref");	//rows

		CTPanel result = new CTPanel(layout);
		result.setBorder(BorderFactory.createEtchedBorder());
		CellConstraints cc = new CellConstraints();
		result.add(operatorLabel,  cc.xy(2, 2));
		result.add(operatorCombi,  cc.xy(4, 2));
		result.add(violationLabel, cc.xy(2, 4));
		result.add(violationTextField, cc.xy(4, 4));
		result.add(warningLabel, cc.xy(2, 6));
		result.add(warningTextField, cc.xy(4, 6));

		return result;
	}




	/**
	 * Builds the breakdown rows: the type label, read-only field and '...' button on row 2, and
	 * the name label and field on row 4. The fields start disabled; regionCheckBoxItemStateChanged
	 * and display() enable them.
	 */
	private CTPanel getRegionPanel() {

		regionLabel.setText("Breakdown Resource Type:");
		regionResNameLabel.setText("Breakdown resource Name:");
		regionTextField.setEditable(false);
		regionTextField.setEnabled(false);
		regionResNameField.setEditable(false);
		regionResNameField.setEnabled(false);
		regionButton.setText("...");
		regionResNameButton.setText("...");

		FormLayout layout = new FormLayout(
				"20px, 180px, 5px, 180px, 5px, 21px",		//columns
		"4px, pref, 5px, pref");	//rows

		CTPanel result = new CTPanel(layout);
		CellConstraints cc = new CellConstraints();
		result.add(regionLabel, cc.xy(2, 2));
		result.add(regionTextField, cc.xy(4, 2));
		result.add(regionButton, cc.xy(6, 2));
		result.add(regionResNameLabel, cc.xy(2, 4));
		result.add(regionResNameField,   cc.xy(4, 4));

		return result;
	}

	/**
	 * Opens the resource type dialog with the current name preselected. 'Any' is offered only when
	 * regionalization is unchecked, matching the rule in validate() that a regionalized model
	 * needs a concrete primary type. A null result leaves the field as it was.
	 */
	private void chooseResource() {
		boolean allowAny = true;
		if (regionCheckBox.isSelected()) allowAny = false;
		String result = (String) ResourceTypeSelection.select(this, resourceTextField.getText(), allowAny);
		if(result != null) {
			resourceTextField.setText(result);
		}
	}

	/**
	 * Same dialog for the breakdown type, which never offers 'Any'.
	 */
	private void chooseBreakdownResourceType() {
		String result = (String) ResourceTypeSelection.select(this, regionTextField.getText(), false);
		if(result != null) {
			regionTextField.setText(result);
		}
	}

    /**
     * Applies the periodic or instant choice to the controls. The event argument is not used, so
     * display() calls this with null to sync the controls after loading. The window type is looked
     * up by combo index, the same index that is stored as the model's window type.
     */
    private void periodicityCheckBoxItemStateChanged(ItemEvent evt) {
    	
    	int wt = windowTypeCombi.getSelectedIndex();
    	WindowType windowType = WindowType.getWindowType(wt);
    	
    	boolean checked = periodicityCheckBox.isSelected();
    	
    	if(checked) {
    		// is Periodic
        	windowTypeLabel.setEnabled(true);
            windowTypeCombi.setEnabled(true);
            
        	// A to-date window type fixes its own periodicity and unit, so those fields are locked
        	// and filled from it, and the window size is cleared because it does not apply. The
        	// unit combo is selected by the unit's integer code, so the combo has to list the
        	// units in that order.
        	if(windowType.isToDate()) {
        		// is to Date
        		periodicityLabel.setEnabled(false);
                periodicityUnitCombi.setEnabled(false);
                windowTextField.setEnabled(false);
                windowTextField.setEditable(false);
                windowLabel.setEnabled(false);
                periodicityTextField.setEnabled(false);
                periodicityTextField.setEditable(false);
                
                //Set default for periodicity
                periodicityTextField.setText(windowType.getPeriodicity().toString());
            	KqiPeriodicityUnits unit = windowType.getPeriodicityUnit();
            	periodicityUnitCombi.setSelectedIndex(unit.toInteger());
            	
            	windowTextField.setText("");
                
        	} else {
        		// is not to Date
        		periodicityLabel.setEnabled(true);
                periodicityUnitCombi.setEnabled(true);
                windowTextField.setEnabled(true);
                windowTextField.setEditable(true);
                windowLabel.setEnabled(true);
                periodicityTextField.setEnabled(true);
                periodicityTextField.setEditable(true);
        	}

    	} else {
    		//is Instant
        	windowTypeLabel.setEnabled(false);
        	// Instant models have no periods. Periodicity is forced to 0 with the first unit, the
        	// window to 1, and every periodic control, the window type included, is locked.
        	periodicityLabel.setEnabled(false);
            periodicityUnitCombi.setEnabled(false);
            periodicityUnitCombi.setSelectedIndex(0);
            periodicityTextField.setEnabled(false);
            periodicityTextField.setText("0");
            periodicityTextField.setEditable(false);
            windowTextField.setEnabled(false);
            windowTextField.setText("1");
            windowTextField.setEditable(false);
            windowLabel.setEnabled(false);
            windowTypeCombi.setEnabled(false);
    	}
    }
    
	/**
	 * Disables the periodicity, periodicity unit and window fields when a to date windowing type is selected,
	 * and enables them with default values otherwise.
	 * @param wt
	 */
	private void updateWindowingOptions(WindowType wt) {
		// Unlike the periodic check box handler, the non-to-date branch also resets the values to
		// periodicity 0, the first unit and window 1, so switching to such a type discards earlier
		// entries. For a periodic model validate() then rejects periodicity 0 and puts 1 in the
		// field.
		if(wt.isToDate()) {
			periodicityLabel.setEnabled(false);
			periodicityUnitCombi.setEnabled(false);
			
			windowTextField.setEnabled(false);
			windowTextField.setEditable(false);
			windowLabel.setEnabled(false);
			
			periodicityTextField.setEnabled(false);
			periodicityTextField.setEditable(false);
			
			periodicityTextField.setText(wt.getPeriodicity().toString());
			KqiPeriodicityUnits unit = wt.getPeriodicityUnit();
			periodicityUnitCombi.setSelectedIndex(unit.toInteger());
			
			windowTextField.setText("");
		} else {
			periodicityLabel.setEnabled(true);
			periodicityUnitCombi.setEnabled(true);
			periodicityUnitCombi.setSelectedIndex(0);
			
			periodicityTextField.setEnabled(true);
			periodicityTextField.setText("0");
			periodicityTextField.setEditable(true);
			
			windowTextField.setEnabled(true);
			windowTextField.setText("1");
			windowTextField.setEditable(true);
			windowLabel.setEnabled(true);
		}
	}
	
	private void periodicityCheckBoxPropertyChange(PropertyChangeEvent evt) {
	}

	/**
	 * Enables or disables the breakdown controls together with the check box. Unchecking also
	 * clears both breakdown fields, so checking it again starts empty, and the primary resource
	 * label goes back to its plain text.
	 */
	private void regionCheckBoxItemStateChanged(ItemEvent evt) {
		boolean checked = regionCheckBox.isSelected();
		if (checked) {
			resourceLabel.setText("Primary Resource Type:");
		} else {
			regionTextField.setText("");
			regionResNameField.setText("");
			resourceLabel.setText("Resource Type:");
		}
		regionButton.setEnabled(checked);
		regionTextField.setEnabled(checked);
		regionLabel.setEnabled(checked);
		regionResNameButton.setEnabled(checked);
		regionResNameField.setEnabled(checked);
		regionResNameField.setEditable(checked);
		regionResNameLabel.setEnabled(checked);
	}

	private void regionCheckBoxPropertyChange(PropertyChangeEvent evt) {
	}

	private CTDefaultWizardDataModel getDataModel() {
		return dataModel;
	}

	/**
	 * Get the list of supported periodicity units.
	 */
	public static List getPeriodicityUnits() {
		return KqiPeriodicityUnits.getSupportedUnits();
	}

	private void setDataModel(CTDefaultWizardDataModel dataModel) 
	{
		this.dataModel = dataModel;
	}

	/**
	 * Loads the model into the controls, and the order matters. The combos are refilled before
	 * values are selected, and the window type is selected before the periodicity unit and text,
	 * because selecting it fires updateWindowingOptions. periodicityCheckBoxItemStateChanged runs
	 * after all values are set, so the enabled state matches the final choice. Each section
	 * catches its own exception, logs a code and carries on.
	 */
	public void display(CTWizardDataModel wizardDataModel) 
	{
		// A new display starts clean; only validate() sets the flag.
		dirty = false;

		setDataModel((CTDefaultWizardDataModel)wizardDataModel);
		
		KqiModelValue details = (KqiModelValue) getDataModel().getUserObject();

		//Set the Operator
		operatorCombi.removeAllItems();
		// Refilling on every call keeps the shared instance from piling up duplicate items. A
		// model without an operator gets the first supported one.
		Iterator iterator = KqiOperatorTypes.getSupportedOperators().iterator();
		while(iterator.hasNext()) {
			KqiOperatorTypes type = (KqiOperatorTypes) iterator.next();
			operatorCombi.addItem(type);
		}

		try {
			if (null != details.extractOperator()) {
				operatorCombi.setSelectedItem(details.extractOperator());
			} else {
				operatorCombi.setSelectedIndex(0);
			}
		} catch (Exception illExp) {
			// Any exception is caught here, not just the OM ones. Loading goes on with whatever
			// item the refill left selected.
			category.error(101);//Error retrieving Operator 
		}

		//Set the Unit
		unitCombi.removeAllItems();
		iterator = KqiUnitTypes.getSupportedUnits().iterator();
		while(iterator.hasNext()) {
			unitCombi.addItem(iterator.next());
		}

		try {
			// A model without a unit gets the first supported unit.
			if (null != details.getUnit()) {
				unitCombi.setSelectedItem(details.extractUnit());
			} else {
				unitCombi.setSelectedIndex(0);
			}

		} catch (OMIllegalStateException illExp) {
			category.error(102);//Error retrieving Unit
		}

		//		 Set the resource type
		Set sourceTypes = SourceTypeCache.getCache().getResourceTypes();
		// Finds the key of the resource type named 'Any' by resolving each cached type to its
		// name. The loop stops at the first match; a type that fails to resolve is logged and
		// skipped. anyKey stays null when no type has that name.
		Iterator siterator = sourceTypes.iterator();
		EntityKey anyKey = null;
		String resolvedKey = null;
		while(siterator.hasNext()) {
			try {
				EntityValue val = (EntityValue)siterator.next();
				EntityKey key = val.getEntityKey();
				resolvedKey = SourceTypeCache.getCache().resolveEntityKey(key);
				if (0 == resolvedKey.compareTo("Any")) {
					anyKey = key;
					break;
				}
			} catch (OMIllegalStateException illExp) {
				category.error(103);//Error retrieving valid ResourceType Keys
			}
		}

		try {
			// A model with no resource type shows 'Any' as the default. Otherwise, and also when
			// 'Any' was not found, the stored key is resolved to its name.
			if (null == details.getResourceType() && null != anyKey) {
				// default has not been chosen save as "Any"
				resourceTextField.setText
				(SourceTypeCache.getCache().resolveEntityKey(anyKey));
			} else {
				//Set the resource type
				resourceTextField.setText
				(SourceTypeCache.getCache().resolveEntityKey(details.extractResourceTypeKey()));
			}

			// In modify mode the unit cannot change, so the unit controls are locked here; the
			// resource controls are locked at the end of display().
			if (modify) {
				unitLabel.setEnabled(false);
				unitCombi.setEnabled(false);
			} else {
				unitLabel.setEnabled(true);
				unitCombi.setEnabled(true);
			}
			
		} catch (OMIllegalStateException illExp) {
			category.error(104);//Error retrieving valid ResourceType Keys
		}

		// Fill in the periodicity units
		List periodicityUnits = KqiPeriodicityUnits.getSupportedUnits();
		// The combo order is the supported-list order. Both the periodicity unit and the window
		// type are stored and restored as combo indexes, so that order has to stay stable between
		// saving and loading.
		periodicityUnitCombi.removeAllItems();
		for(int i=0; i<periodicityUnits.size();i++) {
			periodicityUnitCombi.addItem(periodicityUnits.get(i));
		}
		
		//Fill in the window types
		List windowTypes = WindowType.getSupportedTypes();
		windowTypeCombi.removeAllItems();
		for (int i=0; i<windowTypes.size(); i++) {
			windowTypeCombi.addItem(windowTypes.get(i));
		}

		// and set the current Value
		try {
			// The stored window type is an index into windowTypeCombi. Selecting it fires
			// updateWindowingOptions, which may reset the periodicity unit, so the stored unit is
			// selected afterwards.
			if (details instanceof CombinedKqiModelValue && details.getWindowType() != null) {
				windowTypeCombi.setSelectedIndex(details.getWindowType());
			} 
			if (details instanceof CombinedKqiModelValue && ((CombinedKqiModelValue)details).getPeriodicityUnit() != null) {
				periodicityUnitCombi.setSelectedIndex(((CombinedKqiModelValue)details).getPeriodicityUnit());
			}
			else {
				periodicityUnitCombi.setSelectedIndex(0);
			}

			// the model's calculation method, also when it stores no periodicity (an instant model)
			periodicityCheckBox.setSelected(details instanceof CombinedKqiModelValue
					&& ((CombinedKqiModelValue)details).extractCalculationMethod()==CalculationMethod.Periodic);
			// A stored periodicity of 15 shows as '15'; a model with none shows '0'. Setting the
			// check box just above fires its handler when the state changes.
			if (details instanceof CombinedKqiModelValue && ((CombinedKqiModelValue)details).getPeriodicity() != null ) {
				periodicityTextField.setText(""+((CombinedKqiModelValue)details).getPeriodicity());
			}
			else {
				periodicityTextField.setText("0");
			} 

		} catch (OMIllegalStateException illExp) {
			category.error(105);//Error retrieving periodicity
		}

		// For a to-date window type the stored size is not shown, since that type fixes its own
		// span. Without a stored timeout the field shows 48, the same fallback validate() uses.
		if (details instanceof CombinedKqiModelValue) {
			try {
				if (details.getWindowSize() != null && details.getWindowType() != null) {
					WindowType wt = WindowType.getWindowType(details.getWindowType().intValue());
					if(wt.isToDate()) {
						windowTextField.setText("");
					} else {
						windowTextField.setText(details.getWindowSize().toString());
					}
				}

				if (details.getTimeout() != null) {
					timeoutTextField.setText(details.getTimeout().toString());
				}
				else {
					timeoutTextField.setText("48");
				}
			} catch (OMIllegalStateException illExp) {
				category.error(106);//Error retrieving window and timeout
			}
		}

		try {
			// PERCENT thresholds are held as fractions and shown scaled by 100 with a '%' sign, so
			// a stored 0.05 displays as '5.0%'. Other units show the stored value as it is, and a
			// model without a threshold shows '1.0'.
			if (details.getViolationThreshold() != null) {
				if (unitCombi.getSelectedItem().equals(KqiUnitTypes.PERCENT)) {
					double vtValue = ((Double)details.getViolationThreshold()).doubleValue();
					violationTextField.setText(""+Double.toString(vtValue * 100)+"%");
				} else {
					violationTextField.setText(""+details.getViolationThreshold().toString());
				}
			} else {
				violationTextField.setText("1.0");
			}

			if (details.getWarningLevel() != null) {
				warningTextField.setText(""+details.getWarningLevel().toString());
			}

			// Runs after all values are loaded, so the enabled state fits the final check box and
			// window type. For an instant model it also overwrites periodicity with '0' and the
			// window with '1'. For a to-date type it refills periodicity from the window type.
			periodicityCheckBoxItemStateChanged(null);

		} catch (OMIllegalStateException illExp) {
			category.error(107);// Error retrieving violation threshold and warning level
		}

		// The region panel is shown for every model, and the cast below treats each model that
		// reaches this page as a combined model.
		regionWindowPanel.setVisible(true);
		
		CombinedKqiModelValue combined = (CombinedKqiModelValue) details;
		
		try {
			// A regionalized model enables the breakdown controls and shows its stored breakdown
			// type and name; any other type disables and clears them. This repeats the check box
			// handler, because setSelected fires that handler only when the state actually
			// changes.
			if (combined.extractKqiType() == KqiType.REGIONALIZED) {
				regionCheckBox.setSelected(true);
				regionLabel.setEnabled(true);
				regionButton.setEnabled(true);
				regionResNameButton.setEnabled(true);
				regionResNameField.setEnabled(true);
				regionResNameField.setEditable(true);
				regionResNameLabel.setEnabled(true);
				resourceLabel.setText("Primary Resource Type:");
				String breakdownKey = null;
                String breakdownName = null;
                
				breakdownKey = SourceTypeCache.getCache().resolveEntityKey(details.extractBreakdownRTKey());
				breakdownName = details.getBreakdownName();
				if (breakdownKey != null) {
					regionTextField.setText(breakdownKey);
				}
				if (breakdownName != null){
					regionResNameField.setText(breakdownName);
				}
			} else {
				regionCheckBox.setSelected(false);
				regionLabel.setEnabled(false);
				regionButton.setEnabled(false);
				regionResNameButton.setEnabled(false);
				regionResNameField.setEnabled(false);
				regionResNameField.setEditable(false);
				regionResNameLabel.setEnabled(false);
				resourceLabel.setText("Resource Type:");
				regionTextField.setText("");
				regionResNameField.setText("");
			}

		}catch (Exception staExp) {
			category.error(staExp);
		}
		// Runs last, so modify mode overrides any enabling done above, including the breakdown
		// controls enabled for a regionalized model.
		if (!modify) {
			resourceSelectButton.setEnabled(true);
			resourceLabel.setEnabled(true);
			resourceTextField.setEnabled(true);
			regionCheckBox.setEnabled(true);
		} else {
			resourceSelectButton.setEnabled(false);
			resourceLabel.setEnabled(false);
			resourceTextField.setEnabled(false);
			regionCheckBox.setEnabled(false);
			regionLabel.setEnabled(false);
			regionButton.setEnabled(false);
			regionTextField.setEnabled(false);
			regionResNameButton.setEnabled(false);
			regionResNameField.setEnabled(false);
			regionResNameField.setEditable(false);
			regionResNameLabel.setEnabled(false);
		}
	}

	/**
	 * This page always allows moving on and never ends the wizard by itself.
	 */
	public boolean hasNext() 
	{
		return true;
	}

	public boolean canFinish() 
	{
		return false;
	}

	/**
	 * Checks the form, normalizes each field to the value it will store, compares it with the
	 * model, and writes back only when something differs. Messages go into list, and a false
	 * return blocks navigation. Several checks reset the field to a default before returning
	 * false, so the next attempt can pass without further edits.
	 */
	public boolean validate(List list) 
	{
		CombinedKqiModelValue details = ( CombinedKqiModelValue) getDataModel().getUserObject();

		boolean isRegionalized = false;
		boolean recomputeRequired = false;

		if (regionCheckBox.isSelected())
			isRegionalized = true;

		if(unitCombi.getSelectedItem() == null) {
			list.add("The KQI Model must be associated to a valid unit.");
			return false;
		}

		if(operatorCombi.getSelectedItem() == null) {
			list.add("The KQI Model must be associated to a valid violation direction.");
			return false;
		}

		// An instant model does not use the periodicity unit, so an empty selection is set to the
		// first entry instead of failing.
		if(periodicityUnitCombi.getSelectedItem() == null) {			
			if(periodicityCheckBox.isSelected()) {
				list.add("The KQI Model must be associated to a valid periodicity.");
				return false;
			} else {
				periodicityUnitCombi.setSelectedIndex(0);
			}
		}

		WindowType windowType = null;
		
		if (windowTypeCombi.getSelectedItem() == null) {
			if (periodicityCheckBox.isSelected()) {
				list.add("The periodic KQI Model must be associated to a valid window type.");
				return false;
			}
		} else {
			windowType = (WindowType)windowTypeCombi.getSelectedItem();
		}

		Integer window = null;
		int periodicity = 0;

		// Empty warning text is refused here; non-empty text is parsed as a whole number just
		// below.
		String tmp = warningTextField.getText().trim();

		if ( tmp.length() == 0) {
			list.add("The warning level should be initialized");
			return false;
		}

		int warningLevel = Integer.parseInt(tmp);
		double violationThreshold = 0;

		// The window size is read only for a periodic model with a non-to-date window type;
		// otherwise it stays null. For example, '0' is replaced by 1 in the field and the check
		// fails, while 'abc' fails with the field left as typed.
		if (periodicityCheckBox.isSelected() && windowType != null && !windowType.isToDate()) {
			try {
				window = new Integer(windowTextField.getText().trim());
			} catch (Exception e) {
				list.add("The KQI Model must be associated to a positive window.");
				return false;
			}
			if(window.intValue() < 1) {
				window = new Integer(1);
				windowTextField.setText(window.toString());
				list.add("The KQI Model must be associated to a positive window.");
				return false;
			}
		}

		// The field is rewritten with the parsed value, so '007' becomes '7', and it is cleared
		// when no window applies.
		windowTextField.setText( window != null ? window.toString() : "" );

		int timeout = 48;

		// A missing or unparsable timeout falls back to 48 and adds a notice, but does not fail
		// validation.
		try {
			timeout = Integer.parseInt(timeoutTextField.getText().trim());
		} catch(Exception e) {
			timeout = 48;
			timeoutTextField.setText(Integer.toString(timeout));
			list.add("Error extracting timeout information; a defailt value of 48 will be used ");
		}

		timeoutTextField.setText(Integer.toString(timeout));

		// Periodicity is parsed only for non-to-date window types; to-date types keep 0 here. For
		// a periodic model, anything unparsable or below 1 puts 1 in the field and fails. An
		// instant model keeps 0.
		if (windowType != null && !windowType.isToDate()) {
			try{
				periodicity = Integer.parseInt(periodicityTextField.getText().trim());
			} catch (Exception e) {

				if (periodicityCheckBox.isSelected()) {
					periodicity = 1;
					periodicityTextField.setText(Integer.toString(periodicity));
					list.add("The KQI Model must be associated to a positive periodicity." +
					" A default value of 1 will be set.");
					return false;
				}
				periodicity = 0;
			}

			if(periodicity < 1 && periodicityCheckBox.isSelected()) {
				periodicity = 1;
				periodicityTextField.setText(Integer.toString(periodicity));
				list.add("The KQI Model must be associated to a positive periodicity." +
				" A default value of 1 will be set.");
				return false;
			}

			periodicityTextField.setText(Integer.toString(periodicity));
		}

		// The '%' sign is stripped before parsing, and PERCENT values are divided by 100 to get
		// the stored fraction. For example, '5%' parses to 5.0 and is stored as 0.05, while '0%'
		// stays 0 and skips the division. Unparsable text resets the field to '1.0%' and fails.
		try{
			String violationText = violationTextField.getText().trim();
			violationThreshold = Double.parseDouble(violationText.replaceAll("%", ""));
			if (unitCombi.getSelectedItem().equals(KqiUnitTypes.PERCENT) 
					&& violationThreshold != 0) {
				violationThreshold /= 100.0;
			}
		}catch (Exception e) {
			violationThreshold = 1;
			violationTextField.setText(""+Double.toString(violationThreshold)+"%");
			list.add("The KQI Model must be associated to a correct violation threshold." +
			" A default value of 100% will be set.");
			return false;
		}

		// From here on the field holds the parsed value in the same form display() uses. A PERCENT
		// threshold is scaled back up and keeps its '%' sign, so a later validate() pass reads the
		// same percentage again.
		if (unitCombi.getSelectedItem().equals(KqiUnitTypes.PERCENT)) {
			violationTextField.setText(Double.toString(violationThreshold * 100) + "%");
		} else {
			violationTextField.setText(Double.toString(violationThreshold));
		}

		// Read before the checks so that the same trimmed name is resolved when the breakdown key
		// is stored further down.
		String breakdownResourceType = regionTextField.getText().trim();
		KqiType type = null;
		
		// A regionalized model needs a concrete primary type and both breakdown fields filled in.
		if (isRegionalized) {

			if (resourceTextField.getText().trim().equalsIgnoreCase("Any")) {
				list.add("An error has occured setting Primary Resource Type onto the data model:\n" +
				"Regionalised Models cannot have \"Any\" Resource Type.");
				return false;
			}
			if(regionTextField.getText().length() == 0 || regionTextField.getText() == null) {
				list.add("The KQI Model must have a valid Breakdown Resource Type.");
				return false;
			}
			if(regionResNameField.getText().length() == 0 || regionResNameField.getText() == null) {
				list.add("The KQI Model must have a valid Breakdown Resource Name.");
				return false;
			}

		}

		// Each form value is compared with what the model holds, and any difference or missing
		// stored value marks the page dirty. Failures in this block only add a message, and
		// validation goes on.
		try {
			String previousUnit = details.getUnit() == null ? "" : details.getUnit().toString();
			if( (((KqiUnitTypes)unitCombi.getSelectedItem()).toString()).compareTo(previousUnit) != 0) {
				dirty = true;
			}

			if (!((KqiOperatorTypes)operatorCombi.getSelectedItem()).equals(details.getOperator())) {
				dirty = true;
			}

			String previousPeriodicityUnit = null;
			if (details.getPeriodicity() == null || details.getPeriodicity().intValue() != periodicity) {
				dirty = true;
			}

			previousPeriodicityUnit = details.getPeriodicityUnit() == null ? "" : details.getPeriodicityUnit().toString();
			if (previousPeriodicityUnit.compareToIgnoreCase( periodicityUnitCombi.getSelectedItem().toString()) != 0) {
				dirty = true;
			}

			if (details.getWarningLevel() == null || details.getWarningLevel().intValue() != warningLevel) {
				dirty = true;
			}

			if (details.getWindowType() == null || details.getWindowType().intValue() != windowTypeCombi.getSelectedIndex()) {
				dirty = true;
			}
			
			// The window sizes count as different when exactly one side is null, or when both are
			// set to different values. For example, stored null and form null is no change, while
			// stored 5 and form 7 is a change.
			if ( details.getWindowSize() == null && window != null ||
					details.getWindowSize() != null && window == null ||
					details.getWindowSize() != null && window != null &&
					details.getWindowSize().intValue() != window.intValue()) {
				dirty = true;
			}

			// Only switching regionalization on or off counts here; SINGLETON versus PER_RESOURCE
			// is not compared.
			if (details.getKqiType() == null ||
					(!(details.getKqiType().equals(KqiType.REGIONALIZED)) && isRegionalized) ||
					(details.getKqiType().equals(KqiType.REGIONALIZED) && !isRegionalized)) {
				dirty = true;
			}
		} catch (OMIllegalStateException illExp) {
			list.add("An error has occured setting Kqi Model Details:\n" + illExp);
		}

		// Changes that invalidate the existing computation also set recomputeRequired. These are a
		// new primary resource type, checked only outside modify mode where it can be edited, and
		// a switch between periodic and instant calculation.
		try {
			if (!modify){
				SourceTypeCache resourceTypeCache = SourceTypeCache.getCache();
				ResourceTypeKey rtKey = null;
				try {
					rtKey = resourceTypeCache.resolveEntityName(resourceTextField.getText().trim());
				} catch (OMIllegalArgumentException omiex) {
					list.add("An error has occured setting Resource Type onto the data model:\n" + omiex);
					return false;
				} catch (Exception ex) {
					list.add("An error has occured setting Resource Type onto the data model:\n" + ex);
					return false;
				}

				// Has the resource type changed ?
				if (details.getResourceType() == null && resourceTextField.getText().length() != 0 ||
						(rtKey != null && !rtKey.equals(details.extractResourceTypeKey()))) {
					category.debug4("RT Changed -> recompute " + details.getResourceType()+ " / "+rtKey);
					recomputeRequired = true;
					dirty = true;
				}
			}

			if (details.getPeriodicity() != null && details.getPeriodicity().intValue() != periodicity) {
				dirty = true;
			}

			if (details.extractCalculationMethod() == CalculationMethod.Periodic && !periodicityCheckBox.isSelected() ) {
				category.debug4("Periodicity Changed -> recompute");
				recomputeRequired = true;
				dirty = true;
			}

			if (details.extractCalculationMethod() != CalculationMethod.Periodic && periodicityCheckBox.isSelected()) {
				category.debug4("Periodicity Changed -> recompute");
				recomputeRequired = true;
				dirty = true;
			}

		} catch (OMIllegalStateException illExp) {
			list.add("An error has occured setting Kqi Model Details:\n" + illExp);
			return false;
		}

		// For a regionalized model, a new breakdown type or breakdown name also requires a new
		// computation.
		if(isRegionalized) {
			SourceTypeCache resourceTypeCache = SourceTypeCache.getCache();
			ResourceTypeKey rtKey = null;
			String regionResourceName = null;
			try {
				rtKey = resourceTypeCache.resolveEntityName(
						regionTextField.getText().trim());
			} catch (OMIllegalArgumentException omiex) {
				list.add(
						"An error has occured setting Breakdown Resource Type onto the data model:\n" +
						omiex);
				return false;
			} catch (Exception ex) {
				list.add(
						"An error has occured setting Breakdown Resource Type onto the data model:\n" +
						ex);
				return false;
			}

			try {
				regionResourceName = details.getBreakdownName();
			} catch (OMException om) {
				list.add(
						"An error has occured setting Breakdown Resource Name onto the data model:\n"+
						om);
				return false;
			}
			// Has one of the names changed ?
			if (details.extractBreakdownRTKey() == null && regionTextField.getText().length() != 0 ||
					(rtKey != null && !rtKey.equals(details.extractBreakdownRTKey())) ) {
				category.debug4("BRT Changed -> recompute");
				recomputeRequired = true;
				dirty = true;
			}
			if  ( regionResourceName == null && regionResNameField.getText().length() != 0 ||
					regionResourceName != null && !regionResourceName.equals(regionResNameField.getText().trim())) {
				category.debug4("Breakdown resource name Changed -> recompute");
				recomputeRequired = true;
				dirty = true;
			}
		} else {//ok not region
			// A model that had a breakdown type and is no longer regionalized needs a new
			// computation as well, since its breakdown is cleared below.
			if ((details.extractBreakdownRTKey() != null)) {
				recomputeRequired = true;
				dirty = true;
			}
		}
		
		// With nothing changed, the model is left untouched and navigation proceeds.
		if (!dirty) return true; //if not dirty, no changes were made, don't set until there are some


		category.debug4("Dirty");

		// The whole wizard data model is marked dirty before any store, so a later failure still
		// leaves it marked.
		getDataModel().setDirty(true);
		// The old computation is replaced by an empty CombinedComputation, because it was built
		// for the previous resource, breakdown or calculation method.
		if (recomputeRequired) {
			try {
				details.storeComputation(new CombinedComputation());
			} catch (OMIllegalStateException illExp) {
				list.add(
						"An error has occured setting Resource Type onto the data model:\n" +
						illExp);
				return false;
			} catch (OMIllegalArgumentException argExp) {
				list.add(
						"An error has occured setting Resource Type onto the data model:\n" +
						argExp);
				return false;
			}
		}


		// The primary resource type is stored only for new models; a name that resolves to null is
		// skipped.
		if (!modify){
			try {
				category.debug4("Empty Computation Stored ");
				ResourceTypeKey newKey = SourceTypeCache.getCache().resolveEntityName(resourceTextField.getText());
				if(null != newKey)
					details.storeResourceTypeKey(newKey);
			} catch (OMIllegalStateException illExp) {
				list.add("An error has occured setting Resource Type onto the data model:\n" + illExp);
				return false;
			} catch (OMIllegalArgumentException argExp) {
				list.add("An error has occured setting Resource Type onto the data model:\n" + argExp);
				return false;
			}
		}


		// For a regionalized model the breakdown name read earlier must resolve to a key; then the
		// key, the trimmed breakdown name and the REGIONALIZED type are stored. Otherwise the type
		// becomes SINGLETON for 'Any' and PER_RESOURCE for anything else, and the breakdown fields
		// are cleared with errors ignored.
		if (isRegionalized) {
			try {
				ResourceTypeKey breakdownKey = SourceTypeCache.getCache().resolveEntityName(breakdownResourceType);    

				if (null == breakdownKey) {
					list.add(
							"An error has occured setting Breakdown Resource Type onto the data model: The Break down resource " +
					"key cannot be accessed\n" );  
					return false;   
				}

				category.debug4("Store Breakdown Resource Type " + breakdownResourceType);

				details.storeBreakdownRTKey(breakdownKey);

				String breakdownResourceName = regionResNameField.getText().trim();
				details.setBreakdownName(breakdownResourceName);

			} catch (OMIllegalStateException illExp) {
				list.add(
						"An error has occured setting Breakdown Resource Type onto the data model:\n" +
						illExp);
				return false;
			} catch (OMIllegalArgumentException argExp) {
				list.add(
						"An error has occured setting Breakdown Resource Type onto the data model:\n" +
						argExp);
				return false;
			}

			type = KqiType.REGIONALIZED;
			category.debug4("Store KQI Type " + type);
			details.storeKqiType(type);     
		} else { //not regional
			if(resourceTextField.getText().equals("Any"))
				type = KqiType.SINGLETON;
			else
				type = KqiType.PER_RESOURCE;
			category.debug4("Store Breakdown Resource Type 'null'");
			try { details.setBreakdownRT(null); details.setBreakdownRT_FK(null); }
			catch (OMException om) {}
			try { details.setBreakdownName(null); }
			catch (OMException om) {}
			details.storeKqiType(type);
		}
		// The instanceof checks also skip null selections.
		if (unitCombi.getSelectedItem() instanceof KqiUnitTypes) {
			category.debug4("Selected UNIT is OK");
			category.debug4("Store Unit " + unitCombi.getSelectedItem());
			details.storeUnit((KqiUnitTypes)unitCombi.getSelectedItem());
		}
		if(operatorCombi.getSelectedItem() instanceof KqiOperatorTypes) {
			category.debug4("Selected OPERATOR is OK");
			category.debug4("Store Operator " + operatorCombi.getSelectedItem());
			details.storeOperator((KqiOperatorTypes)operatorCombi.getSelectedItem());
		}

		try {
			category.debug4("Store Violation " + violationThreshold);
			details.setViolationThreshold(new Double(violationThreshold));

			category.debug4("Store Warning " + warningLevel);
			details.setWarningLevel(new Integer(warningLevel));

			// For a periodic model with a to-date type, no periodicity, unit or window is stored,
			// since the window type supplies them. Otherwise the parsed periodicity, the unit as a
			// combo index and the window are stored; an instant model ends up with a null window.
			WindowType wType = WindowType.getWindowType(windowTypeCombi.getSelectedIndex());
			if (periodicityCheckBox.isSelected() && (wType == null || wType.isToDate())) {
				details.setPeriodicity(null);
				details.setPeriodicityUnit(null);
				details.setWindowSize(null);
			} else {
				category.debug4("Store periodicity " + periodicity);
				details.setPeriodicity(new Integer(periodicity));

				category.debug4("Store periodicity unit " + periodicityUnitCombi.getSelectedIndex());
				details.setPeriodicityUnit( new Integer(periodicityUnitCombi.getSelectedIndex()));  

				category.debug4("Store Window " + window);
				details.setWindowSize(window);  
			}

			category.debug4("Store Timeout " + timeout); 
			details.setTimeout(new Integer(timeout));

			// The calculation method follows the check box; any change to it has already triggered
			// a new computation above.
			if (periodicityCheckBox.isSelected()) {
				category.debug4("Store calculation method " + CalculationMethod.Periodic);
				details.storeCalculationMethod(CalculationMethod.Periodic);
			} else {
				category.debug4("Store calculation method " + CalculationMethod.Instant);
				details.storeCalculationMethod(CalculationMethod.Instant);
			}

			category.debug4("Store WindowType " + windowTypeCombi.getSelectedIndex()); 
			// The window type is stored as the combo index, matching how display() restores it.
			details.setWindowType(new Integer(windowTypeCombi.getSelectedIndex()));

			// Clearing dirty after a full write means the next validate() compares against the
			// values just stored.
			dirty = false;
			return true;

		} catch (OMIllegalStateException illExp) {
			list.add(
					"An error has occured setting Kqi Model Details:\n" +
					illExp);
			return false;
		} catch (OMIllegalArgumentException argExp) {
			list.add(
					"An error has occured setting Kqi Model Details:\n" +
					argExp);
			return false;
		}
	}

	/**
	 * Finish, next and back all run the same validation, so leaving the page in any direction
	 * either writes the form into the model or is blocked.
	 */
	public boolean validateFinish(List list)
	{
		return validate(list);   
	}

	public boolean validateNext(List list) 
	{
		return validate(list);
	}

	public boolean validateBack(List list) 
	{
		return validate(list);
	}

	/** @return the <code>String</code> containing the information label that will appear on the panel */
	public String getInfoLabel()
	{		
		return infoLabelText;
	}

}
