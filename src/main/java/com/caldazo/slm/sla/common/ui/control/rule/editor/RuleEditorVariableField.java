package com.caldazo.slm.sla.common.ui.control.rule.editor;

import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.control.text.CTNumericDocument;
import com.caldazo.slm.sla.common.spi.util.unit.ThresholdNumberFormat;
import com.caldazo.slm.sla.common.ui.control.variable.editor.VariableEditState;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.Document;

/**
 * This is a wrapper class for values used in rules. A value is either a
 * number or the name of an SLA variable, both kept as a String.
 */
public class RuleEditorVariableField {
	/** The actual text is retrieved or set with this. */
	private String text;
	/** This indicates that this field is a variable. */
	private boolean isVariable;
	/** The SLA variables by name, used for the tool tips. */
	private static Map thresholdVariables;
	/** A formatter used to correctly display the numbers. */
	private static final ThresholdNumberFormat NUMBER_FORMAT = new ThresholdNumberFormat();
	/** The variable combo box editor. */
	private static final RuleVariableComboBoxEditor variableEditor = new RuleVariableComboBoxEditor();
	/** An instance of the renderer here. */
	private static final RuleVariableRenderer variableRenderer = new RuleVariableRenderer();
	
	/** The constructor to init the fields. */
	public RuleEditorVariableField(String t, boolean isVar) {
		text = t;
		isVariable = isVar;
	}
	
	/**
	 * Interface sugar, creates a new instance from it's parameter.
	 * @param t The string to convert to a <code>RuleEditorVariableField</code>.
	 * @return A new instance of <code>RuleEditorVariableField</code>.
	 */
	public RuleEditorVariableField valueOf(String t) {
		// Always builds a number field, so a variable name passed here loses its variable flag;
		// getItem reaches this through reflection when the edited text differs from the old value.
		RuleEditorVariableField revf = new RuleEditorVariableField(t, false);
		return(revf);
	}
	
	/** @return The String representation of this class. */
	public String toString() {
		return(text);
	}
	
	/**
	 * @return The double representation of this class (if possible 
	 * assuming it is a double).
	 * @throws NumberFormatException if parsing cannot be done.
	 */
	public double getDoubleValue() throws NumberFormatException {
		// Variable fields hold a name, not a number, so calling this on one throws
		// NumberFormatException.
		return(Double.parseDouble(text));
	}
	
	/** @return true if this field represents a variable. */
	public boolean isVariable() {
		return(isVariable);
	}
	
	/** 
	 * @param slaVariables a map of all SLA contract variables, keyed by name.
	 * @return An empty field followed by one field per variable. The variables
	 * are also kept for showing a tip for a variable.
	 */
	public static Vector getRuleEditorVariableFields(Map slaVariables) {
		Vector displayVars = new Vector();
		
		// add an empty field first so that you get at least one selection possibility
		displayVars.addElement(new RuleEditorVariableField("", false));
		
		// On null the static variable map keeps its previous value, so tool tips still look up the
		// last given variables.
		if (slaVariables != null) {
    		// variables given => init the variables
			thresholdVariables = slaVariables;
			
			// and add all variable fields
	    	Iterator i = slaVariables.values().iterator();
	    	while (i.hasNext()) {
	    		VariableEditState ves = (VariableEditState) i.next();
	    		// Each field takes the variable's name as its text, which is also the key the
	    		// renderer uses for the tool tip lookup.
	    		RuleEditorVariableField revf = new RuleEditorVariableField(ves.getName(), true);
	    		displayVars.addElement(revf);
	    	}
    	}
		return(displayVars);
	}
	
	/**
	 * @return The threshold variable combo box editor
	 */
	public static RuleVariableComboBoxEditor getRuleVariableComboBoxEditor() {
		return(variableEditor);
	}
	
	/**
	 * @return The threshold variable combo box table renderer, used for tool tip
	 */
	public static RuleVariableRenderer getRuleVariableTableRenderer() {
		return(variableRenderer);
	}
	
	/**
	 * The combo box editor used for the rule variable fields.
	 */
	public static class RuleVariableComboBoxEditor extends BasicComboBoxEditor {
		/** The editable field ... */
		protected CTTextField editField;
		/** 
		 * This keeps track of the old value. This is helpful when 
		 * changing between variable and regular values here.
		 */
		private Object oldValue;
		/** The document corresponding to a variable. @see setItem(Object) */
		private Document defaultDocument = null;
		
