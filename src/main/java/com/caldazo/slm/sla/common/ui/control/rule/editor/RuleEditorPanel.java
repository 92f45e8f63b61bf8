/*
 * An editor for threshold rules, one set per schedule: a schedule combo at the top, a RuleTable in
 * the centre and Set Default/Add/Remove buttons below. initComponent builds the table and buttons,
 * so setters that touch them must run after it. Switching schedule first saves the old table state
 * on deselection, then points the table at the new schedule and recomputes the buttons. Each
 * schedule holds at most MAXRULES rows. Validation walks every schedule, reads the table model
 * that ClauseEditState stores under the schedule key, and fills the error message with the broken
 * rule id and schedule name.
 */
package com.caldazo.slm.sla.common.ui.control.rule.editor;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.util.schedule.ScheduleHelper;
import com.caldazo.slm.sla.common.ui.control.clause.editor.ClauseEditState;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;

public class RuleEditorPanel 
extends CTPanel 
implements ItemListener
{
	private RuleTable ruleTable; 
	private CachedKQIModel kqiModel = null;
	private KQICacheService kqiService = null;
    private ClauseEditState clauseState;
    private SlaBase sla; 
	private CTButton addRow;
	private CTButton removeRow;
	private CTButton setDefault;
	/**
	 * Row cap per schedule; once the row count reaches it, Add is disabled.
	 */
	private static int MAXRULES = 2;
	private CTLabel buttonLabel;
	private CTComboBox scheduleCombo;
	/**
	 * Filled in combo order by populateScheduleCombo, and used for key lookup and for validation
	 * order.
	 */
	private List schedules = new Vector();
	private Map resourceVariables, thresholdVariables;

	public RuleEditorPanel() {
	    super(new BorderLayout());
	}
	
	/**
	 * Needs initComponent first, because ruleTable and removeRow are created there.
	 */
	public void setClauseEditState(ClauseEditState clauseEditState) {
	    this.clauseState = clauseEditState;
	    ruleTable.setClauseEditState(clauseState);
	    if (getTableRowCount() > 0) {
    		removeRow.setEnabled(true);
    	} else {
    		removeRow.setEnabled(false);
    	}
	}
	
	public void setSlaBase(SlaBase sla) {
	    this.sla = sla;
	}
	
	/**
	 * Also sets the validator's static thresholds; if the table is not built yet, layoutRuleTable
	 * passes the stored map on later.
	 */
	public void setThresholdVariables(Map tv)
	{
		thresholdVariables = tv;
		RuleValidator.setThresholdVariables(thresholdVariables);
		if (ruleTable != null) {
			ruleTable.setThresholdVariables(thresholdVariables);
		}
	}

	public void setResourceVariables(Map rv)
	{
		resourceVariables = rv;
	}


    /**
     * Order matters: the buttons and table must exist before populateScheduleCombo, because adding
     * the first item selects it and fires itemStateChanged, which uses ruleTable, addRow and
     * removeRow.
     */
    public void initComponent() 
    {
    	CTPanel rootPanel = new CTPanel(new BorderLayout());
    	rootPanel.add(layoutScheduleControls(), BorderLayout.NORTH);
    	rootPanel.add(layoutRuleTable(), BorderLayout.CENTER);
    	JPanel tmp = (JPanel) layoutLowerButtons();
    	tmp.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
    	
    	rootPanel.add(tmp, BorderLayout.SOUTH);
    	add(rootPanel, BorderLayout.CENTER);
	    populateScheduleCombo();
	}		
    
    private Component layoutScheduleControls()
    {
    	scheduleCombo = new CTComboBox();
    	scheduleCombo.addItemListener(this);
  	
    	CTLabel scheduleLabel =  new CTLabel(RuleEditorBundle.getString("editor.label.schedule"));
    	Box schedulePanel = new Box(BoxLayout.X_AXIS);
    	schedulePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    	schedulePanel.add(scheduleLabel);
    	schedulePanel.add(Box.createHorizontalStrut(5));
    	schedulePanel.add(scheduleCombo);
    	schedulePanel.add(Box.createHorizontalStrut(180));
    	return schedulePanel;
    }
    
   private Component layoutRuleTable()
   {
    	ruleTable = new RuleTable();
    	ruleTable.initComponent();
		ruleTable.setThresholdVariables(thresholdVariables);
		// Only the service set before initComponent reaches the table, since setKqiService later
		// updates just the field.
		ruleTable.setKqiService(kqiService);
		
		CTScrollPane scrollPane = new CTScrollPane(ruleTable,
		        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
		        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getViewport().setBackground(Color.white);
		ruleTable.setPreferredScrollableViewportSize(new Dimension(330, 90));
		
		Box gridPanel = new Box(BoxLayout.Y_AXIS);
  	    gridPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));
		gridPanel.add(scrollPane);
		return gridPanel;
	}

		
   
    private Component layoutLowerButtons()
    {
    	addRow = new CTButton(RuleEditorBundle.getString("editor.button.add"));
    	addRow.setToolTipText(RuleEditorBundle.getString("editor.button.add.tooltip"));
    	
    	addRow.addActionListener( new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			addBlankRow();
    		}
    	});

    	removeRow = new CTButton(RuleEditorBundle.getString("editor.button.remove"));
    	removeRow.setToolTipText(RuleEditorBundle.getString("editor.button.add.tooltip"));
    	removeRow.addActionListener( new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			removeSelectedRow();
    		}
    	});
    	
    	setDefault = new CTButton(RuleEditorBundle.getString("editor.button.adddefault"));
    	setDefault.setToolTipText(RuleEditorBundle.getString("editor.button.adddefault.tooltip"));
    	setDefault.addActionListener( new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			addDefaultThresholds();
    		}
    	});

		// Set Default sits on the left, and the glue pushes Add and Remove to the right edge.
		ButtonBarBuilder builder = new ButtonBarBuilder();
		builder.addFixed(setDefault);
		builder.addGlue();
		builder.addUnrelatedGap();
		builder.addGridded(addRow);
		builder.addRelatedGap();
		builder.addGridded(removeRow);
		return builder.getPanel();
    }

    public void saveRuleState()
    {
    	ruleTable.saveRuleTableState();
    }
    
    /**
     * Replaces every row with the first two default entities, so the result must hold at least
     * two. The selection is restored only if still in range: for example, row 1 of 2 stays
     * selected, but row 1 would be dropped if only one row were left.
     */
    private void addDefaultThresholds() 
    {
    	int row = ruleTable.getSelectedRow();
    	if (kqiModel != null) {
	    	RuleTableEntity[] res = ThresholdHelper.getDefaultRules(kqiModel);
	    	if (res != null) {
				// First empty the threshold table.
				while (ruleTable.getRowCount() > 0) {
					((RuleTableModel)ruleTable.getModel()).removeTableEntity(0); 
				}
		    	((RuleTableModel)ruleTable.getModel()).addTableEntity(res[0]); 
		    	((RuleTableModel)ruleTable.getModel()).addTableEntity(res[1]); 
		    	removeRow.setEnabled(true);
	    		addRow.setEnabled(false);
	    	}
    	}
    	// Runs even when no model or no defaults exist, so the current table state is saved in
    	// every case.
    	saveRuleState();
    	if ((row != -1) && (row < ruleTable.getRowCount())) {
    		ruleTable.setSelectedRow(row);
    	}
    }
    
    /**
     * Remove is only turned on here and never off, and Add is enabled without checking MAXRULES.
     */
    public void enableControls()
    {
    	addRow.setEnabled(true);
    	if (getTableRowCount() > 0) {
    		removeRow.setEnabled(true);
    	}
       	scheduleCombo.setEnabled(true);
    }
    
    private int getTableRowCount() 
    {
    	int result = 0;
    	if (ruleTable != null) {
    		result = ruleTable.getRowCount();
    	}
    	return result;
    }
    
    public void disableControls()
    {
    	addRow.setEnabled(false);
    	removeRow.setEnabled(false);
    	scheduleCombo.setEnabled(false);
    }
    
    public void setKQIModel(CachedKQIModel ckm) 
    {
    	kqiModel = ckm;
    	// Defaults need a model, so the button follows whether one is set.
    	setDefault.setEnabled((ckm != null));
    	enableControls();
    }
    
    /**
     * Example: with 1 row, a click adds a second, the count reaches 2 and Add is disabled; a click
     * at 2 rows adds nothing.
     */
    public void addBlankRow()
    {
    	if (ruleTable.getRowCount() < MAXRULES) {
    		ruleTable.addBlankRow();
    	}
    	addRow.setEnabled(ruleTable.getRowCount() < MAXRULES); 
    	removeRow.setEnabled(true);
    }
    
    public void removeSelectedRow()
    {
    	ruleTable.removeSelectedRow();
    	if (ruleTable.getRowCount() == 0) {
    		removeRow.setEnabled(false);
    	}
    	// After one of 2 rows is removed, the count is 1 and Add is enabled again.
    	addRow.setEnabled(ruleTable.getRowCount() < MAXRULES);
    }

    /**
     * Each call appends to both the combo and the schedules list, so calling it twice duplicates
     * entries.
     */
    public void populateScheduleCombo() 
    {
		ScheduleHelper.getInstance().initialiseScheduleList();
		ScheduleHelper.ScheduleDescriptor[] scheduleDescriptors =
		        ScheduleHelper.getInstance().getOrderedScheduleList();
	
		if (scheduleDescriptors != null) {
			for (int i = 0; i < scheduleDescriptors.length; i++) {
	    	    
	    	    ScheduleHelper.ScheduleDescriptor nextSched = scheduleDescriptors[i];
	    	    RuleSchedule rs = new RuleSchedule(nextSched.getName(), nextSched.getKey());
	    	    scheduleCombo.addItem(rs);
	    	    schedules.add(rs);
	    	}

			if (schedules.size() > 0) {
				// Explicitly selects the first schedule so the table always starts on a defined
				// schedule.
				scheduleCombo.setSelectedIndex(0);
			}
	
			ruleTable.setSchedules(schedules);
		}
    }

	/**
	 * JComboBox fires DESELECTED for the old item before SELECTED for the new one, so the old
	 * schedule's rows are saved before the table switches.
	 */
	public void itemStateChanged(ItemEvent ie) 
	{
		RuleSchedule schedule = (RuleSchedule)ie.getItem();
		if (schedule != null) {
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				if (ruleTable != null) {
					ruleTable.setCurrentSchedule(schedule);
			    	if (getTableRowCount() > 0) {
	    				removeRow.setEnabled(true);
	    			} else {
	    				removeRow.setEnabled(false);
	    			}
			    	if (getTableRowCount() < MAXRULES) {
	    				addRow.setEnabled(true);
	    			} else {
	    				addRow.setEnabled(false);
	    			}
				}
			} else if (ie.getStateChange() == ItemEvent.DESELECTED) {
				saveRuleState();
			}
		}
	}

	/**
	 * The schedule is selected first so the table shows that schedule's rows; the broken rule id
	 * is then used directly as the row index.
	 */
	public void selectBrokenRule(ClauseEditState ces)
	{
		RuleSchedule brokenSchedule = getSchedule(ces.getBrokenRuleScheduleKey());
		if (brokenSchedule != null) {
			scheduleCombo.setSelectedItem(brokenSchedule);
		}
		ruleTable.setSelectedRow(ces.getBrokenRuleId());
	}
	
	/**
	 * Returns null when no key matches; each stored key must be non-null, since equals is called
	 * on it.
	 */
	private RuleSchedule getSchedule(String scheduleKey)
	{
		Iterator i = schedules.iterator();
		while (i.hasNext()) {
			RuleSchedule rs = (RuleSchedule)i.next();
			if (rs.getScheduleKey().equals(scheduleKey)) {
				return rs;
			}
		}
		
		return null;
	}
	
	/**
	 * Stops at the first failing schedule in combo order, so only that schedule's error message is
	 * set.
	 */
	public boolean validateClauseStateRules(ClauseEditState ces)
	{
		// Validate all rules. Jump out of loop and set error message if any fail

		Iterator i = schedules.iterator();
		while (i.hasNext()) {
			RuleSchedule schedule = (RuleSchedule)i.next();
			if (!validateRuleInput(ces, schedule)) {
				return false; 
			};
		}

		return true;
	}
	
	public boolean validateRuleInput(ClauseEditState ces, RuleSchedule schedule) 
	{
		RuleValidator.setThresholdVariables(thresholdVariables);
		// A schedule with no saved table state counts as valid.
		RuleTableModel rtm = (RuleTableModel) ces.getRuleTableState(schedule.getScheduleKey());
		if (rtm != null) {
			if (!rtm.validateRuleInput(ces, schedule.getScheduleKey())) {

				// The stored message acts as a pattern: {0} becomes the broken rule id and {1} the
				// schedule name, so with id 2 and schedule "Peak", "{0} in {1}" becomes "2 in
				// Peak".
				ces.setErrorMessage(
						MessageFormat.format(
								ces.getErrorMessage(), 
								new String[] { String.valueOf(ces.getBrokenRuleId()), schedule.getScheduleName() }
						));
				return false;
			}
		}


		return true;
	}

	public void setKqiService(KQICacheService kcs) 
	{
		kqiService = kcs;
	}

	/**
	 * Commits the value in the cell being edited before state is read; any failure from the editor
	 * is ignored.
	 */
	public void stopEditing()
	{
		if (ruleTable.isEditing()) {
			try {
				TableCellEditor tce = ruleTable.getCellEditor();
				tce.stopCellEditing();
			} catch (Exception e) {
			}
		}
	}
}
