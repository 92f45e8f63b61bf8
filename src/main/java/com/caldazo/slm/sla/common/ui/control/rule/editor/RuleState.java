package com.caldazo.slm.sla.common.ui.control.rule.editor;

import com.caldazo.slm.sla.common.ui.assess.ConditionalLevel;
import com.caldazo.slm.sla.common.ui.assess.ConditionalLevelManager;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A wrapper class for rule alarm states. 
 */
public class RuleState {
	/** The level predefined for display. */
	private ConditionalLevel level;
	/** This keeps track of all conditional states. */
	private static HashMap allStates;
	/** This renders the table cell states. */
	private static RuleStateTableCellRenderer tableRenderer = new RuleStateTableCellRenderer();
	/** This renders the combo box states. */
	private static RuleStateComboBoxRenderer comboBoxRenderer = new RuleStateComboBoxRenderer();
	
	/** The constructor to init the fields and register the state. */
	public RuleState(ConditionalLevel cLevel) {
		// Every instance with a level registers itself by ordinal, replacing any earlier state for
		// that ordinal.
		level = cLevel;
		if (allStates == null) {
			allStates = new HashMap();
		}
		if (level != null) {
			// Instances made without a level are never registered, so they never show up in
			// getRuleStates or isValidState.
			allStates.put(new Integer(level.getOrdinal()), this);
		}
	}
	
	/**
	 * Interface sugar, looks up the instance for it's parameter.
	 * @param stateOrdinal The ordinal to convert to a <code>RuleState</code>.
	 * @return The known instance of <code>RuleState</code> if stateOrdinal is 
	 * valid, otherwise a new default instance.
	 */
	public static RuleState valueOf(int stateOrdinal) {
		RuleState result = null;
		if (allStates != null) {
			result = (RuleState) allStates.get(new Integer(stateOrdinal));
		}
		if (result == null) {
			// An unknown ordinal yields an empty state with code -1, white colour and no icon.
			result = new RuleState(null);
		}
		return(result);
	}
	
	/** @return The String representation of this class. */
	public String toString() {
		if (level != null) {
			return(level.getConditionalText());
		}
		return("");
	}

	/** @return The icon of this state. */
	public Icon getIcon() {
		if (level != null) {
			return(level.getIcon());
		}
		return(null);
	}
	
	/** @return The color of this state. */
	public Color getColor() {
		if (level != null) {
			return(level.getColor());
		}
		return(Color.white);
	}

	/** @return The conditional level code of this state. */
	public int getStateCode() {
		if (level != null) {
			return(level.getOrdinal());
		}
		return(-1);		
	}
	
	/** @return A vector of all the states of a rule. */
	public static Vector getRuleStates() {
		Vector states = new Vector();
		
		// The registry fills only as states are created, so the first call builds states from the
		// manager and later calls reuse them in hash map order.
		if ((allStates != null) && !allStates.isEmpty()) {
			// add all previously defined rule states 
			Iterator i = allStates.values().iterator();
			while (i.hasNext()) {
				states.add(i.next());
			}
		} else {
			// add all known levels here
			ConditionalLevelManager clm = ConditionalLevelManager.getInstance();
	    	Iterator i = clm.getConditionalLevels();
	    	while (i.hasNext()) {
	    		ConditionalLevel cl = (ConditionalLevel) i.next();
	    		// Implicit levels are skipped and so can never be chosen in the editor.
	    		if (!cl.isImplicit()) {
	    			states.addElement(new RuleState(cl));
	    		}
	    	}
		}
		return(states);
	}
	
	/** @return True if stateCode is a valid conditional level. */
	public static boolean isValidState(int stateCode) {
		// Only true for levels already registered, so before the first getRuleStates call every
		// code is reported invalid.
		if (allStates != null) {
			Iterator i = allStates.values().iterator();
			while (i.hasNext()) {
				RuleState rs = (RuleState) i.next();
				if (rs.getStateCode() == stateCode) {
					return(true);
				}
			}
		}
		return(false);
	}
	

	/**
	 * This renderer is used in the threshold editor to show the currently selected
	 * level + comment.
	 */
	public static RuleStateTableCellRenderer getRuleStateTableCellRenderer() {
		return(tableRenderer);			
	}

	/**
	 * This renderer is used in the rule editor to show the currently selected
	 * level + comment in combobox mode + rendering.
	 */
	public static RuleStateComboBoxRenderer getRuleStateComboBoxRenderer() {
		return(comboBoxRenderer);
	}
	
	/** This is the rule state table renderer. */
	public static class RuleStateTableCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Assumes every cell value is a RuleState; any other value causes a ClassCastException
			// and null causes a NullPointerException.
			RuleState rs = (RuleState) value;
			super.setIcon(rs.getIcon());
			super.setText(rs.toString());
	
			if (isSelected) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {
				super.setForeground(table.getForeground());
				super.setBackground(table.getBackground());
			}

			setFont(table.getFont());
			
			if (hasFocus) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
				// The focus colours apply only to editable cells; read-only cells keep the
				// selection colours.
				if (table.isCellEditable(row, column)) {
					super.setForeground(UIManager.getColor("Table.focusCellForeground"));
					super.setBackground(UIManager.getColor("Table.focusCellBackground"));
				}
			} else {
				setBorder(noFocusBorder);
			}
	
			return(this);
		}
	}
	
	/** This is the rule state combobox renderer. */
	public static class RuleStateComboBoxRenderer extends BasicComboBoxRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// Same assumption as the table renderer: only RuleState values may be placed in the
			// combo box.
			RuleState rs = (RuleState) value;
			super.setIcon(rs.getIcon());
			super.setText(rs.toString());
	
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			return(this);
		}
	}
}