		/** The empty constructor that initializes the editor. */
		public RuleVariableComboBoxEditor() {
			// initialize the text field with an invisible border
			editField = new CTTextField();
			// The plain document is kept before the numeric one replaces it, so setItem can switch
			// back to free text for variable names.
			defaultDocument = editField.getDocument();
			// only allow numbers
			editField.setDocument(new CTNumericDocument(3));
			editField.setBorder(null);
	
			// and add a listener for the new text field
			editField.addFocusListener(new FocusAdapter() {
	
				public void focusGained(FocusEvent event) {
					// if this field contains a variable
					if ((event.getSource() == editField) && (oldValue instanceof RuleEditorVariableField)) {
						RuleEditorVariableField var = (RuleEditorVariableField) oldValue;
						if (var.isVariable()) {
							// if the field contains a variable, then clear the old text
							editField.setText("");
						}
					}				
				}
				
				public void focusLost(FocusEvent event) {
					if ((event.getSource() == editField) && (oldValue instanceof RuleEditorVariableField)) {
						// if the field lost focus, set the item according to the old value
						RuleEditorVariableField var = (RuleEditorVariableField) oldValue;
						// Any edit turns the value into a plain number, even when the text typed
						// equals a variable name.
						if (!var.text.equals(editField.getText())) {
							var = new RuleEditorVariableField(editField.getText(), false);
						}
						// Re-running setItem formats the number again; the combo box is then told
						// the new text so its selection matches.
						setItem(var);
						
						JComboBox comboBox = (JComboBox) SwingUtilities.getAncestorOfClass(JComboBox.class, editField);
						if (comboBox != null) {
							comboBox.setSelectedItem(editField.getText());
						}
					}
				}
			});
		}
	
		/** @return The editing component. */
		public Component getEditorComponent() {
			return(editField);
		}
				
		/** Just sets the text of the editing component to the object's string. */
		public void setItem(Object anObject) {
			if (anObject instanceof RuleEditorVariableField) {
				// set a special document if this is a variable
				RuleEditorVariableField var = (RuleEditorVariableField) anObject;
				if (var.isVariable) {
					// Variable names need the unrestricted document; the numeric document is put
					// back when a number is shown.
					editField.setDocument(defaultDocument);
					editField.setText(anObject.toString());
				} else {
					// Numbers go through the shared formatter so they show in the same format as
					// elsewhere.
					if (!(editField.getDocument() instanceof CTNumericDocument)) {
						editField.setDocument(new CTNumericDocument(3));
					}
					editField.setText(NUMBER_FORMAT.format(anObject, false));
				}
				// This test is always true inside the instanceof branch; only
				// RuleEditorVariableField items are ever remembered.
				if (anObject != null) {
					oldValue = anObject;
				}
			}
		}
	
		/** @return The contents of the text field, but a new object. */
		public Object getItem() {
			// take the plain text if the old value is a String or no item is set at all
			if ((oldValue == null) || (oldValue instanceof String)) {
				return(editField.getText());
			}
	
			// already equals, return that
			if (editField.getText().equals(oldValue.toString())) {
				return(oldValue);
			}
	
			// try to do reflection to generate a new one but fall back to the text if it fails
			Class cls = oldValue.getClass();
			Method method;
			try {
				// For a RuleEditorVariableField this finds its public valueOf, which yields a
				// non-variable field from the text.
				method = cls.getMethod("valueOf", String.class);
				return(method.invoke(oldValue, editField.getText()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	
			// as a last measure return a String
			return(editField.getText());
		}
	
		/** The interface methods. Just forwards the event to the text field. */
		public void addActionListener(ActionListener l) {
			editField.addActionListener(l);
		}
	
		/** The interface methods. Just forwards the event to the text field */
		public void removeActionListener(ActionListener l) {
			editField.removeActionListener(l);
		}		
	}

	/** This is the rule variable table renderer. */
	public static class RuleVariableRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 8942485940273299728L;

		/**
		 * Interface function that renders the object depending on the parameters.
		 * @param value The value of the field to be rendered.
		 * @param isSelected True if the field is selected.
		 * @param hasFocus True if the field has focus.
		 * @return The renderer component for a table field.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The superclass sets the text and colours; only the tool tip is adjusted afterwards.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value instanceof RuleEditorVariableField) {
				RuleEditorVariableField revf = (RuleEditorVariableField) value;
				if (revf.isVariable()) {
					// only display if the variable is in the list
					VariableEditState ves = (VariableEditState)
						thresholdVariables.get(revf.toString());
					// An unknown variable keeps whatever tool tip this shared renderer showed for
					// the previous cell.
					if (ves != null) {
						setToolTipText(ves.getTooltipCompatibleText());
					}
				} else {
					setToolTipText(null);
				}
			}
			return(this);
		}
	}
}
